/*
 * Mutable holder for a file path, two int values and an isSet flag.
 */
package com.tordefen.recordlib.bean;

/**
 * 音频信息类
 */
public class AudioSettingInfo {
    //文件路径
    public String filePath;
    public int volFirst;
    public int volSecond;
    //是否设置
    public boolean isSet;
}
