/*
 * Connects the signed-in user to the RongIM chat service using the token stored in the user's
 * login info, through a lazily created singleton. On success it turns on the new-message and
 * unread-count icons, calls setCurrentUserInfo, and passes the connected user id to an optional
 * consumer on the Android main thread. A rejected token or any other error only logs and shows a
 * long toast, and the consumer is never called on those paths.
 */
package com.tordefen.lib_common.util.rongYun;

import android.annotation.SuppressLint;

import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class RongYunUtil {
    private static volatile RongYunUtil singleton;
    private RongYunUtil() {
        super();
    }

    /**
     * Double-checked locking: the volatile field stops another thread from seeing a partly built
     * instance.
     */
    public static RongYunUtil getInstance() {
        if (singleton == null) {
            synchronized (RongYunUtil.class) {
                if (singleton == null) {
                    singleton = new RongYunUtil();
                }
            }
        }
        return singleton;
    }

    public void connect(boolean isShowDialog, final Consumer<String> consumer) {
        // Precondition: the login info and its user description must already be present, because
        // the token is read from them without a null check.
        UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        RongIM.connect(userLoginInfo.getUserDesc().getRyToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                ToastUtil.showLongToast("聊天服务已过期，请重新登录");
            }

            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(String userid) {
                RongIM.getInstance().enableNewComingMessageIcon(true);//显示新消息提醒
                RongIM.getInstance().enableUnreadMessageIcon(true);//显示未读消息数目
                LogUtil.i("Ronghu", "initRonghu=======" + userid);
                //可以设置当前用户的信息
                setCurrentUserInfo();
                // The id is re-emitted through Observable.just and observed on the main thread, so
                // the consumer always runs there whatever thread delivered onSuccess.
                if (consumer != null) {
                    Observable.just(userid)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(consumer);
                }
            }

            @Override
            public void onError(final RongIMClient.ErrorCode errorCode) {
                LogUtil.i("Ronghu", "ErrorCode=======" + errorCode);
                ToastUtil.showLongToast(errorCode.getMessage());
            }
        });
    }

    public void setCurrentUserInfo() {
    }
}
