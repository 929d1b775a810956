package com.tordefen.lib_common.util.rx;

import java.io.Serializable;

/**当前定位信息类
 */

public class LocationAddMsg implements Serializable {
}
