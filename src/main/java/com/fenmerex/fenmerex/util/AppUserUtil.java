/*
 * Static helpers around the logged-in user. userExit clears cached login data, disconnects RongIM
 * and opens the login screen. Several methods wrap an API call in Observable.create: the inner
 * subscription uses an AppHttpCall for UI handling and forwards a value to the outer emitter only
 * on success, so callers chain on the returned Observable. Login identity comes from UserUtil's
 * cached UserLoginInfo, and the two money formatters share lazily created DecimalFormat fields.
 * The rest convert a voice file to its length in seconds and format amounts and durations.
 */
package com.fenmerex.fenmerex.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.AppUserGetImage;
import com.tordefen.lib_common.model.MyUserInfo;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.SharedPreferencesUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.fenmerex.fenmerex.InfoException;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.login.LoginActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.text.DecimalFormat;

public class AppUserUtil {

    //退出
    public static void userExit(Context context) {
        Activity activity = BaseApplication.getActivity(LoginActivity.class.getSimpleName());
        if (activity == null) {
            synchronized (AppUserUtil.class) {
                activity = BaseApplication.getActivity(LoginActivity.class.getSimpleName());
                if (activity == null) {
                    //清空用户登录缓存
                    SharedPreferencesUtil.getInstance().remove("UserLoginInfo");
                    SharedPreferencesUtil.getInstance().remove("MyUserInfo");
                    RongIM.getInstance().disconnect();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    BaseApplication.removeActivityAll(LoginActivity.class.getSimpleName());
                }
            }
        }
    }

    /**
     * 获取用户详情
     */
    public static Observable<String> loadMyUserInfo(BaseActivity activity) {
        // Defaults to showing the loading dialog and error toasts.
        return loadMyUserInfo(activity, true, true);
    }

