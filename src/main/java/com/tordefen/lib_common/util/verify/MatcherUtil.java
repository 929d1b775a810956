/*
 * Each pattern is anchored with ^ and $ and needs at least one character, so an empty string fails
 * every one.
 */
package com.tordefen.lib_common.util.verify;

public class MatcherUtil {


    public static final String NUMBER = "^[0-9]+$"; // 数字

    public static final String LETTER = "^[A-Za-z]+$"; // 字母

    public static final String UPCHAR = "^[A-Z]+$"; // 大写字母

    public static final String LOWCHAR = "^[a-z]+$"; // 小写字母

    public static final String CHINESE = "^[\\u4e00-\\u9fa5]+$"; // 汉字

    public static final String NAME = "^[a-zA-Z\\u4e00-\\u9fa5]+$"; // 文本

    /**
     * Allows six to twenty ASCII letters or digits, and the lookaheads reject values made only of
     * digits or only of letters. For example, "abc123" passes and "123456" fails.
     */
    public static final String PASSWORD = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$"; // 密码

}
