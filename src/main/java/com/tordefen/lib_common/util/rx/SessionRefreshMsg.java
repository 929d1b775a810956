package com.tordefen.lib_common.util.rx;

import java.io.Serializable;

/**会话刷新
 */

public class SessionRefreshMsg implements Serializable {
}
