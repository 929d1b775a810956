/*
 * Empty IMsg with no data; the message type alone identifies it.
 */
package com.fenmerex.fenmerex.ui.msg;

import com.tordefen.lib_common.model.IMsg;

/**
 * 约见成功
 */
public class DatingSuccessMsg implements IMsg {

    public DatingSuccessMsg(){

    }
}
