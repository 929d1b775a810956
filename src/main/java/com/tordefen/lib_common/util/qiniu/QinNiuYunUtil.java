package com.tordefen.lib_common.util.qiniu;

import android.content.Context;

import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.tordefen.lib_common.base.BaseApplication;

/**
 * Holds one UploadManager and Auth for the whole process. Both are built once, when getInstance()
 * is first called.
 */
public class QinNiuYunUtil {
    private static volatile QinNiuYunUtil singleton;
    private QinNiuYunUtil(){
        intUploadManager();
    }

    public static QinNiuYunUtil getInstance() {
        // The field is volatile so another thread never sees a half-built instance. The lock is
        // taken only while the field is still null.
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
        // The upload host is the app's own server (string resource base_url), path "upload".
        Context context = BaseApplication.getAppContext();
        String baseUrl = context.getString(context.getResources().getIdentifier("base_url", "string", context.getPackageName()));
        String upHost = baseUrl.substring(baseUrl.indexOf("://") + 3) + "upload";
        // That server takes form uploads only, so every file goes up in one request; the SDK's
        // upload statistics (sent to the SDK maker's own log server) are switched off.
        Config.isRecord = false;
        Config.isUpload = false;
        // HTTPS is used only when base_url starts with "https". The upload zone has the single
        // host built above.
        Configuration config = new Configuration.Builder()
                .connectTimeout(30)           // 链接超时
                .useHttps(baseUrl.startsWith("https"))               // 是否使用https上传域名
                .responseTimeout(60) // 服务器响应超时
                .putThreshhold(Integer.MAX_VALUE)
                .zone(new FixedZone(new String[]{upHost}))        // 设置区域
                .build();
         auth = Auth.create("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
        uploadManager=  new UploadManager(config);
    }


    /**
     * 根据七牛云空间名称获取 token
     */
    public String getToken(String bucket){

        // The token is signed on the device by the Auth built in intUploadManager. Bucket is
        // normally one of the name constants above.
        return auth.uploadToken(bucket);


    }


    public UploadManager uploadManager(){
        return uploadManager;
    }
}
