/*
 * Keeps process-wide static state: the config and price entities stay null until their setters
 * run, and the customer list is one shared live list that callers change through getCustomerList.
 * The constant texts are chat lines for the gift and date steps. sendMessage sends any text as a
 * private text message to the target id, and sendRXMsg wraps an object in an RxMsg and posts it on
 * the RxBus singleton.
 */
package com.tordefen.lib_common.util;

import com.tordefen.lib_common.model.GlobalConfigEntity;
import com.tordefen.lib_common.model.PriceEntity;
import com.tordefen.lib_common.model.SysUserGetCus;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * App-wide values: the server's global config and prices once loaded, the fixed chat texts of the
 * date flow, and shortcuts to post an Rx event or a chat text.
 */
public class Global {
    public static final String sendGiftMsg = "我送了你一份礼物";
    public static final String accepteGiftMsg = "我接受了你的礼物";
    public static final String refuseGiftMsg = "我拒绝了你的礼物";
    public static final String finishDateMsg = "我确认约会已完成";
    public static final String inviteMsg = "我向你发出了约会邀请";

    private static GlobalConfigEntity globalConfig;
    private static PriceEntity priceEntity;
    private static final List<SysUserGetCus> customerList = new ArrayList<>();

    public static GlobalConfigEntity getGlobalConfig() {
        return globalConfig;
    }

    public static void setGlobalConfig(GlobalConfigEntity config) {
        globalConfig = config;
    }

    public static PriceEntity getPriceEntity() {
        return priceEntity;
    }

    public static void setPriceEntity(PriceEntity entity) {
        priceEntity = entity;
    }

    public static List<SysUserGetCus> getCustomerList() {
        return customerList;
    }

    public static void sendRXMsg(Object msg) {
        RxBus.getInstance().post(new RxMsg<>(msg));
    }

    public static void sendMessage(String text, String targetId) {
        // The three nulls leave out push content, push data and a send callback, so the outcome of
        // the send is not reported to the caller.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId,
                TextMessage.obtain(text), null, null, null);
    }
}
