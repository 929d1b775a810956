package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordefen.lib_common.model.AddFeedback;
import com.tordefen.lib_common.model.ModifySelf;
import com.tordefen.lib_common.model.MyUserInfo;
import com.tordefen.lib_common.model.cartCertification.AddCar;
import com.tordefen.lib_common.model.cartCertification.CartBrand;
import com.tordefen.lib_common.model.cartCertification.CartEntity;
import com.tordefen.lib_common.model.engagement.Attention;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server calls of the my-info screens (profile edits, labels, answers, follows, settings, password,
 * feedback) and of the certifications (photo, ID card, health, profession, vehicle). Review marks
 * live in the user's userDesc (auth*: 0 under review, 1 done, 2 rejected, 3 none); a review's
 * outcome is set on the store directly. Questions 1-3 are the engagement seed's, the rest
 * seed.json "myInfo"; answers go where other users' pages read them (engagement "answers").
 */
public class MyInfoHandlers {

    /** Area state: what was sent for review, feedback, cars. */
    public static class State {
        /** userId -> certification kind ("photo", "idCard", "health", "job", "car") -> fields sent. */
        public final Map<String, Map<String, Map<String, String>>> certs = new LinkedHashMap<>();
        public final List<AddFeedback> feedback = new ArrayList<>();
        /** userId -> the car sent with addCar. */
        public final Map<String, AddCar> cars = new LinkedHashMap<>();
    }

    public static State state(Store store) {
        return store.area(State.class);
    }

    static final String[] AUTHS = {"authIdCard", "authRealPhoto", "authHealth", "authJob", "authCar", "authVideo", "authVoice"};

    static JsonObject seed(Store store) {
        return store.seed.getAsJsonObject("myInfo");
    }

    static JsonObject answers(Store store, String userId) {
        JsonObject all = EngagementHandlers.seed(store).getAsJsonObject("answers");
        if (!all.has(userId)) {
            all.add(userId, new JsonObject());
        }
        return all.getAsJsonObject(userId);
    }

    /** All 20 questions with the user's choices. */
    static List<MyUserInfo.Questions> questions(Store store, String userId) {
        List<JsonElement> all = new ArrayList<>();
        EngagementHandlers.seed(store).getAsJsonArray("questions").forEach(all::add);
        seed(store).getAsJsonArray("questions").forEach(all::add);
        JsonObject answers = answers(store, userId);
        List<MyUserInfo.Questions> list = new ArrayList<>();
        for (JsonElement e : all) {
            MyUserInfo.Questions q = store.as(e, MyUserInfo.Questions.class);
            q.setCheck(Store.str(answers, String.valueOf(q.getId())));
            list.add(q);
        }
        return list;
    }

    /** One's own details (appUserMyDetail): the user's JSON, the marks not set yet as "none", the counts, album, wished gifts and date. */
    public static MyUserInfo detail(Store store, Store.User user) {
        JsonObject desc = user.userDesc.deepCopy();
        for (String auth : AUTHS) {
            if (!desc.has(auth)) {
                desc.addProperty(auth, 3);
            }
        }
        if (!desc.has("bond")) {
            desc.addProperty("bond", "0");
        }
        JsonObject info = new JsonObject();
        info.add("appUser", user.appUser);
        info.add("userDesc", desc);
        MyUserInfo my = store.as(info, MyUserInfo.class);
        LinkedHashMap<String, Long> follows = EngagementHandlers.state(store).follows.get(user.id());
        List<MyUserInfo.Attention> heads = new ArrayList<>();
        for (String id : follows == null ? new ArrayList<String>() : new ArrayList<>(follows.keySet())) {
            MyUserInfo.Attention a = new MyUserInfo.Attention();
            a.setId(id);
            a.setHeadImage(store.users.get(id).get("userheads"));
            heads.add(0, a);
        }
        my.setAttentionList(heads);
        my.getAppUser().setAttention(heads.size());
        my.getAppUser().setFans(fans(store, user.id()).size());
        // the user's counts (dates to publish, sign-ups, invitations...) as the other areas keep them
        my.setAppUserTime(user.appUser.has("appUserTime")
                ? store.as(user.appUser.get("appUserTime"), MyUserInfo.AppUserTimeBean.class)
                : new MyUserInfo.AppUserTimeBean());
        my.setQuestions(questions(store, user.id()));
        my.setVoice(Store.str(user.userDesc, "voice"));
        my.setVideo(Store.str(user.userDesc, "video"));
        my.setAlbums(EngagementHandlers.albums(store, user.id()));
        my.setGifts(EngagementHandlers.giftBeans(store, user.id()));
        EngagementHandlers.currentDate(store, user, my);
        return my;
    }

