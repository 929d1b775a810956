package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordefen.lib_common.model.NearInfoParam;
import com.tordefen.lib_common.model.RestrictDateDetail;
import com.tordefen.lib_common.model.dating.SimpleDate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Server calls of the Dating screens: the dating lists, a date's details, signing up, publishing
 * a date and inviting a user. Dates, sign-ups and invitations live in {@link State}.
 */
public class DatingHandlers {

    /** A published date. kind 1 = limited-time (restrictDate...), 2 = ordinary (simpleDate...). */
    public static class Date {
        public String id;
        public int kind;
        public String userId;       // the publisher
        public String type;         // 电影, 吃饭, 自由行, ...
        public String place;
        public String remark;
        public String giftId;
        public long dateTime;       // ms
        public long createTime;     // ms
        public boolean deleted;     // set by whoever deletes it
    }

    /** States of a sign-up or an invitation (the numbers MessageHandlers uses). */
    public static final int PENDING = 1, REFUSED = 2, AGREED = 3, CANCELLED = 4;

    /** A sign-up of userId for a date (whose publisher is the date's userId). */
    public static class Enroll {
        public String id;
        public String dateId;
        public int kind;            // the date's kind
        public String userId;       // who signed up
        public int state = PENDING;
        public String reason;       // refusal reason
        public long createTime;
    }

    /**
     * An invitation of one user by another (state as above). examine: sent through inviteExamineAdd (app switched off). diamonds: what the inviter paid,
     * to hand back on refusal.
     */
    public static class Invite {
        public String id;
        public String userId;       // the inviter
        public String targetId;     // the invited user
        public String type;
        public String place;
        public String remark;
        public String giftId;
        public long dateTime;
        public long createTime;
        public int state = PENDING;
        public String reason;
        public boolean examine;
        public int diamonds;
    }

    public static class State {
        public List<Date> dates = new ArrayList<>();
        public List<Enroll> enrolls = new ArrayList<>();
        public List<Invite> invites = new ArrayList<>();
        public boolean seeded;
    }

    /** The area's state, with the seed's "dates" on first use. */
    public static State state(Store store) {
        State state = store.area(State.class);
        if (!state.seeded && store.seed.has("dates")) {
            state.seeded = true;
            long now = System.currentTimeMillis();
            for (JsonElement e : store.seed.getAsJsonArray("dates")) {
                Date date = store.as(e, Date.class);
                date.createTime = now - date.createTime * 60000L;   // seed: minutes ago
                date.dateTime = now + date.dateTime * 3600000L;      // seed: hours ahead
                state.dates.add(date);
            }
        }
        return state;
    }

    public static Date date(Store store, String id) {
        for (Date date : state(store).dates) {
            if (date.id.equals(id) && !date.deleted) {
                return date;
            }
        }
        return null;
    }

    public static Enroll enroll(Store store, String dateId, String userId) {
        for (Enroll enroll : state(store).enrolls) {
            if (enroll.dateId.equals(dateId) && enroll.userId.equals(userId) && enroll.state != CANCELLED) {
                return enroll;
            }
        }
        return null;
    }

