package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tordefen.lib_common.model.ConsumeRecordGetWechat;
import com.tordefen.lib_common.model.DiamondPackage;
import com.tordefen.lib_common.model.PayAli;
import com.tordefen.lib_common.model.PayWx;
import com.tordefen.lib_common.model.PriceEntity;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.ResListEntity;
import com.tordefen.lib_common.model.ShareRewardEntity;
import com.tordefen.lib_common.model.ShareRewardGet;
import com.tordefen.lib_common.model.engagement.CheckWechat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Membership, diamonds, orders (they stay unpaid: WeChat Pay and Alipay can't pay here), contact
 * details for a price, earnings, withdrawals and refunds, time-limited prices, referrals.
 */
public class PayHandlers {

    public static class State {
        /** Orders by indentId: the app's order fields plus userId, indentId and paid ("0"). */
        public final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
        /** "wechat:<viewer>" / "phone:<viewer>" -> the targets whose details the viewer bought. */
        public final Map<String, Set<String>> bought = new HashMap<>();
        /** "wechat:<userId>" / "phone:<userId>" -> what the user earned from it. */
        public final Map<String, List<ConsumeRecordGetWechat.ResultsBean>> earnings = new HashMap<>();
        /** Withdrawal (drawCashAdd) and refund (backMoneyAdd) requests, as sent plus userId. */
        public final List<Map<String, String>> cashRequests = new ArrayList<>();
        /** Referral rewards (userId = the referrer; state 0 = not taken yet). */
        public List<ShareRewardEntity> rewards;
    }

    static JsonObject seed(Store store) {
        return store.seed.getAsJsonObject("pay");
    }

    public static State state(Store store) {
        State state = store.area(State.class);
        if (state.rewards == null) {
            state.rewards = store.gson.fromJson(seed(store).get("rewards"),
                    new TypeToken<List<ShareRewardEntity>>() { }.getType());
        }
        return state;
    }

    static PriceEntity prices(Store store) {
        return store.as(seed(store).get("prices"), PriceEntity.class);
    }

    static List<DiamondPackage> packages(Store store) {
        List<DiamondPackage> list = new ArrayList<>();
        for (JsonElement e : seed(store).getAsJsonArray("packages")) {
            list.add(store.as(e, DiamondPackage.class));
        }
        return list;
    }

    /** Success with the message the app shows. */
    static ReqInfo<String> done(String msg) {
        ReqInfo<String> answer = StubServer.ok(msg);
        answer.setMsg(msg);
        return answer;
    }

    static String fen(String yuan) {
        return String.valueOf(Math.round(Double.parseDouble(yuan) * 100));
    }

    static int num(Store.User u, String field) {
        return EngagementHandlers.num(u.get(field), 0);
    }

    static void add(Store.User u, String field, int n) {
        u.appUser.addProperty(field, String.valueOf(num(u, field) + n));
    }

    /** The price in fen the app must send for an order of this type and kind, or null if any is taken. */
    static String price(Store store, String type, String kind) {
        if ("1".equals(type)) {
            PriceEntity p = prices(store);
            String[] vip = {p.day2Vip, p.monthVip, p.quarterVip, p.halfYearVip, p.yearVip};
            int k = EngagementHandlers.num(kind, 0);
            return k >= 1 && k <= vip.length ? fen(vip[k - 1]) : "";
        }
        if ("2".equals(type)) {
            for (DiamondPackage d : packages(store)) {
                if (String.valueOf(d.getId()).equals(kind)) {
                    return fen(d.getPrice());
                }
            }
            return "";
        }
        return null;
    }

    /** A new unpaid order, or null when type/kind/price don't match the catalogue. */
    static Map<String, String> order(Store store, Map<String, String> p, Store.User me) {
        String price = price(store, p.get("type"), p.get("kind"));
        if (price != null && !price.equals(p.get("price"))) {
            return null;
        }
        Map<String, String> order = new LinkedHashMap<>(p);
        order.remove("token");
        order.put("indentId", store.newId());
        order.put("userId", me.id());
        order.put("paid", "0");
        state(store).orders.put(order.get("indentId"), order);
        return order;
    }

    /**
     * checkWechat / checkPhone: the target's detail for diamonds (half for members), once per
     * viewer; the target earns from it when their charging is on.
     */
    static Object contact(Store store, Store.User me, String targetId, String what) {
        Store.User target = store.users.get(targetId);
        if (target == null) {
            return StubServer.fail("用户不存在");
        }
        boolean wechat = "wechat".equals(what);
        CheckWechat answer = new CheckWechat();
        if ("2".equals(Store.str(target.userDesc, wechat ? "lookWechat" : "lookPhone"))) {
            if (wechat) {
                return StubServer.ok(answer);
            }
            return StubServer.status("403", "对方不允许查看电话号码");
        }
        answer.setWechat(target.get("wechatNum"));
        answer.setPhone(target.get("phoneNum"));
        State state = state(store);
        Set<String> bought = state.bought.computeIfAbsent(what + ":" + me.id(), k -> new HashSet<>());
        if (bought.contains(targetId)) {
            return StubServer.ok(answer);
        }
        PriceEntity prices = prices(store);
        int full = EngagementHandlers.num(wechat ? prices.lookWechat : prices.lookPhone, 0);
        boolean vip = EngagementHandlers.vip(me);
        int cost = vip ? full / 2 : full;
        if (num(me, "diamondNum") < cost) {
            return StubServer.status("406", "钻石不足，请充值");
        }
        add(me, "diamondNum", -cost);
        bought.add(targetId);
        if ("1".equals(target.get(wechat ? "wechatState" : "phoneState"))) {
            ConsumeRecordGetWechat.ResultsBean earned = new ConsumeRecordGetWechat.ResultsBean();
            earned.setContent(me.get("nick") + (wechat ? "查看了你的微信" : "查看了你的电话号码"));
            earned.setTime(System.currentTimeMillis());
            if ("2".equals(target.get("sex"))) {
                int yuan = (int) Math.round(full * (vip ? 0.015 : 0.03));
                earned.setNum(String.valueOf(yuan));
                add(target, "balance", yuan);
            } else {
                earned.setNum(String.valueOf(cost));
                add(target, "diamondNum", cost);
            }
            state.earnings.computeIfAbsent(what + ":" + targetId, k -> new ArrayList<>()).add(0, earned);
        }
        return StubServer.ok(answer);
    }

    static Object earnings(Store store, Map<String, String> p, Store.User me, String what) {
        List<ConsumeRecordGetWechat.ResultsBean> all =
                state(store).earnings.getOrDefault(what + ":" + me.id(), new ArrayList<>());
        int total = 0;
        for (ConsumeRecordGetWechat.ResultsBean r : all) {
            total += EngagementHandlers.num(r.getNum(), 0);
        }
        int page = Math.max(1, EngagementHandlers.num(p.get("page"), 1));
        int rows = EngagementHandlers.num(p.get("rows"), 30);
        ConsumeRecordGetWechat answer = new ConsumeRecordGetWechat();
        answer.setTotal(String.valueOf(total));
        answer.setResults(new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * rows),
                Math.min(all.size(), page * rows))));
        return StubServer.ok(answer);
    }

    /** Turning charging on is for members only. */
    static Object charging(Store.User me, String field, String value) {
        if ("1".equals(value) && !EngagementHandlers.vip(me)) {
            return StubServer.fail("开通会员才能开启收费功能");
        }
        me.appUser.addProperty(field, value);
        return StubServer.ok("设置成功");
    }

    static List<ShareRewardEntity> rewards(Store store, Store.User me) {
        List<ShareRewardEntity> mine = new ArrayList<>();
        for (ShareRewardEntity r : state(store).rewards) {
            if (me.id().equals(r.userId)) {
                mine.add(r);
            }
        }
        return mine;
    }

    /** The appUser.appUserTime count each time-limited service (type 1..5) uses, as DatingHandlers.use reads it. */
    static final String[] TIME_FIELDS = {null, "publishSimple", "publishRestrict", "enroll", "accept", "publishInvite"};

    static String twin(String field) {
        return "e" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
    }

    public static void register(StubServer s) {
        EngagementHandlers.on(s, "androidPriceGet", (p, store, me) -> StubServer.ok(prices(store)));
        EngagementHandlers.on(s, "updateVipTime", (p, store, me) -> {
            long end = EngagementHandlers.num(me.get("vipEnd"), 0) * 1000L;
            long left = end - System.currentTimeMillis();
            if (left <= 0 && EngagementHandlers.vip(me)) {
                // The membership ran out.
                me.appUser.addProperty("vipState", "1");
            }
            return StubServer.ok(left <= 0 ? 0 : (int) ((left + 86399999L) / 86400000L));
        });
        s.on("diamondPackageSelectAll", (p, store) -> StubServer.ok(packages(store)));
        EngagementHandlers.on(s, "indentAddAli", (p, store, me) -> {
            Map<String, String> order = order(store, p, me);
            if (order == null) {
                return StubServer.fail("订单价格有误");
            }
            PayAli ali = new PayAli();
            ali.indentId = order.get("indentId");
            // The orderString holds only out_trade_no, total_amount and subject, with no app_id,
            // biz_content or sign, so it is not an order string that Alipay's app payment can pay,
            // unlike one signed through Alipay's open API.
            ali.orderString = "out_trade_no=" + ali.indentId + "&total_amount=" + order.get("price")
                    + "&subject=" + order.get("detail");
            return StubServer.ok(ali);
        });
        EngagementHandlers.on(s, "indentAddWx", (p, store, me) -> {
            Map<String, String> order = order(store, p, me);
            if (order == null) {
                return StubServer.fail("订单价格有误");
            }
            PayWx wx = new PayWx();
            wx.setIndentId(order.get("indentId"));
            // The prepayid is made here from the indentId, whereas WeChat Pay issues prepay ids
            // from its unified order; a WeChat client given this one cannot complete the payment.
            wx.setPrepayid("wx" + order.get("indentId"));
            wx.setPackageX("Sign=WXPay");
            wx.setNoncestr(store.newToken());
            wx.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
            return StubServer.ok(wx);
        });

        s.on("timePriceGet", (p, store) -> StubServer.ok(seed(store).get("timePrices").toString()));
        // Uses left of the service (its count and the bought "e" count); a user without counts has no limit.
        EngagementHandlers.on(s, "timePriceGetPrice", (p, store, me) -> {
            String field = TIME_FIELDS[EngagementHandlers.num(p.get("type"), 1)];
            JsonObject time = me.appUser.getAsJsonObject("appUserTime");
            if (time == null) {
                return StubServer.ok("");
            }
            int left = DatingHandlers.num(time, field) + DatingHandlers.num(time, twin(field));
            if (left <= 0) {
                return StubServer.status("405", "次数不足，需支付"
                        + seed(store).getAsJsonObject("timePrices").get(p.get("type")).getAsString() + "钻石");
            }
            return StubServer.ok(String.valueOf(left));
        });
        // One more use for diamonds.
        EngagementHandlers.on(s, "timePriceBuy", (p, store, me) -> {
            String field = TIME_FIELDS[EngagementHandlers.num(p.get("type"), 1)];
            int price = seed(store).getAsJsonObject("timePrices").get(p.get("type")).getAsInt();
            if (num(me, "diamondNum") < price) {
                return StubServer.status("403", "钻石不足，请充值");
            }
            add(me, "diamondNum", -price);
            if (!me.appUser.has("appUserTime")) {
                me.appUser.add("appUserTime", new JsonObject());
            }
            JsonObject time = me.appUser.getAsJsonObject("appUserTime");
            time.addProperty(twin(field), DatingHandlers.num(time, twin(field)) + 1);
            return done("购买成功");
        });

        EngagementHandlers.on(s, "checkWechat", (p, store, me) -> contact(store, me, p.get("targetId"), "wechat"));
        // checkPhone also serves the registration form (phone, checkCode, sign: LoginHandlers).
        s.on("checkPhone", (p, store) -> {
            if (!p.containsKey("targetId")) {
                if (store.byPhone(p.get("phone")) != null) {
                    return StubServer.fail("该手机号码已经注册!");
                }
                if (!LoginHandlers.codeOk(store.area(LoginHandlers.Codes.class).register, p.get("phone"), p.get("checkCode"))) {
                    return StubServer.fail("验证码错误");
                }
                ReqInfo<Object> answer = StubServer.ok(null);
                answer.setMsg("验证成功");
                return answer;
            }
            Store.User me = store.auth(p);
            return me == null ? StubServer.goLogin() : contact(store, me, p.get("targetId"), "phone");
        });
        EngagementHandlers.on(s, "consumeRecordGetWechat", (p, store, me) -> earnings(store, p, me, "wechat"));
        EngagementHandlers.on(s, "consumeRecordGetPhone", (p, store, me) -> earnings(store, p, me, "phone"));
        EngagementHandlers.on(s, "appUserDescSetWechat", (p, store, me) -> {
            me.appUser.addProperty("wechatNum", p.get("wechatNum"));
            return StubServer.ok("设置成功");
        });
        EngagementHandlers.on(s, "appUserDescWechatPay", (p, store, me) -> charging(me, "wechatState", p.get("wechatState")));
        EngagementHandlers.on(s, "appUserDescPhonePay", (p, store, me) -> charging(me, "phoneState", p.get("phoneState")));

        EngagementHandlers.on(s, "drawCashAdd", (p, store, me) -> {
            double money = Double.parseDouble(p.get("money"));
            if (money <= 0 || money > num(me, "balance")) {
                return StubServer.fail("余额不足");
            }
            add(me, "balance", (int) -Math.ceil(money));
            Map<String, String> request = new LinkedHashMap<>(p);
            request.remove("token");
            state(store).cashRequests.add(request);
            return done("提现申请已提交");
        });
        // type 1: the margin (userDesc.bond), type 2: the car certification fee (userDesc.carPay).
        EngagementHandlers.on(s, "backMoneyAdd", (p, store, me) -> {
            String field = "1".equals(p.get("type")) ? "bond" : "carPay";
            if (EngagementHandlers.num(Store.str(me.userDesc, field), 0) <= 0) {
                return StubServer.fail("没有可退的款项");
            }
            me.userDesc.addProperty(field, "0");
            Map<String, String> request = new LinkedHashMap<>(p);
            request.remove("token");
            state(store).cashRequests.add(request);
            return done("退款申请已提交");
        });

        EngagementHandlers.on(s, "shareRewardGet", (p, store, me) -> {
            Set<String> invited = new HashSet<>();
            int untaken = 0;
            for (ShareRewardEntity r : rewards(store, me)) {
                invited.add(r.inviteId);
                untaken += r.state == 0 ? EngagementHandlers.num(r.num, 0) : 0;
            }
            ShareRewardGet answer = new ShareRewardGet();
            answer.setInviteCode("YJ" + me.id());
            answer.setCount(invited.size());
            answer.setMoney(String.valueOf(untaken));
            return StubServer.ok(answer);
        });
        EngagementHandlers.on(s, "shareRewardGetList", (p, store, me) -> {
            ResListEntity<ShareRewardEntity> answer = new ResListEntity<>();
            answer.results = rewards(store, me);
            for (ShareRewardEntity r : answer.results) {
                answer.total += EngagementHandlers.num(r.num, 0);
            }
            return StubServer.ok(answer);
        });
        // Untaken rewards go to the balance (yuan) for women, to the diamonds for men.
        EngagementHandlers.on(s, "shareRewardTake", (p, store, me) -> {
            int untaken = 0;
            for (ShareRewardEntity r : rewards(store, me)) {
                if (r.state == 0) {
                    untaken += EngagementHandlers.num(r.num, 0);
                    r.state = 1;
                }
            }
            if (untaken == 0) {
                return StubServer.fail("暂无未领取的奖励");
            }
            add(me, "2".equals(me.get("sex")) ? "balance" : "diamondNum", untaken);
            return done("领取成功");
        });
        s.on("sysUserGetRollImg", (p, store) -> StubServer.ok(store.gson.fromJson(seed(store).get("rollImg"),
                new TypeToken<List<Map<String, String>>>() { }.getType())));
        s.on("sysUserGetBuImg", (p, store) -> StubServer.ok(store.gson.fromJson(seed(store).get("buImg"),
                new TypeToken<Map<String, String>>() { }.getType())));
    }
}