    /** Ids of the users following userId, latest first. */
    static List<String> fans(Store store, String userId) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, Long>> e : EngagementHandlers.state(store).follows.entrySet()) {
            if (e.getValue().containsKey(userId)) {
                fans.add(e.getKey());
            }
        }
        fans.sort((a, b) -> Long.compare(EngagementHandlers.state(store).follows.get(b).get(userId),
                EngagementHandlers.state(store).follows.get(a).get(userId)));
        return fans;
    }

    static Attention attention(Store store, String id, long since) {
        Store.User u = store.users.get(id);
        Attention a = new Attention();
        a.setId(id);
        a.setNick(u.get("nick"));
        a.setHeadImage(u.get("userheads"));
        a.setSex(u.get("sex"));
        a.setAge(u.get("age"));
        a.setBodyHeight(Store.str(u.userDesc, "bodyHeight"));
        a.setProvince(u.get("province"));
        a.setCity(u.get("city"));
        a.setMinuteAgo(String.valueOf((System.currentTimeMillis() - since) / 60000));
        return a;
    }

    static List<Attention> page(List<Attention> all, Map<String, String> p) {
        int rows = Integer.parseInt(p.get("rows"));
        int from = Math.min(all.size(), (Integer.parseInt(p.get("page")) - 1) * rows);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    static String toggle(Store.User me, String field) {
        String now = "1".equals(Store.str(me.userDesc, field)) ? "2" : "1";
        me.userDesc.addProperty(field, now);
        return now;
    }

    static boolean set(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * A certification sent for review: the named uploads must be on this server; not while the same
     * one is under review. Marks it pending (0).
     */
    static Object certify(Store store, Store.User me, Map<String, String> p, String kind, String auth, String... keys) {
        if ("0".equals(Store.str(me.userDesc, auth))) {
            return StubServer.status("403", "审核中不能重复上传");
        }
        Map<String, String> sent = new LinkedHashMap<>();
        for (String key : keys) {
            if (!set(p.get(key))) {
                return StubServer.fail("请上传图片");
            }
            if (key.endsWith("Key") && store.file(p.get(key)) == null) {
                return StubServer.fail("图片未上传");
            }
            sent.put(key, p.get(key));
        }
        state(store).certs.computeIfAbsent(me.id(), k -> new LinkedHashMap<>()).put(kind, sent);
        me.userDesc.addProperty(auth, 0);
        return StubServer.ok("认证上传成功");
    }

    public static void register(StubServer s) {
        s.on("modifySelf", (p, store) -> {
            ModifySelf m = store.gson.fromJson(p.get("body"), ModifySelf.class);
            Map<String, String> auth = new LinkedHashMap<>();
            auth.put("userId", m.getId());
            auth.put("token", m.getToken());
            Store.User me = store.auth(auth);
            if (me == null) {
                return StubServer.goLogin();
            }
            if (!set(m.getNick())) {
                return StubServer.fail("请填写昵称");
            }
            me.appUser.addProperty("nick", m.getNick());
            me.appUser.addProperty("age", m.getAge());
            me.appUser.addProperty("province", m.getProvince());
            me.appUser.addProperty("city", m.getCity());
            if (set(m.getCup())) {
                me.appUser.addProperty("cup", m.getCup());
            }
            me.userDesc.addProperty("bodyHeight", m.getBodyHeight());
            me.userDesc.addProperty("bodyWeight", m.getBodyWeight());
            me.userDesc.addProperty("education", m.getEducation());
            if (set(m.getSalary())) {
                me.userDesc.addProperty("salary", m.getSalary());
            }
            return StubServer.ok("保存成功");
        });
        EngagementHandlers.on(s, "addImage", (p, store, me) -> {
            if (store.file(p.get("imageKey")) == null) {
                return StubServer.fail("图片未上传");
            }
            // No reviewer here: the new head picture is taken at once.
            me.appUser.addProperty("userheads", p.get("imageAddr"));
            return StubServer.ok("上传成功");
        });
        EngagementHandlers.on(s, "setLabel", (p, store, me) -> {
            if (p.get("label").split(",").length > 3) {
                return StubServer.fail("最多只能选择3个");
            }
            me.userDesc.addProperty("label", p.get("label"));
            return StubServer.ok("保存成功");
        });
        EngagementHandlers.on(s, "appQuestGetQuestion", (p, store, me) -> StubServer.ok(questions(store, me.id())));
        EngagementHandlers.on(s, "appQuestUpdate", (p, store, me) -> {
            String[] ids = p.get("question").split(",");
            String[] checks = p.get("answer").split(",");
            if (ids.length != checks.length) {
                return StubServer.fail("答案与问题不对应");
            }
            JsonObject answers = answers(store, me.id());
            for (int i = 0; i < ids.length; i++) {
                answers.addProperty(ids[i], checks[i]);
            }
            boolean all = true;
            for (MyUserInfo.Questions q : questions(store, me.id())) {
                all &= q.getCheck() != null && q.getCheck().matches("[ABCD]");
            }
            me.userDesc.addProperty("authQuestion", all ? 1 : 3);
            return StubServer.ok("保存成功");
        });
        EngagementHandlers.on(s, "selectMyA", (p, store, me) -> {
            List<Attention> list = new ArrayList<>();
            LinkedHashMap<String, Long> mine = EngagementHandlers.state(store).follows.get(me.id());
            if (mine != null) {
                for (Map.Entry<String, Long> e : mine.entrySet()) {
                    list.add(0, attention(store, e.getKey(), e.getValue()));
                }
            }
            return StubServer.ok(page(list, p));
        });
        EngagementHandlers.on(s, "selectAMy", (p, store, me) -> {
            List<Attention> list = new ArrayList<>();
            for (String fan : fans(store, me.id())) {
                list.add(attention(store, fan, EngagementHandlers.state(store).follows.get(fan).get(me.id())));
            }
            return StubServer.ok(page(list, p));
        });
        EngagementHandlers.on(s, "appUserDescpushOn", (p, store, me) -> StubServer.ok(toggle(me, "pushOn")));
        EngagementHandlers.on(s, "appUserDescpushDetail", (p, store, me) -> StubServer.ok(toggle(me, "pushDetail")));
        EngagementHandlers.on(s, "setHide", (p, store, me) -> {
            me.userDesc.addProperty("hide", p.get("hide"));
            return StubServer.ok("设置成功");
        });
        // Showing one's phone and WeChat is a VIP privilege; the cup is not.
        EngagementHandlers.on(s, "setLookPhone", (p, store, me) -> {
            if (!EngagementHandlers.vip(me)) {
                return StubServer.fail("开通会员才能设置");
            }
            me.userDesc.addProperty("lookPhone", p.get("lookPhone"));
            return StubServer.ok("设置成功");
        });
        EngagementHandlers.on(s, "setLookWechat", (p, store, me) -> {
            if (!EngagementHandlers.vip(me)) {
                return StubServer.fail("开通会员才能设置");
            }
            me.userDesc.addProperty("lookWechat", p.get("lookWechat"));
            return StubServer.ok("设置成功");
        });
        EngagementHandlers.on(s, "setLookCup", (p, store, me) -> {
            me.userDesc.addProperty("lookCup", p.get("lookCup"));
            return StubServer.ok("设置成功");
        });
        EngagementHandlers.on(s, "modifyPassword", (p, store, me) -> {
            if (!LoginHandlers.codeOk(store.area(LoginHandlers.Codes.class).modify, me.get("phoneNum"), p.get("checkCode"))) {
                return StubServer.fail("验证码错误");
            }
            if (!set(p.get("password1")) || !p.get("password1").equals(p.get("password2"))) {
                return StubServer.fail("两次密码不一致");
            }
            me.password = p.get("password1");
            store.area(LoginHandlers.Codes.class).modify.remove(me.get("phoneNum"));
            me.appUser.remove("token");
            return StubServer.ok("密码修改成功，请重新登录");
        });
        s.on("addFeedback", (p, store) -> {
            AddFeedback f = store.gson.fromJson(p.get("body"), AddFeedback.class);
            Map<String, String> auth = new LinkedHashMap<>();
            auth.put("userId", f.getInitiatorId());
            auth.put("token", f.getToken());
            if (store.auth(auth) == null) {
                return StubServer.goLogin();
            }
            if (!set(f.getContent())) {
                return StubServer.fail("请输入反馈内容");
            }
            state(store).feedback.add(f);
            return StubServer.ok("提交成功，感谢您的反馈");
        });

        EngagementHandlers.on(s, "addPhoto", (p, store, me) ->
                certify(store, me, p, "photo", "authRealPhoto", "photoAddr", "photoKey"));
        EngagementHandlers.on(s, "addIdCard", (p, store, me) ->
                certify(store, me, p, "idCard", "authIdCard", "idCardAddr", "idCardKey"));
        EngagementHandlers.on(s, "addHealth", (p, store, me) ->
                certify(store, me, p, "health", "authHealth", "reportAddr", "reportKey", "photoAddr", "photoKey"));
        EngagementHandlers.on(s, "addAnchor", (p, store, me) -> {
            Object answer = certify(store, me, p, "job", "authJob", "vocation", "platformInfo", "platformUserId", "platformNick");
            me.userDesc.addProperty("vocation", p.get("vocation"));
            return answer;
        });
        EngagementHandlers.on(s, "addNotAnchor", (p, store, me) -> {
            Object answer = certify(store, me, p, "job", "authJob", "vocation", "imgAddr1", "imgKey1", "imgAddr2", "imgKey2");
            me.userDesc.addProperty("vocation", p.get("vocation"));
            return answer;
        });

        // The car-data service: brands and models from the seed's small car list.
        s.on("carBrand", (p, store) -> {
            List<CartBrand> list = new ArrayList<>();
            for (JsonElement e : seed(store).getAsJsonArray("carBrands")) {
                list.add(store.as(e, CartBrand.class));
            }
            return StubServer.ok(list);
        });
        s.on("carType", (p, store) -> {
            List<CartEntity> list = new ArrayList<>();
            JsonElement models = seed(store).getAsJsonObject("carModels").get(String.valueOf(p.get("parentid")));
            if (models == null) {
                return StubServer.fail("暂无车型");
            }
            for (JsonElement e : models.getAsJsonArray()) {
                list.add(store.as(e, CartEntity.class));
            }
            return StubServer.ok(list);
        });
        // The car certification is paid for first (carPay "1"; payments never succeed here, only a
        // test marks it); "2" is a refund under way.
        s.on("addCar", (p, store) -> {
            AddCar car = store.gson.fromJson(p.get("body"), AddCar.class);
            Map<String, String> auth = new LinkedHashMap<>();
            auth.put("userId", car.getUserId());
            auth.put("token", car.getToken());
            Store.User me = store.auth(auth);
            if (me == null) {
                return StubServer.goLogin();
            }
            if ("0".equals(Store.str(me.userDesc, "authCar"))) {
                return StubServer.status("403", "认证审核中，不能重复上传");
            }
            if ("2".equals(Store.str(me.userDesc, "carPay"))) {
                return StubServer.status("405", "认证退款中");
            }
            if (!"1".equals(Store.str(me.userDesc, "carPay"))) {
                return StubServer.fail("请先支付认证费用");
            }
            if (store.file(car.getCarCardKey()) == null || store.file(car.getCarPhotoKey()) == null) {
                return StubServer.fail("图片未上传");
            }
            state(store).cars.put(me.id(), car);
            me.userDesc.addProperty("authCar", 0);
            return StubServer.ok("认证上传成功");
        });
        // A rejected, paid car certification exchanged for 500 diamonds.
        EngagementHandlers.on(s, "backMoneyDiamond", (p, store, me) -> {
            if (!"2".equals(Store.str(me.userDesc, "authCar")) || !"1".equals(Store.str(me.userDesc, "carPay"))) {
                return StubServer.fail("没有可退的认证费用");
            }
            me.userDesc.addProperty("carPay", "0");
            me.appUser.addProperty("diamondNum", EngagementHandlers.num(me.get("diamondNum"), 0) + 500);
            return StubServer.ok("兑换成功");
        });
    }
}
