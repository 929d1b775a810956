package com.tordefen.lib_common.util.rx;

import java.io.Serializable;

/**当前地址添加成功
 */

public class LocationAddSuccessfulMsg implements Serializable {
}
