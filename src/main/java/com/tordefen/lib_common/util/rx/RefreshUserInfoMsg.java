package com.tordefen.lib_common.util.rx;

import java.io.Serializable;

/**
 * 刷新用户信息
 */

public class RefreshUserInfoMsg implements Serializable {
}
