package com.tordefen.lib_common.util.rx;

import java.io.Serializable;

/**阅后即焚是否刷新的状态
 */

public class BurnNoticeRefreshMsg implements Serializable {
}
