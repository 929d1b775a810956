/*
 * Receives RongCloud push notifications. On arrival it logs the push id and returns false, so the
 * SDK's default handling goes on.
 */
package com.fenmerex.fenmerex.util;

import android.content.Context;

import com.tordefen.lib_common.util.LogUtil;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class NotificationReceiver extends PushMessageReceiver {


    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {

        LogUtil.i("融云通知=============" + pushNotificationMessage.getPushId());

        //返回 false，交由融云 SDK 默认处理
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        // Returning false leaves click handling to the SDK as well.
        return false;
    }
}
