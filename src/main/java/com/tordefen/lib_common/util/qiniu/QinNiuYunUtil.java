package com.tordefen.lib_common.util.qiniu;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

public class QinNiuYunUtil {
    private static volatile QinNiuYunUtil singleton;
    private QinNiuYunUtil(){
        intUploadManager();
    }

    public static QinNiuYunUtil getInstance() {
        if (singleton == null) {
            synchronized (QinNiuYunUtil.class) {
                if (singleton == null) {
                    singleton = new QinNiuYunUtil();
                }
            }
        }
        return singleton;
    }
    public static String AUDIO="uyujian";//音频
    public static String VIDEO="uyujian";//视频
    public static String ALBUM="uyujian";//相册
    public static String DYNAMIC="uyujian";//动态
    public static String RENZHEN="uyujian";//认证
    public static String ICON="uyujian";//头像

    private UploadManager uploadManager;
    Auth auth;
    private void intUploadManager(){
        Configuration config = new Configuration.Builder()
                .connectTimeout(30)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60) // 服务器响应超时
                .zone(FixedZone.zone2)        // 设置区域
                .build();
         auth = Auth.create("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
        uploadManager=  new UploadManager(config);
    }


    /**
     * 根据七牛云空间名称获取 token
     */
    public String getToken(String bucket){

        return auth.uploadToken(bucket);


    }


    public UploadManager uploadManager(){
        return uploadManager;
    }
}
