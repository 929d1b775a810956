package com.tordefen.lib_common.util.rx;

import java.io.Serializable;

/**退出登录后重新登录
 */

public class LogBackInMsg implements Serializable {
}
