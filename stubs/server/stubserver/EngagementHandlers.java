package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordefen.lib_common.model.MyUserInfo;
import com.tordefen.lib_common.model.NearInfo;
import com.tordefen.lib_common.model.NearInfoParam;
import com.tordefen.lib_common.model.SimpleDateMyDate;
import com.tordefen.lib_common.model.SimpleDateMyDateType3;
import com.tordefen.lib_common.model.album.Album;
import com.tordefen.lib_common.model.album.AlbumPayUserPrice;
import com.tordefen.lib_common.model.engagement.GiftUser;
import com.tordefen.lib_common.model.gift.ManGiftSelectAll;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Server calls of the Engagement tab (the near / newest / gift lists, follows, positions) and of
 * another user's pages (home, voice, video, dates, posts, gifts, answers, album). What those pages
 * show is read from the other areas' state: dates (DatingHandlers), posts (DynamicHandlers), wishes
 * and albums (GiftHandlers), answers (MyInfoHandlers).
 */
public class EngagementHandlers {

    /** Area state; other areas read its follows and visits. */
    public static class State {
        /** userId -> (followed userId -> time of the follow, ms), in follow order. */
        public final Map<String, LinkedHashMap<String, Long>> follows = new HashMap<>();
        /** userId -> last position sent with addPosition. */
        public final Map<String, Position> positions = new HashMap<>();
        /** Visits of other users' homes, oldest first. */
        public final List<Visit> visits = new ArrayList<>();
        /** userId -> free views of paid photos left (VIPs start with 6). */
        public final Map<String, Integer> freeViews = new HashMap<>();
        /** "userId:albumId" of paid photos a user has opened once (burnt after reading). */
        public final Set<String> burnt = new HashSet<>();
        /** "userId:albumId" of paid photos paid for (only a test marks these; payments never succeed). */
        public final Set<String> paidAlbums = new HashSet<>();
        boolean seeded;
    }

    public static class Position {
        public String site, province, city;
        public double longitude, latitude;
        public long time;
    }

    public static class Visit {
        public String visitorId, targetId;
        public long time;
    }

    public static State state(Store store) {
        State s = store.area(State.class);
        if (!s.seeded) {
            s.seeded = true;
            JsonObject positions = seed(store).getAsJsonObject("positions");
            for (Map.Entry<String, JsonElement> e : positions.entrySet()) {
                Position at = store.gson.fromJson(e.getValue(), Position.class);
                at.time = System.currentTimeMillis() - at.time * 60000L;   // seed: minutes ago
                s.positions.put(e.getKey(), at);
            }
        }
        return s;
    }

    static JsonObject seed(Store store) {
        return store.seed.getAsJsonObject("engagement");
    }

    public static boolean follows(Store store, String userId, String targetId) {
        LinkedHashMap<String, Long> mine = state(store).follows.get(userId);
        return mine != null && mine.containsKey(targetId);
    }

    static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static boolean set(String s) {
        return s != null && !s.isEmpty();
    }

    static int desc(Store.User u, String field) {
        return num(Store.str(u.userDesc, field), 0);
    }

    /** Metres between two positions, or null where one is not known. */
    static String distance(Position a, Position b) {
        if (a == null || b == null) {
            return null;
        }
        double r = Math.PI / 180, dLat = (b.latitude - a.latitude) * r, dLon = (b.longitude - a.longitude) * r;
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(a.latitude * r) * Math.cos(b.latitude * r) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
    }