    /** A gift of the seed's catalogue ("gifts": id, name, image, price), or null. */
    public static JsonObject gift(Store store, String giftId) {
        if (store.seed.has("gifts")) {
            for (JsonElement e : store.seed.getAsJsonArray("gifts")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(giftId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * Uses one of the user's counts (appUser.appUserTime: field, then its "e" twin, e.g. enroll /
     * eEnroll); false when both are used up. A user without appUserTime has no limit.
     */
    static boolean use(Store.User user, String field) {
        JsonObject time = user.appUser.has("appUserTime") ? user.appUser.getAsJsonObject("appUserTime") : null;
        if (time == null) {
            return true;
        }
        String twin = "e" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
        for (String f : new String[]{field, twin}) {
            if (num(time, f) > 0) {
                time.addProperty(f, num(time, f) - 1);
                return true;
            }
        }
        return false;
    }

    static int num(JsonObject o, String field) {
        String s = o == null ? null : Store.str(o, field);
        try {
            return s == null || s.isEmpty() ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static SimpleDate row(Store store, Date date, Store.User viewer, Store.User user) {
        SimpleDate row = new SimpleDate();
        row.setId(user.id());
        row.setDateId(date.id);
        row.setKind(date.kind);
        row.setType(date.type);
        row.setNick(user.get("nick"));
        row.setHeadImage(user.get("userheads"));
        row.setSex(num(user.appUser, "sex"));
        row.setAge(num(user.appUser, "age"));
        row.setHeight(num(user.userDesc, "bodyHeight"));
        row.setWeight(num(user.userDesc, "bodyWeight"));
        row.setCup(user.get("cup"));
        row.setSalary(Store.str(user.userDesc, "salary"));
        row.setProvince(user.get("province"));
        row.setCity(user.get("city"));
        row.setJob(Store.str(user.userDesc, "vocation"));
        row.setVocation(num(user.userDesc, "authJob"));
        row.setCar(num(user.userDesc, "authCar"));
        row.setHealth(Store.str(user.userDesc, "authHealth"));
        row.setAttention(following(store, viewer.id(), user.id()));
        row.setDateTime(date.dateTime);
        row.setOnlineTime(num(user.appUser, "onlineTime") == 0 ? date.createTime : Long.parseLong(user.get("onlineTime")));
        row.setAddress(date.place);
        // Metres between the positions the two last sent with addPosition (EngagementHandlers').
        Map<String, EngagementHandlers.Position> at = EngagementHandlers.state(store).positions;
        row.setDistance(EngagementHandlers.distance(at.get(viewer.id()), at.get(user.id())));
        JsonObject gift = gift(store, date.giftId);
        row.setGiftName(gift == null ? null : Store.str(gift, "name"));
        int signUps = 0;
        for (Enroll e : state(store).enrolls) {
            signUps += e.dateId.equals(date.id) ? 1 : 0;
        }
        row.setMeetCont(signUps);
        int reviews = num(user.appUser, "totalReviews");
        row.setRsvScore(String.valueOf(reviews == 0 ? 0 : num(user.appUser, "totalStars") / reviews));
        Enroll enroll = enroll(store, date.id, viewer.id());
        // The list's enroll state: none, "0" waiting, "1" agreed (a chat opens), "2" refused.
        row.setEnrollState(enroll == null ? null : enroll.state == AGREED ? "1" : enroll.state == PENDING ? "0" : "2");
        return row;
    }

    /** Whether follower follows target (the follows of EngagementHandlers, attentionListAdd/Remove). */
    static boolean following(Store store, String follower, String target) {
        return EngagementHandlers.follows(store, follower, target);
    }

    /** The dates of publishers of one sex (1 man, 2 woman) that viewer may see, in the list's order, one page. */
    private static Object list(Map<String, String> p, Store store, String sex, String order) {
        NearInfoParam param = store.gson.fromJson(p.get("body"), NearInfoParam.class);
        Map<String, String> auth = new java.util.HashMap<>();
        auth.put("userId", param.getUserId());
        auth.put("token", param.getToken());
        Store.User viewer = store.auth(auth);
        if (viewer == null) {
            return StubServer.goLogin();
        }
        long now = System.currentTimeMillis();
        List<SimpleDate> rows = new ArrayList<>();
        for (Date date : state(store).dates) {
            Store.User user = store.users.get(date.userId);
            if (!date.deleted && date.dateTime > now && user != null && sex.equals(user.get("sex"))
                    && !user.id().equals(viewer.id())
                    && (param.getCity() == null || param.getCity().isEmpty() || param.getCity().equals(user.get("city")))) {
                rows.add(row(store, date, viewer, user));
            }
        }
        Comparator<SimpleDate> newest = Comparator.comparingLong(r -> -date(store, r.getDateId()).createTime);
        if ("hot".equals(order)) {
            rows.sort(Comparator.comparingInt((SimpleDate r) -> -r.getMeetCont()).thenComparing(newest));
        } else if ("near".equals(order)) {
            rows.sort(Comparator.comparingDouble((SimpleDate r) -> r.getDistance() == null ? Double.MAX_VALUE
                    : Double.parseDouble(r.getDistance())).thenComparing(newest));
        } else if ("online".equals(order)) {
            rows.sort(Comparator.comparingLong((SimpleDate r) -> -r.getOnlineTime()).thenComparing(newest));
        } else {
            rows.sort(newest);
        }
        int page = Integer.parseInt(param.getPage());
        int size = Integer.parseInt(param.getRows());
        int from = Math.min(rows.size(), (page - 1) * size);
        return StubServer.ok(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
    }

    private static Object signUp(Map<String, String> p, Store store, int kind) {
        Store.User user = store.auth(p);
        if (user == null) {
            return StubServer.goLogin();
        }
        Date date = date(store, p.get("dateId"));
        if (date == null || date.kind != kind || date.dateTime <= System.currentTimeMillis()) {
            return StubServer.fail("约会已结束");
        }
        if (date.userId.equals(user.id())) {
            return StubServer.fail("不能报名自己的约会");
        }
        if (user.get("sex").equals(store.users.get(date.userId).get("sex"))) {
            return StubServer.fail("只能报名异性的约会");
        }
        if (enroll(store, date.id, user.id()) != null) {
            return StubServer.fail("您已报名");
        }
        // A date costs a man 20% of the gift's price in diamonds, as the app announces it (a
        // woman's sign-up is paid by the man who accepts it); diamonds are never bought here.
        JsonObject gift = gift(store, date.giftId);
        int cost = "1".equals(user.get("sex")) ? (int) Math.round(num(gift, "price") * 0.2) : 0;
        int diamonds = num(user.appUser, "diamondNum");
        if (cost > diamonds) {
            return StubServer.status("408", "钻石余额不足");
        }
        if (!use(user, "enroll")) {
            return StubServer.status("407", "今日报名次数已用完");
        }
        user.appUser.addProperty("diamondNum", String.valueOf(diamonds - cost));
        Enroll enroll = new Enroll();
        enroll.id = store.newId();
        enroll.dateId = date.id;
        enroll.kind = kind;
        enroll.userId = user.id();
        enroll.createTime = System.currentTimeMillis();
        state(store).enrolls.add(enroll);
        return withMsg(enroll.id, "报名成功");
    }

    private static Object publish(Map<String, String> p, Store store, int kind) {
        Store.User user = store.auth(p);
        if (user == null) {
            return StubServer.goLogin();
        }
        if (!use(user, kind == 1 ? "publishRestrict" : "publishSimple")) {
            return StubServer.fail("发布次数已用完");
        }
        Date date = new Date();
        date.id = store.newId();
        date.kind = kind;
        date.userId = user.id();
        date.type = p.get("type");
        date.place = p.get("place");
        date.remark = p.get("remark");
        date.giftId = p.get("giftId");
        date.dateTime = Long.parseLong(p.get("dateTime"));
        date.createTime = System.currentTimeMillis();
        state(store).dates.add(date);
        return withMsg(date.id, "发布成功");
    }

    private static Object invite(Map<String, String> p, Store store, boolean examine) {
        Store.User user = store.auth(p);
        if (user == null) {
            return StubServer.goLogin();
        }
        if (store.users.get(p.get("targetId")) == null || p.get("targetId").equals(user.id())) {
            return StubServer.fail("邀约对象不存在");
        }
        // An invitation costs 20% of the gift's price in diamonds (handed back on refusal).
        int cost = examine ? 0 : (int) Math.round(num(gift(store, p.get("giftId")), "price") * 0.2);
        int diamonds = num(user.appUser, "diamondNum");
        if (cost > diamonds) {
            return StubServer.status("403", "钻石余额不足");
        }
        if (!use(user, "publishInvite")) {
            return StubServer.fail("邀约次数已用完");
        }
        user.appUser.addProperty("diamondNum", String.valueOf(diamonds - cost));
        Invite invite = new Invite();
        invite.id = store.newId();
        invite.userId = user.id();
        invite.targetId = p.get("targetId");
        invite.type = p.get("type");
        invite.place = p.get("place");
        invite.remark = p.get("remark");
        invite.giftId = p.get("giftId");
        invite.dateTime = Long.parseLong(p.get("dateTime"));
        invite.createTime = System.currentTimeMillis();
        invite.examine = examine;
        invite.diamonds = cost;
        state(store).invites.add(invite);
        return withMsg(invite.id, "邀约成功");
    }

    private static Object withMsg(String data, String msg) {
        com.tordefen.lib_common.model.ReqInfo<String> info = StubServer.ok(data);
        info.setMsg(msg);
        return info;
    }

    public static void register(StubServer s) {
        s.on("simpleDatenewMan", (p, store) -> list(p, store, "1", "new"));
        s.on("simpleDatenewWomen", (p, store) -> list(p, store, "2", "new"));
        s.on("simpleDatenewhotMan", (p, store) -> list(p, store, "1", "hot"));
        s.on("simpleDatenehotWomen", (p, store) -> list(p, store, "2", "hot"));
        s.on("simpleDatenenearMan", (p, store) -> list(p, store, "1", "near"));
        s.on("simpleDatenenearWomen", (p, store) -> list(p, store, "2", "near"));
        s.on("simpleDateneonlineMan", (p, store) -> list(p, store, "1", "online"));
        s.on("simpleDateneonlineWomen", (p, store) -> list(p, store, "2", "online"));
        s.on("restrictDatedetail", (p, store) -> {
            Store.User viewer = store.auth(p);
            if (viewer == null) {
                return StubServer.goLogin();
            }
            Date date = date(store, p.get("dateId"));
            if (date == null) {
                return StubServer.fail("约会不存在");
            }
            Store.User user = store.users.get(date.userId);
            RestrictDateDetail detail = new RestrictDateDetail();
            detail.setNick(user.get("nick"));
            detail.setHeadImage(user.get("userheads"));
            detail.setProvince(user.get("province"));
            detail.setCity(user.get("city"));
            // 0 not signed up, 1 signed up and waiting, 2 agreed (they may talk), 3 refused.
            Enroll enroll = enroll(store, date.id, viewer.id());
            detail.setEnroll(enroll == null ? 0 : enroll.state == PENDING ? 1 : enroll.state == AGREED ? 2 : 3);
            JsonObject gift = gift(store, date.giftId);
            if (gift != null) {
                RestrictDateDetail.GiftBean bean = store.as(gift, RestrictDateDetail.GiftBean.class);
                bean.setState("1");
                detail.setGift(bean);
            }
            RestrictDateDetail.RestrictDateBean bean = new RestrictDateDetail.RestrictDateBean();
            bean.setType(date.type);
            bean.setPlace(date.place);
            bean.setDateTime(date.dateTime);
            bean.setOutTime(date.dateTime);
            detail.setRestrictDate(bean);
            return StubServer.ok(detail);
        });
        s.on("simpleEnrolladdEnroll", (p, store) -> signUp(p, store, 2));
        s.on("restrictEnrolladdEnroll", (p, store) -> signUp(p, store, 1));
        s.on("simpleDateAddDate", (p, store) -> publish(p, store, 2));
        s.on("restrictDateAddDate", (p, store) -> publish(p, store, 1));
        s.on("inviteAdd", (p, store) -> invite(p, store, false));
        s.on("inviteExamineAdd", (p, store) -> invite(p, store, true));
    }
}
