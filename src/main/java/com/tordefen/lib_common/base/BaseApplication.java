/*
 * Application class that sets up shared libraries when the process starts. It also keeps a static
 * map of live activities keyed by simple class name, which BaseActivity fills and empties. It
 * installs RongIM listeners as well. For each received message, the receive listener caches a
 * missing sender profile, flags dating-related content and posts refresh events on RxBus. It also
 * checks the sender against the customer-service list. The static accessors depend on onCreate
 * having run, since context and activityMap are assigned there.
 */
package com.tordefen.lib_common.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.AppUserGetImage;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.SysUserGetCus;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.CrashHandler;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.rx.MessageRefreshMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.tordefen.lib_common.util.rx.SessionRefreshMsg;
import com.luliang.shapeutils.DevShapeUtils;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate, and null before that.
     */
    private static Context context;
    /**
     * Holds one entry per simple class name, so a later instance of the same class overwrites the
     * earlier one.
     */
    private static Map<String, Activity> activityMap;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Created before any activity can call putActivity.
        activityMap = new HashMap<>();
        DevShapeUtils.init(this);
        initRongIM();
        initUMConfigure();
        CrashHandler.getInstance().init(this);

        //轻量级工具类库
        Utils.init(this);
    }

    private void initUMConfigure() {

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);

    }

    private void initRongIM() {
        RongIM.init(this);

        // 设置接收消息监听器。
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {

            @SuppressLint("CheckResult")
            @Override
            public boolean onReceived(Message message, int i) {
                // The int argument i is passed on as the num of each MessageRefreshMsg posted
                // below.
                LogUtil.e(i + " onReceived " + message.getTargetId() + " ---- " + message.getSenderUserId());
                // targetId, not senderUserId, is the key for both the profile cache and the
                // customer-service check.
                String userId = message.getTargetId();
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);

                // The profile request is asynchronous, so the code below runs before the cache is
                // refreshed.
                if (userInfo == null) {

                    MLhttp.getInstance().getApiService().appUserGetImage(userId).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ReqInfo<AppUserGetImage>>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(ReqInfo<AppUserGetImage> appUserGetImageReqInfo) {

                                    // On success the cache gets the nick and head image. On
                                    // failure onError is called directly, so both failure paths
                                    // cache the user id as the name with no portrait.
                                    if (appUserGetImageReqInfo.isSuccessful()) {

                                        UserInfo userInfo = new UserInfo(userId, appUserGetImageReqInfo.getData().getNick(), Uri.parse(appUserGetImageReqInfo.getData().getHeadImage()));

                                        RongIM.getInstance().refreshUserInfoCache(userInfo);

                                    } else {
                                        onError(new Exception());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    String name = userId;
                                    UserInfo userInfo = new UserInfo(userId, name, null);
                                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }

                // Builds the conversation UI model only to get the message text for the checks
                // below.
                UIConversation conversation = UIConversation.obtain(getAppContext(), message, false);
                String content = conversation.getConversationContent().toString();

                // Substring match: any message whose text contains one of these keywords sets the
                // dating dots flag.
                if (content.contains("约") || content.contains("报名") || content.contains("拒绝") || content.contains("接受") || content.contains("取消")) {
                    UserUtil.getInstance().setShowViewDatingDots(true);
                }

                // Exact match against the Global message texts; only these post a
                // SessionRefreshMsg.
                if (TextUtils.equals(content, Global.accepteGiftMsg) ||
                        TextUtils.equals(content, Global.finishDateMsg) ||
                        TextUtils.equals(content, Global.inviteMsg) ||
                        TextUtils.equals(content, Global.refuseGiftMsg) ||
                        TextUtils.equals(content, Global.sendGiftMsg)) {

                    RxMsg<SessionRefreshMsg> rxMsg = new RxMsg<>();
                    rxMsg.setT(new SessionRefreshMsg());
                    RxBus.getInstance().post(rxMsg);

                }


                // Posted for every received message, whatever its content.
                RxMsg<MessageRefreshMsg> rxMsg = new RxMsg<>();
                MessageRefreshMsg m = new MessageRefreshMsg();
                m.setNum(i);
                rxMsg.setT(m);
                RxBus.getInstance().post(rxMsg);

                // Requests the customer-service list for every message. On the first id that
                // equals userId, it sets the assistant dots flag and posts a second
                // MessageRefreshMsg, so subscribers can get two for one message.
                MLhttp.getInstance().getApiService().sysUserGetCus().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ReqInfo<List<SysUserGetCus>>>() {
                            @Override
                            public void accept(ReqInfo<List<SysUserGetCus>> listReqInfo) throws Exception {

                                if (listReqInfo.isSuccessful() && listReqInfo != null) {

                                    for (SysUserGetCus sysUserGetCus : listReqInfo.getData()) {

                                        if (userId.equals(sysUserGetCus.getId())) {
                                            UserUtil.getInstance().setShowViewPersonalAssistantDots(true);

                                            RxMsg<MessageRefreshMsg> rxMsg = new RxMsg<>();
                                            MessageRefreshMsg m = new MessageRefreshMsg();
                                            m.setNum(i);
                                            rxMsg.setT(m);
                                            RxBus.getInstance().post(rxMsg);
                                            return;
                                        }
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtil.e("sysUserGetCus " + throwable.getMessage());
                            }
                        });

                // Returns true only when the logged-in user's pushOn setting is "2"; in every
                // other case it returns false.
                if ("2".equals(UserUtil.getInstance().getUserLoginInfo().getUserDesc().getPushOn())) {
                    return true;
                }
                return false;
            }

        });

        // Opens the other user's profile by an implicit action only when SA_ZHPAGETYPE is "0" and
        // the portrait is not the logged-in user's. FLAG_ACTIVITY_NEW_TASK lets the start work
        // when the context is not an Activity.
        RongIM.setConversationClickListener(new RongIM.ConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {

                if ("0".equals(UserUtil.SA_ZHPAGETYPE)) {
                    if (!userInfo.getUserId().equals(UserUtil.getInstance().getUserLoginInfo().getAppUser().getId())) {
                        Intent intent = new Intent("com.tordefen.yuehui91.ui.home.accessToOtherPeople.PersonalHomeActivity");
                        intent.putExtra("targetId", userInfo.getUserId());
                        intent.putExtra("targetName", userInfo.getName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return false;
                    }
                }

                // Returns false in every branch.
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }
        });
    }

    public static Context getAppContext() {
        return context;
    }

    public static Map<String, Activity> getActivityMap() {
        return activityMap;
    }

    /**
     * Keyed by simple class name, which matches the key BaseActivity.onDestroy passes to
     * removeActivity.
     */
    public static void putActivity(Activity activity) {
        activityMap.put(activity.getClass().getSimpleName(), activity);
    }

    public static void removeActivity(String name) {
        activityMap.remove(name);
    }

    public static Activity getActivity(String name) {
        return activityMap.get(name);
    }

    /**
     * Finishes every activity whose name is not among the given names; with no names, all of them
     * finish. For example, with Main, Login and Set registered, passing "Main" finishes Login and
     * Set. Entries are not removed here: finish only schedules onDestroy, which removes them
     * later, so the keySet is not changed while it is being iterated.
     */
    public static void removeActivityAll(String... name) {
        for (String activityName : activityMap.keySet()) {
            boolean isRemove = true;
            for (String keepname : name) {
                if (activityName.equals(keepname)) {
                    isRemove = false;
                }
            }
            if (isRemove) {
                activityMap.get(activityName).finish();
            }

        }
    }

}