    @SuppressLint("CheckResult")
    public static Observable<String> loadMyUserInfo(BaseActivity activity, boolean isShowDialog, boolean isShowError) {
        // Login info is read when this method is called, not when the Observable is subscribed,
        // and getAppUser() must be non-null for the request to be built.
        UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                (MLhttp.getInstance().getApiService().appUserMyDetail(
                        MD5Util.md5(userLoginInfo.getAppUser().getId()),
                        userLoginInfo.getAppUser().getId(),
                        userLoginInfo.getAppUser().getToken()))
                        .compose(activity.applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<MyUserInfo>>(activity, isShowDialog, isShowError) {
                            @Override
                            public void onNext(ReqInfo<MyUserInfo> stringReqInfo) {
                                // super runs first so dialog closing, login expiry and error
                                // toasts happen before the success check.
                                super.onNext(stringReqInfo);
                                if (stringReqInfo.isSuccessful()) {
                                    // The fetched profile is cached in UserUtil before subscribers
                                    // are told with an empty string; on failure or network error
                                    // the emitter gets no signal at all.
                                    UserUtil.getInstance().setMyUserInfo(stringReqInfo.getData());
                                    emitter.onNext("");
                                } else {
                                    // Repeats the cleanup that super.onNext already performed.
                                    complete();
                                }
                            }
                        });
            }
        }).compose(activity.applySchedulers());
    }

    /**
     * 获取 timePrice
     */
    @SuppressLint("CheckResult")
    public static Observable<String> loadTimePriceGet(BaseActivity activity) {
        // The response data is not read; subscribers receive an empty string only when the call
        // succeeds.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                (MLhttp.getInstance().getApiService().timePriceGet())
                        .compose(activity.applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                            @Override
                            public void onNext(ReqInfo<String> stringReqInfo) {
                                super.onNext(stringReqInfo);
                                if (stringReqInfo.isSuccessful()) {
                                    emitter.onNext("");
                                }
                            }
                        });
            }
        }).compose(activity.applySchedulers());
    }

    /**
     * 刷新在线状态
     */
    public static void appUserOnlineRefresh(BaseActivity activity) {
        // Fire-and-forget: the no-argument AppHttpCall shows no dialog, state view or error toast,
        // and ignores login expiry because it has no activity. Here the md5 of the user id is
        // passed last, unlike in appUserMyDetail.
        UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        MLhttp.getInstance().getApiService()
                .appUserOnlineRefresh(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()))
                .compose(activity.applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<String>>() {
                    @Override
                    public void onNext(ReqInfo<String> stringReqInfo) {
                        super.onNext(stringReqInfo);
                    }
                });
    }

    /**
     * 更新有未读的访客消息
     */
    public static void visitorNewsCount(BaseActivity activity) {
        // Same pattern as appUserOnlineRefresh; the response content is not used here.
        UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        MLhttp.getInstance().getApiService()
                .visitorNewsCount(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()))
                .compose(activity.applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<String>>() {
                    @Override
                    public void onNext(ReqInfo<String> stringReqInfo) {
                        super.onNext(stringReqInfo);
                    }
                });
    }

    /**
     * 获取用户 消息中心用户信息
     */
    @SuppressLint("CheckResult")
    public static Observable<UserInfo> loadAppUserGetImage(BaseActivity activity, final String id, boolean isShowDialog, boolean isReset) {
        return Observable.create(new ObservableOnSubscribe<UserInfo>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfo> emitter) throws Exception {
                // A cached Rong entry is emitted directly with no request unless isReset forces a
                // fresh fetch.
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(id);
                if (userInfo == null || isReset) {
                    (MLhttp.getInstance().getApiService().appUserGetImage(id))
                            .compose(activity.applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<AppUserGetImage>>(activity, isShowDialog, false) {
                                @Override
                                public void onNext(ReqInfo<AppUserGetImage> appUserGetImageReqInfo) {
                                    super.onNext(appUserGetImageReqInfo);
                                    // On success the nick and head image form a new UserInfo,
                                    // which is pushed into Rong's cache and emitted.
                                    if (appUserGetImageReqInfo.isSuccessful()) {
                                        UserInfo userInfo = new UserInfo(id, appUserGetImageReqInfo.getData().getNick(), Uri.parse(appUserGetImageReqInfo.getData().getHeadImage()));
                                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                                        emitter.onNext(userInfo);
                                    } else {
                                        // Sends a failed response through the overridden onError,
                                        // so failure and network error share the same fallback.
                                        onError(new Exception());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    Resources r = activity.getResources();
                                    Uri img = Uri.parse("android.resource://"
                                            + r.getResourcePackageName(R.mipmap.assistant_head)
                                            + "/"
                                            + r.getResourceTypeName(R.mipmap.assistant_head)
                                            + "/"
                                            + r.getResourceEntryName(R.mipmap.assistant_head));
                                    // The id literal 系统通知 gets the ic_launcher_1 image instead.
                                    if (TextUtils.equals("系统通知", id)) {
                                        img = Uri.parse("android.resource://"
                                                + r.getResourcePackageName(R.mipmap.ic_launcher_1)
                                                + "/"
                                                + r.getResourceTypeName(R.mipmap.ic_launcher_1)
                                                + "/"
                                                + r.getResourceEntryName(R.mipmap.ic_launcher_1));
                                    }
                                    // The fallback uses the id as both id and display name. It is
                                    // cached in Rong and handed to subscribers inside an
                                    // InfoException, so they still receive a displayable user.
                                    UserInfo userInfo = new UserInfo(id, id, img);
                                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                                    emitter.onError(new InfoException(userInfo));
                                }
                            });
                } else {
                    emitter.onNext(userInfo);
                }
            }
        }).compose(activity.applySchedulers());
    }

    @SuppressLint("CheckResult")
    public static Observable<String> getVoiceTimeSec(final String path) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // An empty path emits an empty string at once. No schedulers are applied, so the
                // work runs on the subscribing thread.
                if (TextUtils.isEmpty(path)) {
                    emitter.onNext("");
                    return;
                }
                final MediaPlayer player = new MediaPlayer();
                // prepare() is the synchronous call; an IOException releases the player and
                // returns without emitting anything.
                try {
                    player.reset();
                    player.setDataSource(path);
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    player.release();
                    return;
                }
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Duration is in milliseconds and integer division truncates, e.g. 12850
                        // becomes "12s".
                        int size = player.getDuration();
                        player.release();
                        String timelong = size / 1000 + "s";
                        emitter.onNext(timelong);
                    }
                });
            }
        });
    }

    /**
     * Created on the first toYuan call and reused afterwards.
     */
    private static DecimalFormat decimalFormat;

    /**
     * 格式化金额
     *
     * @return 保留两位小数"0.00"
     */
    public static String toYuan(String s) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.00");
        }
        String s1;
        // Empty text or the literal "null" counts as zero, giving "0.00". Other text must parse as
        // a double or Double.valueOf throws. For example, "3.456" gives "3.46" and "12.5" gives
        // "12.50".
        if (TextUtils.isEmpty(s) || "null".equals(s)) {
            s1 = "0";
        } else {
            s1 = s;
        }
        return decimalFormat.format(Double.valueOf(s1));
    }

    private static DecimalFormat decimalFormat2;

    /**
     * 元转分
     */
    public static String toFen(String s) {
        if (decimalFormat2 == null) {
            decimalFormat2 = new DecimalFormat("0");
        }
        String s1;
        if (TextUtils.isEmpty(s) || "null".equals(s)) {
            s1 = "0";
        } else {
            s1 = s;
        }
        // The "0" pattern rounds to a whole number, absorbing floating-point error: "0.29" times
        // 100 is 28.999999999999996, which formats as "29". Empty text or "null" gives "0".
        return decimalFormat2.format(Double.valueOf(s1) * 100);
    }

    /**
     * 时长格式化
     *
     * @param mss 时间 毫秒
     * @return 00:00:00
     */
    public static String formatDuring(long mss) {
        // Each part is the remainder within the next larger unit. For example, 3,725,000 ms gives
        // hours 1, minutes 2 and seconds 5, formatted "01:02:05"; hours stay within 0 to 23.
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        return (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":"
                + (seconds < 10 ? "0" + seconds : seconds);
    }
}
