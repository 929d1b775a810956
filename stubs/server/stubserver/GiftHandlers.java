package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordefen.lib_common.model.SimpleDateMoreReview;
import com.tordefen.lib_common.model.SimpleDateMyDate;
import com.tordefen.lib_common.model.SimpleDateMyDateType3;
import com.tordefen.lib_common.model.Trusteeship;
import com.tordefen.lib_common.model.album.AddAlbum;
import com.tordefen.lib_common.model.album.Album;
import com.tordefen.lib_common.model.gift.GiftDetails;
import com.tordefen.lib_common.model.gift.GiftMarketList;
import com.tordefen.lib_common.model.gift.ManGiftSelectAll;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server calls of the gift screens (market, details, gift box: wish lists, gifts sent and held,
 * photo income) and of my album and my date records. The catalogue is the seed's "gifts"
 * (read through {@link DatingHandlers#gift}); dates, sign-ups and invitations are
 * {@link DatingHandlers.State}'s.
 */
public class GiftHandlers {

    /** Diamonds that deleting a date costs (a limited-time one always, an ordinary one after 2 hours). */
    static final int DELETE_COST = 98;

    /** A gift sent with giftBaisong; held in trust for the receiver until refused. */
    public static class Sent {
        public String id, senderId, targetId, giftId;
        public int state = DatingHandlers.PENDING;
        public long createTime;
    }

    /** A review of targetId by fromId after a date (written by whoever serves dateConfirmapprise). */
    public static class Review {
        public String dateId, fromId, targetId, content;
        public float starLevel;
    }

    /** Area state; the other areas read wishes, albums (getTaAlbum, homes), sent gifts and reviews. */
    public static class State {
        /** userId -> wish list (a woman's wanted / a man's want-to-give gifts), in the order added. */
        public final Map<String, List<ManGiftSelectAll>> wishes = new HashMap<>();
        /** userId -> album photos (type 1 public, 2 private, 3 paid, burnt after reading), in upload order. */
        public final Map<String, List<Album>> albums = new HashMap<>();
        public final List<Sent> sent = new ArrayList<>();
        public final List<Review> reviews = new ArrayList<>();
        boolean seeded;
    }

    /** The state, with the seed's "engagement" wish gifts and albums on first use. */
    public static State state(Store store) {
        State s = store.area(State.class);
        if (!s.seeded) {
            s.seeded = true;
            JsonObject seed = store.seed.getAsJsonObject("engagement");
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("gifts").entrySet()) {
                for (JsonElement g : e.getValue().getAsJsonArray()) {
                    list(s.wishes, e.getKey()).add(store.as(g, ManGiftSelectAll.class));
                }
            }
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("albums").entrySet()) {
                for (JsonElement a : e.getValue().getAsJsonArray()) {
                    list(s.albums, e.getKey()).add(store.as(a, Album.class));
                }
            }
        }
        return s;
    }

    static <T> List<T> list(Map<String, List<T>> map, String userId) {
        return map.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /** One page (page from 1) of the list. */
    static <T> List<T> page(List<T> all, Map<String, String> p) {
        long rows = Long.parseLong(p.get("rows"));
        long from = (Long.parseLong(p.get("page")) - 1) * rows;
        return new ArrayList<>(all.subList((int) Math.min(from, all.size()), (int) Math.min(from + rows, all.size())));
    }

    static int num(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean vip(Store.User u) {
        return num(u.get("vipState")) > 1;
    }

    static Object msg(String msg) {
        com.tordefen.lib_common.model.ReqInfo<String> info = StubServer.ok(msg);
        info.setMsg(msg);
        return info;
    }

    /** A catalogue gift as the market shows it: collectNum counts the seed's likes and today's wish lists. */
    static GiftMarketList.ListBean gift(Store store, JsonObject g) {
        GiftMarketList.ListBean bean = store.as(g, GiftMarketList.ListBean.class);
        for (List<ManGiftSelectAll> wishes : state(store).wishes.values()) {
            for (ManGiftSelectAll w : wishes) {
                bean.setCollectNum(bean.getCollectNum() + (bean.getId().equals(w.getId()) ? 1 : 0));
            }
        }
        return bean;
    }

    /** The catalogue: all (catalogue order), VIP only (state "1"), or newest first. */
    static Object market(Store store, Map<String, String> p, String which) {
        if (store.auth(p) == null) {
            return StubServer.goLogin();
        }
        List<GiftMarketList.ListBean> all = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("gifts")) {
            GiftMarketList.ListBean bean = gift(store, e.getAsJsonObject());
            if (!"vip".equals(which) || "1".equals(bean.getState())) {
                all.add(bean);
            }
        }
        if ("new".equals(which)) {
            Collections.reverse(all);
        }
        GiftMarketList market = new GiftMarketList();
        market.setList(page(all, p));
        return StubServer.ok(market);
    }

    static ManGiftSelectAll wish(List<ManGiftSelectAll> wishes, String giftId) {
        for (ManGiftSelectAll w : wishes) {
            if (w.getId().equals(giftId)) {
                return w;
            }
        }
        return null;
    }

    static Object addWish(Store store, Store.User me, String giftId) {
        JsonObject g = DatingHandlers.gift(store, giftId);
        if (g == null) {
            return StubServer.fail("礼物不存在");
        }
        if ("1".equals(Store.str(g, "state")) && !vip(me)) {
            return StubServer.fail("会员才能设置VIP礼物");
        }
        List<ManGiftSelectAll> wishes = list(state(store).wishes, me.id());
        if (wish(wishes, giftId) != null) {
            return StubServer.status("403", "该礼物已经设置过了");
        }
        wishes.add(store.as(g, ManGiftSelectAll.class));
        return msg("设置成功");
    }

    static Object deleteWish(Store store, Store.User me, String giftId) {
        List<ManGiftSelectAll> wishes = list(state(store).wishes, me.id());
        ManGiftSelectAll w = wish(wishes, giftId);
        if (w == null) {
            return StubServer.fail("礼物不在列表中");
        }
        wishes.remove(w);
        return msg("删除成功");
    }

    /** Gifts sent by me (nick = the receiver) or to me (nick = the sender), newest first. */
    static List<Trusteeship> depot(Store store, Store.User me, boolean sentByMe) {
        List<Trusteeship> list = new ArrayList<>();
        for (Sent s : state(store).sent) {
            if (sentByMe ? s.senderId.equals(me.id()) : s.targetId.equals(me.id()) && s.state != DatingHandlers.REFUSED) {
                Store.User other = store.users.get(sentByMe ? s.targetId : s.senderId);
                JsonObject g = DatingHandlers.gift(store, s.giftId);
                Trusteeship t = new Trusteeship();
                t.setNick(other.get("nick"));
                t.setHeadImage(other.get("userheads"));
                t.setGiftName(Store.str(g, "name"));
                t.setGiftImage(Store.str(g, "image"));
                t.setPrice(Store.str(g, "price"));
                t.setCreatetime(s.createTime);
                list.add(0, t);
            }
        }
        return list;
    }

    /** Users who paid for my paid photos (marked paid in the engagement area's paidAlbums; payments never succeed here). */
    static List<Trusteeship> photoIncome(Store store, Store.User me) {
        List<Trusteeship> list = new ArrayList<>();
        JsonObject prices = store.seed.getAsJsonObject("engagement").getAsJsonObject("prices");
        for (String paid : EngagementHandlers.state(store).paidAlbums) {
            String[] buyerAlbum = paid.split(":");
            Album album = album(store, me, buyerAlbum[1]);
            Store.User buyer = store.users.get(buyerAlbum[0]);
            if (album != null && buyer != null) {
                Trusteeship t = new Trusteeship();
                t.setNick(buyer.get("nick"));
                t.setHeadImage(buyer.get("userheads"));
                t.setPrice(Store.str(prices, "2".equals(me.get("sex")) ? "womenPhoto" : "manPhoto"));
                list.add(t);
            }
        }
        return list;
    }

    static Album album(Store store, Store.User me, String albumId) {
        for (Album a : list(state(store).albums, me.id())) {
            if (a.getId().equals(albumId)) {
                return a;
            }
        }
        return null;
    }

    /** A date of DatingHandlers as my record row. */
    static SimpleDateMyDate row(Store store, String id, int kind, Store.User who, String type, String place,
                                String giftId, long dateTime, long createTime) {
        SimpleDateMyDate row = new SimpleDateMyDate();
        row.setId(id);
        row.setKind(kind);
        row.setNick(who.get("nick"));
        row.setHeadImage(who.get("userheads"));
        row.setDateType(type);
        row.setAddress(place);
        JsonObject g = DatingHandlers.gift(store, giftId);
        row.setGiftName(g == null ? null : Store.str(g, "name"));
        row.setGiftImage(g == null ? null : Store.str(g, "image"));
        row.setDateTime(dateTime);
        row.setEndTime(dateTime);
        row.setCreateTime(createTime);
        return row;
    }

    /** My published dates (kind 1 / 2) and my open invitations (kind 3), newest first. */
    static List<SimpleDateMyDate> published(Store store, Store.User me) {
        DatingHandlers.State dating = DatingHandlers.state(store);
        List<SimpleDateMyDate> list = new ArrayList<>();
        for (DatingHandlers.Date d : dating.dates) {
            if (d.userId.equals(me.id()) && !d.deleted) {
                SimpleDateMyDate row = row(store, d.id, d.kind, me, d.type, d.place, d.giftId, d.dateTime, d.createTime);
                for (DatingHandlers.Enroll e : dating.enrolls) {
                    row.setNumber(row.getNumber() + (e.dateId.equals(d.id) && e.state != DatingHandlers.CANCELLED ? 1 : 0));
                }
                list.add(row);
            }
        }
        for (DatingHandlers.Invite i : dating.invites) {
            if (i.userId.equals(me.id()) && i.state == DatingHandlers.PENDING) {
                list.add(row(store, i.id, 3, me, i.type, i.place, i.giftId, i.dateTime, i.createTime));
            }
        }
        list.sort((a, b) -> Long.compare(b.getCreateTime(), a.getCreateTime()));
        return list;
    }

    /** Agreed dates with me on either side, as rows about the other user (id = their user id). */
    static List<SimpleDateMyDate> agreed(Store store, Store.User me, boolean past) {
        DatingHandlers.State dating = DatingHandlers.state(store);
        long now = System.currentTimeMillis();
        List<SimpleDateMyDate> list = new ArrayList<>();
        for (DatingHandlers.Enroll e : dating.enrolls) {
            DatingHandlers.Date d = DatingHandlers.date(store, e.dateId);
            if (e.state == DatingHandlers.AGREED && d != null && (d.dateTime < now) == past
                    && (d.userId.equals(me.id()) || e.userId.equals(me.id()))) {
                list.add(record(store, me, d.id, d.userId.equals(me.id()) ? e.userId : d.userId, d.type, d.place, d.giftId, d.dateTime, d.createTime));
            }
        }
        for (DatingHandlers.Invite i : dating.invites) {
            if (i.state == DatingHandlers.AGREED && (i.dateTime < now) == past
                    && (i.userId.equals(me.id()) || i.targetId.equals(me.id()))) {
                list.add(record(store, me, i.id, i.userId.equals(me.id()) ? i.targetId : i.userId, i.type, i.place, i.giftId, i.dateTime, i.createTime));
            }
        }
        return list;
    }

    static SimpleDateMyDate record(Store store, Store.User me, String dateId, String otherId, String type, String place,
                                   String giftId, long dateTime, long createTime) {
        SimpleDateMyDate row = row(store, otherId, 3, store.users.get(otherId), type, place, giftId, dateTime, createTime);
        // The star the other gave me for this date ("0" before any review).
        float star = 0;
        for (Review r : state(store).reviews) {
            star = r.dateId.equals(dateId) && r.targetId.equals(me.id()) && r.fromId.equals(otherId) ? r.starLevel : star;
        }
        row.setStarLevel(String.valueOf(star));
        return row;
    }

    static List<Review> reviewsOf(Store store, Store.User me) {
        List<Review> list = new ArrayList<>();
        for (Review r : state(store).reviews) {
            if (r.targetId.equals(me.id())) {
                list.add(r);
            }
        }
        return list;
    }

    /** Deletes my date of the given kind; costs DELETE_COST diamonds unless free. */
    static Object deleteDate(Store store, Store.User me, String dateId, int kind) {
        DatingHandlers.Date d = DatingHandlers.date(store, dateId);
        if (d == null || d.kind != kind || !d.userId.equals(me.id())) {
            return StubServer.fail("约会不存在");
        }
        boolean free = kind == 2 && System.currentTimeMillis() - d.createTime < 2 * 3600000L;
        int diamonds = num(me.get("diamondNum"));
        if (!free) {
            if (diamonds < DELETE_COST) {
                return StubServer.status("403", "钻石余额不足");
            }
            me.appUser.addProperty("diamondNum", String.valueOf(diamonds - DELETE_COST));
        }
        d.deleted = true;
        return msg("删除成功");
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
        s.on("selectAllGift", (p, store) -> market(store, p, "all"));
        s.on("selectNewGift", (p, store) -> market(store, p, "new"));
        s.on("selectVipGift", (p, store) -> market(store, p, "vip"));
        on(s, "giftDetail", (p, store, me) -> {
            JsonObject g = DatingHandlers.gift(store, p.get("giftId"));
            if (g == null) {
                return StubServer.fail("礼物不存在");
            }
            GiftDetails details = store.as(gift(store, g), GiftDetails.class);
            details.setCheck(String.valueOf(wish(list(state(store).wishes, me.id()), details.getId()) != null));
            return StubServer.ok(details);
        });
        on(s, "manGiftAddGift", (p, store, me) -> addWish(store, me, p.get("giftId")));
        on(s, "womenGiftAddGift", (p, store, me) -> addWish(store, me, p.get("giftId")));
        on(s, "manGiftDeleteGift", (p, store, me) -> deleteWish(store, me, p.get("giftId")));
        on(s, "womenGiftDeleteGift", (p, store, me) -> deleteWish(store, me, p.get("giftId")));
        on(s, "manGiftSelectAll", (p, store, me) -> StubServer.ok(page(list(state(store).wishes, me.id()), p)));
        on(s, "womenGiftSelectAll", (p, store, me) -> StubServer.ok(page(list(state(store).wishes, me.id()), p)));
        on(s, "giftBaisong", (p, store, me) -> {
            JsonObject g = DatingHandlers.gift(store, p.get("giftId"));
            Store.User target = store.users.get(p.get("targetId"));
            if (g == null || target == null || target == me) {
                return StubServer.fail("礼物或对象不存在");
            }
            if ("1".equals(Store.str(g, "state")) && !vip(me)) {
                return StubServer.fail("会员才能兑换VIP礼物");
            }
            int price = num(Store.str(g, "price")), diamonds = num(me.get("diamondNum"));
            if (diamonds < price) {
                return StubServer.status("403", "钻石余额不足");
            }
            me.appUser.addProperty("diamondNum", String.valueOf(diamonds - price));
            Sent sent = new Sent();
            sent.id = store.newId();
            sent.senderId = me.id();
            sent.targetId = target.id();
            sent.giftId = p.get("giftId");
            sent.createTime = System.currentTimeMillis();
            state(store).sent.add(sent);
            return msg("赠送成功");
        });
        on(s, "manGiftDepotSended", (p, store, me) -> StubServer.ok(page(depot(store, me, true), p)));
        on(s, "manGiftDepotTrusteeship", (p, store, me) -> StubServer.ok(page(depot(store, me, false), p)));
        on(s, "albumPayUserRecord", (p, store, me) -> StubServer.ok(page(photoIncome(store, me), p)));

        on(s, "getMyAlbum", (p, store, me) -> StubServer.ok(list(state(store).albums, me.id())));
        s.on("addAlbum", (p, store) -> {
            AddAlbum add = store.gson.fromJson(p.get("body"), AddAlbum.class);
            Map<String, String> auth = new HashMap<>();
            auth.put("userId", add.getUserId());
            auth.put("token", add.getToken());
            Store.User me = store.auth(auth);
            if (me == null) {
                return StubServer.goLogin();
            }
            for (AddAlbum.AlbumsBean b : add.getAlbums()) {
                if (!"1".equals(b.getType()) && !"2".equals(b.getType()) && !"3".equals(b.getType())) {
                    return StubServer.fail("照片类型错误");
                }
                if (!"1".equals(b.getType()) && !vip(me)) {
                    return StubServer.fail("会员才能上传私密照片和付费照片");
                }
            }
            for (AddAlbum.AlbumsBean b : add.getAlbums()) {
                Album a = new Album();
                a.setId(store.newId());
                a.setType(b.getType());
                a.setPhoto(b.getPhotoAddr());
                a.setPhotoKey(b.getPhotoKey());
                a.setPhotoBucket(b.getPhotoBucket());
                list(state(store).albums, me.id()).add(a);
            }
            return msg("上传成功");
        });
        on(s, "updateReplaceAlbum", (p, store, me) -> {
            Album a = album(store, me, p.get("albumId"));
            if (a == null) {
                return StubServer.fail("照片不存在");
            }
            a.setPhoto(p.get("photoAddr"));
            a.setPhotoKey(p.get("photoKey"));
            a.setPhotoBucket(p.get("photoBucket"));
            return msg("替换成功");
        });
        on(s, "deleteAlbum", (p, store, me) -> {
            Album a = album(store, me, p.get("albumId"));
            if (a == null) {
                return StubServer.fail("照片不存在");
            }
            list(state(store).albums, me.id()).remove(a);
            return msg("删除成功");
        });

        on(s, "simpleDateMyDate", (p, store, me) ->
                StubServer.ok("2".equals(p.get("type")) ? agreed(store, me, false) : published(store, me)));
        on(s, "simpleDateMyDateType3", (p, store, me) -> {
            SimpleDateMyDateType3 mine = new SimpleDateMyDateType3();
            List<SimpleDateMyDate> records = agreed(store, me, true);
            List<Review> reviews = reviewsOf(store, me);
            List<SimpleDateMyDateType3.TagSimpleDate> tags = new ArrayList<>();
            float stars = 0;
            for (Review r : reviews) {
                stars += r.starLevel;
                SimpleDateMyDateType3.TagSimpleDate tag = new SimpleDateMyDateType3.TagSimpleDate();
                tag.setContent(r.content);
                tags.add(tag);
            }
            mine.setMeetCount(records.size());
            mine.setStar(String.valueOf(reviews.isEmpty() ? 0 : stars / reviews.size()));
            mine.setTag(tags);
            mine.setDateRecords(records);
            mine.setPublishes(published(store, me));
            return StubServer.ok(mine);
        });
        on(s, "simpleDateMoreReview", (p, store, me) -> {
            List<SimpleDateMoreReview> list = new ArrayList<>();
            for (Review r : reviewsOf(store, me)) {
                list.add(store.as(r, SimpleDateMoreReview.class));
            }
            return StubServer.ok(list);
        });
        on(s, "simpleDateDeleteDate", (p, store, me) -> deleteDate(store, me, p.get("dateId"), 2));
        on(s, "restrictDateDeleteDate", (p, store, me) -> deleteDate(store, me, p.get("dateId"), 1));
        // inviteDelete (the records' kind 3 rows) is served by MessageHandlers.
    }
}