    /** Users of the given sex that the filter lets through (hidden users never show). */
    static List<Store.User> matching(Store store, String sex, NearInfoParam f) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (!sex.equals(u.get("sex")) || desc(u, "hide") == 1) {
                continue;
            }
            int age = num(u.get("age"), 0), height = desc(u, "bodyHeight");
            if (set(f.getCity()) && !f.getCity().equals(u.get("city"))
                    || set(f.getAgeStart()) && age < num(f.getAgeStart(), 0)
                    || set(f.getAgeEnd()) && age > num(f.getAgeEnd(), 999)
                    || set(f.getHeightStart()) && height < num(f.getHeightStart(), 0)
                    || set(f.getHeightEnd()) && height > num(f.getHeightEnd(), 999)
                    || "1".equals(f.getCup()) && !set(u.get("cup"))
                    || "1".equals(f.getVideo()) && desc(u, "authVideo") != 1
                    || "1".equals(f.getVocation()) && desc(u, "authJob") != 1
                    || "1".equals(f.getCar()) && desc(u, "authCar") != 1
                    || "1".equals(f.getIdCard()) && desc(u, "authIdCard") != 1
                    || "1".equals(f.getStar()) && num(u.get("totalReviews"), 0) == 0) {
                continue;
            }
            list.add(u);
        }
        return list;
    }

    static <T> List<T> page(List<T> all, NearInfoParam f) {
        int rows = num(f.getRows(), 10), from = (num(f.getPage(), 1) - 1) * rows;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    static NearInfo near(Store store, Store.User me, Store.User u) {
        State s = state(store);
        NearInfo n = new NearInfo();
        n.setId(u.id());
        n.setNick(u.get("nick"));
        n.setHeadImage(u.get("userheads"));
        n.setSex(u.get("sex"));
        n.setAge(u.get("age"));
        n.setHeight(Store.str(u.userDesc, "bodyHeight"));
        n.setWeight(Store.str(u.userDesc, "bodyWeight"));
        n.setCup(u.get("cup"));
        n.setSalary(Store.str(u.userDesc, "salary"));
        n.setProvince(u.get("province"));
        n.setCity(u.get("city"));
        n.setDistance(distance(s.positions.get(me.id()), s.positions.get(u.id())));
        Position at = s.positions.get(u.id());
        n.setOnlineTime(at == null ? 0 : at.time);
        n.setJoinTime(u.get("joinDate") == null ? 0 : Long.parseLong(u.get("joinDate")));
        n.setAttention(String.valueOf(follows(store, me.id(), u.id())));
        return n;
    }

    /** The near / newest lists: the other sex (sex is the one asked for), as the filter allows. */
    static Object list(Store store, Map<String, String> p, String sex, boolean byDistance) {
        NearInfoParam f = store.gson.fromJson(p.get("body"), NearInfoParam.class);
        Store.User me = store.auth(mapOf(f.getUserId(), f.getToken()));
        if (me == null) {
            return StubServer.goLogin();
        }
        List<NearInfo> all = new ArrayList<>();
        for (Store.User u : matching(store, sex, f)) {
            all.add(near(store, me, u));
        }
        if (byDistance) {
            all.sort(Comparator.comparingDouble(n -> n.getDistance() == null ? Double.MAX_VALUE : Double.parseDouble(n.getDistance())));
        } else {
            all.sort(Comparator.comparingLong(NearInfo::getJoinTime).reversed());
        }
        return StubServer.ok(page(all, f));
    }

    static Map<String, String> mapOf(String userId, String token) {
        Map<String, String> m = new HashMap<>();
        m.put("userId", userId);
        m.put("token", token);
        return m;
    }

    /** A user's wish/want-to-give gifts. */
    static List<ManGiftSelectAll> gifts(Store store, String userId) {
        return GiftHandlers.list(GiftHandlers.state(store).wishes, userId);
    }

    /** The same gifts as a user's details list them. */
    static List<MyUserInfo.GiftsBean> giftBeans(Store store, String userId) {
        List<MyUserInfo.GiftsBean> gifts = new ArrayList<>();
        for (ManGiftSelectAll g : gifts(store, userId)) {
            gifts.add(store.as(g, MyUserInfo.GiftsBean.class));
        }
        return gifts;
    }

    static List<Album> albums(Store store, String userId) {
        return GiftHandlers.list(GiftHandlers.state(store).albums, userId);
    }

    /** A user's posts, oldest first. */
    static List<DynamicHandlers.Post> posts(Store store, String userId) {
        List<DynamicHandlers.Post> list = new ArrayList<>();
        for (DynamicHandlers.Post post : DynamicHandlers.state(store).posts) {
            if (post.userId.equals(userId)) {
                list.add(post);
            }
        }
        return list;
    }

    static Album album(Store store, String albumId) {
        for (List<Album> all : GiftHandlers.state(store).albums.values()) {
            for (Album a : all) {
                if (a.getId().equals(albumId)) {
                    return a;
                }
            }
        }
        return null;
    }

    static boolean vip(Store.User u) {
        return num(u.get("vipState"), 0) > 1;
    }

    /** The public face of a user as their home shows it to another (no token, password or phone). */
    static MyUserInfo home(Store store, Store.User me, Store.User u) {
        JsonObject appUser = u.appUser.deepCopy();
        appUser.remove("token");
        appUser.remove("password");
        appUser.remove("phoneNum");
        JsonObject desc = u.userDesc.deepCopy();
        desc.remove("ryToken");
        for (String auth : new String[]{"authIdCard", "authRealPhoto", "authHealth", "authJob", "authCar", "authVideo", "authVoice"}) {
            if (!desc.has(auth)) {
                desc.addProperty(auth, 3);
            }
        }
        if (!desc.has("bond")) {
            desc.addProperty("bond", "0");
        }
        JsonObject info = new JsonObject();
        info.add("appUser", appUser);
        info.add("userDesc", desc);
        MyUserInfo home = store.as(info, MyUserInfo.class);
        home.setHasAttention(follows(store, me.id(), u.id()) ? 1 : 0);
        home.setFriend(follows(store, me.id(), u.id()) && follows(store, u.id(), me.id()) ? "1" : "0");
        home.setAlbums(albums(store, u.id()));
        home.setQuestions(MyInfoHandlers.questions(store, u.id()));
        home.setGifts(giftBeans(store, u.id()));
        List<String> images = new ArrayList<>();
        for (DynamicHandlers.Post post : posts(store, u.id())) {
            if (set(post.image1)) {
                images.add(0, post.image1);
            }
        }
        home.setTrendsImage(images);
        currentDate(store, u, home);
        return home;
    }

    /** A user's date section: their latest open date, ordinary before limited-time, with its gift and sign-ups. */
    static void currentDate(Store store, Store.User u, MyUserInfo info) {
        DatingHandlers.Date shown = null;
        for (DatingHandlers.Date d : DatingHandlers.state(store).dates) {
            if (d.userId.equals(u.id()) && !d.deleted && d.dateTime > System.currentTimeMillis()
                    && (shown == null || d.kind >= shown.kind)) {
                shown = d;
            }
        }
        JsonObject gift = shown == null ? null : DatingHandlers.gift(store, shown.giftId);
        if (gift != null) {
            MyUserInfo.SimpleDate date = store.as(shown, MyUserInfo.SimpleDate.class);
            for (DatingHandlers.Enroll e : DatingHandlers.state(store).enrolls) {
                date.setSignNum(date.getSignNum() + (e.dateId.equals(shown.id) ? 1 : 0));
            }
            date.setOutTime(shown.dateTime);
            info.setEnrollNum(String.valueOf(date.getSignNum()));
            info.setDateGift(store.as(gift, MyUserInfo.DateGift.class));
            if (shown.kind == 2) {
                info.setSimpleDate(date);
            } else {
                info.setRestrictDate(date);
            }
        }
    }

    interface Authed {
        Object handle(Map<String, String> p, Store store, Store.User me) throws Exception;
    }

    static void on(StubServer s, String method, Authed h) {
        s.on(method, (p, store) -> {
            Store.User me = store.auth(p);
            return me == null ? StubServer.goLogin() : h.handle(p, store, me);
        });
    }

    public static void register(StubServer s) {
        s.on("nearMan", (p, store) -> list(store, p, "1", true));
        s.on("nearWomen", (p, store) -> list(store, p, "2", true));
        s.on("newMan", (p, store) -> list(store, p, "1", false));
        s.on("newWomen", (p, store) -> list(store, p, "2", false));
        s.on("giftMan", (p, store) -> giftList(store, p, "1"));
        s.on("giftWomen", (p, store) -> giftList(store, p, "2"));
        on(s, "attentionListAdd", (p, store, me) -> {
            String target = p.get("targetId");
            if (!store.users.containsKey(target) || target.equals(me.id())) {
                return StubServer.fail("用户不存在");
            }
            state(store).follows.computeIfAbsent(me.id(), k -> new LinkedHashMap<>()).put(target, System.currentTimeMillis());
            return StubServer.ok("关注成功");
        });
        on(s, "attentionListRemove", (p, store, me) -> {
            LinkedHashMap<String, Long> mine = state(store).follows.get(me.id());
            if (mine == null || mine.remove(p.get("targetId")) == null) {
                return StubServer.fail("未关注该用户");
            }
            return StubServer.ok("已取消关注");
        });
        on(s, "addPosition", (p, store, me) -> {
            Position at = new Position();
            at.site = p.get("site");
            at.province = p.get("province");
            at.city = p.get("city");
            at.longitude = Double.parseDouble(p.get("longitude"));
            at.latitude = Double.parseDouble(p.get("latitude"));
            at.time = System.currentTimeMillis();
            state(store).positions.put(me.id(), at);
            return StubServer.ok("");
        });
        on(s, "appUserTaDetail", (p, store, me) -> {
            Store.User u = store.users.get(p.get("targetId"));
            if (u == null) {
                return StubServer.fail("用户不存在");
            }
            if (!u.id().equals(me.id())) {
                Visit v = new Visit();
                v.visitorId = me.id();
                v.targetId = u.id();
                v.time = System.currentTimeMillis();
                state(store).visits.add(v);
            }
            return StubServer.ok(home(store, me, u));
        });
        on(s, "appUserTaVoice", (p, store, me) -> media(store, me, p.get("targetId"), "authVoice", "voice", "暂无语音认证"));
        on(s, "appUserTaVideo", (p, store, me) -> media(store, me, p.get("targetId"), "authVideo", "video", "暂无视频认证"));
        s.on("simpleDateTaDate", (p, store) -> {
            if (store.auth(p) == null) {
                return StubServer.goLogin();
            }
            Store.User u = store.users.get(p.get("targetId"));
            if (u == null) {
                return StubServer.fail("用户不存在");
            }
            // The user's published dates (not their private invitations), their past dates and reviews.
            SimpleDateMyDateType3 d = new SimpleDateMyDateType3();
            List<SimpleDateMyDate> publishes = GiftHandlers.published(store, u);
            publishes.removeIf(row -> row.getKind() == 3);
            d.setPublishes(publishes);
            d.setDateRecords(GiftHandlers.agreed(store, u, true));
            d.setMeetCount(d.getDateRecords().size());
            List<SimpleDateMyDateType3.TagSimpleDate> tags = new ArrayList<>();
            float stars = 0;
            for (GiftHandlers.Review r : GiftHandlers.reviewsOf(store, u)) {
                stars += r.starLevel;
                SimpleDateMyDateType3.TagSimpleDate tag = new SimpleDateMyDateType3.TagSimpleDate();
                tag.setContent(r.content);
                tags.add(tag);
            }
            d.setTag(tags);
            d.setStar(String.valueOf(tags.isEmpty() ? 0 : stars / tags.size()));
            return StubServer.ok(d);
        });
        on(s, "trendsSelectTaTrends", (p, store, me) ->
                StubServer.ok(DynamicHandlers.page(store, posts(store, p.get("targetId")), me, p.get("page"), p.get("rows"))));
        on(s, "manGiftselectTa", (p, store, me) -> StubServer.ok(page(gifts(store, p.get("targetId")), p)));
        on(s, "womenGiftselectTa", (p, store, me) -> StubServer.ok(page(gifts(store, p.get("targetId")), p)));
        on(s, "appQuestGetOther", (p, store, me) -> {
            List<MyUserInfo.Questions> answered = new ArrayList<>();
            for (MyUserInfo.Questions q : MyInfoHandlers.questions(store, p.get("targetId"))) {
                if (set(q.getCheck())) {
                    answered.add(q);
                }
            }
            return StubServer.ok(answered);
        });
        on(s, "getTaAlbum", (p, store, me) -> StubServer.ok(albums(store, p.get("targetId"))));
        on(s, "albumCheckFree", (p, store, me) ->
                StubServer.ok(String.valueOf(vip(me) ? state(store).freeViews.getOrDefault(me.id(), 6) : 0)));
        on(s, "albumUseFree", (p, store, me) -> {
            State st = state(store);
            Album album = album(store, p.get("albumId"));
            int left = vip(me) ? st.freeViews.getOrDefault(me.id(), 6) : 0;
            if (album == null || !"3".equals(album.getType())) {
                return StubServer.fail("照片不存在");
            }
            if (left <= 0) {
                return StubServer.fail("免费次数已用完");
            }
            if (!st.burnt.add(me.id() + ":" + album.getId())) {
                return StubServer.fail("照片已焚毁");
            }
            st.freeViews.put(me.id(), left - 1);
            return StubServer.ok(album);
        });
        on(s, "albumPayUserPrice", (p, store, me) -> StubServer.ok(store.as(seed(store).get("prices"), AlbumPayUserPrice.class)));
        // Diamonds can't be bought here, so a diamond payment always finds too few.
        on(s, "albumPayUserPayMan", (p, store, me) -> StubServer.status("403", "钻石余额不足"));
        s.on("albumDetail", (p, store) -> {
            Map<String, String> body = store.gson.fromJson(p.get("body"), MAP);
            Store.User me = store.auth(body);
            if (me == null) {
                return StubServer.goLogin();
            }
            State st = state(store);
            String key = me.id() + ":" + body.get("albumId");
            if (!st.paidAlbums.contains(key)) {
                return StubServer.fail("照片未支付");
            }
            if (!st.burnt.add(key)) {
                return StubServer.fail("照片已焚毁");
            }
            return StubServer.ok(album(store, body.get("albumId")));
        });
    }

    static final Type MAP = new com.google.gson.reflect.TypeToken<Map<String, String>>() { }.getType();

    static <T> List<T> page(List<T> all, Map<String, String> p) {
        NearInfoParam f = new NearInfoParam();
        f.setPage(p.get("page"));
        f.setRows(p.get("rows"));
        return page(all, f);
    }

    static Object media(Store store, Store.User me, String targetId, String auth, String field, String none) {
        Store.User u = store.users.get(targetId);
        if (u == null || desc(u, auth) != 1 || !set(Store.str(u.userDesc, field))) {
            return StubServer.fail(none);
        }
        if (!vip(me) && desc(me, auth) != 1) {
            return StubServer.status("403", "会员才能查看");
        }
        return StubServer.ok(Store.str(u.userDesc, field));
    }

    /** Users of the other sex with their wish gifts, one row per gift. */
    static Object giftList(Store store, Map<String, String> p, String sex) {
        NearInfoParam f = store.gson.fromJson(p.get("body"), NearInfoParam.class);
        Store.User me = store.auth(mapOf(f.getUserId(), f.getToken()));
        if (me == null) {
            return StubServer.goLogin();
        }
        List<GiftUser> all = new ArrayList<>();
        for (Store.User u : matching(store, sex, f)) {
            NearInfo n = near(store, me, u);
            for (ManGiftSelectAll g : gifts(store, u.id())) {
                GiftUser row = store.as(n, GiftUser.class);
                row.setJob(Store.str(u.userDesc, "vocation"));
                row.setVocation(desc(u, "authJob"));
                row.setCar(desc(u, "authCar"));
                row.setGiftId(g.getId());
                row.setGiftName(g.getName());
                row.setGiftImage(g.getImage());
                row.setGiftPrice(g.getPrice());
                all.add(row);
            }
        }
        return StubServer.ok(page(all, f));
    }
}
