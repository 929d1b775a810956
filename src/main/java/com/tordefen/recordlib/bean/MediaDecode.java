/*
 * Mutable holder pairing a MediaExtractor and its path with cut start, cut duration and duration
 * ints.
 */
package com.tordefen.recordlib.bean;

import android.media.MediaExtractor;

/**
 * 解释视频或音频文件的信息类
 */
public class MediaDecode {
    //开始位置
    public int cutPoint;
    //时长
    public int cutDuration;
    //媒体提取器
    public MediaExtractor extractor;
    //文件路径
    public String path;
    public int duration;
}
