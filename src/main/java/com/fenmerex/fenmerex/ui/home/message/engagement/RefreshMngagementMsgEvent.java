/*
 * An empty marker message that makes EngagementMsgListActivity refresh its list when posted.
 */
package com.fenmerex.fenmerex.ui.home.message.engagement;

import com.tordefen.lib_common.model.IMsg;

public class RefreshMngagementMsgEvent implements IMsg {
}
