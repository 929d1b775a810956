/*
 * Shares a link to WeChat through the open SDK, or to QQ or Qzone through a plain-text send intent
 * pinned to that app's package. getInstance lazily builds one instance whose IWXAPI is created and
 * registered once. shareWx fetches an optional thumbnail on an io thread, shrinks it toward
 * WeChat's size limit and sends from the main thread. Each path uses SHAREURL when no link is
 * given and shows a toast when the app is missing.
 */
package com.tordefen.lib_common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordefen.lib_common.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Sharing a link to WeChat (chat or moments), QQ and Qzone, and the app's WeChat API handle
 * (also used for WeChat pay and the wxapi callbacks).
 */
public class ShareUtil {
    /** Link copied when there is no page of its own to share. */
    public static final String SHAREURL = "http://share-host.example/share/download";
    /** Page of one post; the post id is appended. */
    public static final String SHARE_DYNAMIC_URL = "http://share-host.example/share/dynamic?id=";

    /** The app's WeChat open-platform app id. */
    private static final String WX_APP_ID = "wx0000000000000000";
    /**
     * Setting one of these packages restricts the send intent to that app, so other share targets
     * are not offered.
     */
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String QZONE_PACKAGE = "com.qzone";
    /** WeChat refuses thumbnails over 32 KB. */
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    /**
     * Glide is asked for a bitmap of this many pixels on each side before compression.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile ShareUtil instance;
    private final IWXAPI iwxapi;

    private ShareUtil() {
        // Creating the API from the application context keeps the singleton from holding an
        // Activity. Registration happens once, before any request can be sent.
        iwxapi = WXAPIFactory.createWXAPI(BaseApplication.getAppContext(), WX_APP_ID, true);
        iwxapi.registerApp(WX_APP_ID);
    }

    public static ShareUtil getInstance() {
        // The outer check skips the lock once the instance is built. The inner check stops two
        // threads that both saw null from making two instances.
        if (instance == null) {
            synchronized (ShareUtil.class) {
                if (instance == null) {
                    instance = new ShareUtil();
                }
            }
        }
        return instance;
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    /**
     * Shares a web page to WeChat.
     *
     * @param type 0 to a chat, 1 to moments
     */
    @SuppressLint("CheckResult")
    public void shareWx(final Activity activity, final int type, final String title, final String summary,
                        final String targetUrl, final String imageUrl) {
        if (!iwxapi.isWXAppInstalled()) {
            ToastUtil.showShortToast("您未安装微信");
            return;
        }
        // The thumbnail is fetched off the main thread; without one the page is shared bare.
        Observable.fromCallable(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                return loadThumb(activity, imageUrl);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<byte[]>() {
                    @Override
                    public void accept(byte[] thumb) throws Exception {
                        // This runs on the main thread because of observeOn. An empty array from
                        // loadThumb leaves thumbData unset.
                        sendWx(type, title, summary, targetUrl, thumb);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed image load or compression still shares the page, just with no
                        // thumbnail.
                        sendWx(type, title, summary, targetUrl, new byte[0]);
                    }
                });
    }

    private void sendWx(int type, String title, String summary, String targetUrl, byte[] thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = TextUtils.isEmpty(targetUrl) ? SHAREURL : targetUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = summary;
        if (thumb.length > 0) {
            msg.thumbData = thumb;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only 1 picks moments; 0 and any other value send to a chat.
        req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        iwxapi.sendReq(req);
    }

    private byte[] loadThumb(Activity activity, String imageUrl) throws Exception {
        if (TextUtils.isEmpty(imageUrl)) {
            return new byte[0];
        }
        // get() blocks until the bitmap is ready, which is why loadThumb runs on the io scheduler.
        // Using the application context keeps the load independent of the Activity's lifecycle.
        Bitmap bitmap = Glide.with(activity.getApplicationContext()).asBitmap().load(imageUrl)
                .submit(THUMB_SIZE, THUMB_SIZE).get();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Each pass resets the stream and recompresses 10 points lower (90, 80, 70 and so on)
        // until the JPEG fits in 32 KB or quality reaches 10.
        while (out.size() > THUMB_MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * Shares the link to a QQ friend through QQ's own share screen.
     */
    public void shareQQ(Activity activity, String title, String summary, String targetUrl, String imageUrl) {
        shareText(activity, QQ_PACKAGE, "您未安装QQ", title, summary, targetUrl);
    }

    /**
     * Shares the link to Qzone through the Qzone app.
     */
    public void shareQzone(Activity activity, String title, String summary, String targetUrl, String imageUrl) {
        shareText(activity, QZONE_PACKAGE, "您未安装QQ空间", title, summary, targetUrl);
    }

    private void shareText(Activity activity, String targetPackage, String notInstalled,
                           String title, String summary, String targetUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(targetPackage);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Title, summary and link go on separate lines of one body text, the only content a
        // plain-text send carries besides the subject.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + summary + "\n"
                + (TextUtils.isEmpty(targetUrl) ? SHAREURL : targetUrl));
        // resolveActivity is null when nothing in the pinned package accepts the intent. In that
        // case a toast shows and startActivity is never reached without a handler.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtil.showShortToast(notInstalled);
            return;
        }
        activity.startActivity(intent);
    }
}
