/*
 * Serves the message screens. Invitations and sign-ups are read from DatingHandlers' state and
 * wrapped in DateRequest views sorted by creation time, so changing a view's state writes into the
 * dating area's own Invite or Enroll. Agree, refuse and cancel act only on a pending request whose
 * receiver (or, for cancel, sender) is the caller; agreeing adds each user to the other's friends,
 * and refusing an invitation returns its diamonds. A Progress per request tracks the chat's date
 * bar: buying the gift costs diamonds, and once both sides confirm, an agreed Sent gift is
 * recorded. Ratings count once per user and date.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordefen.lib_common.model.BlackListSelectAll;
import com.tordefen.lib_common.model.GiftDateGift;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.ReviewStar;
import com.tordefen.lib_common.model.VisitorRecord;
import com.tordefen.lib_common.model.engagement.BaiSong;
import com.tordefen.lib_common.model.engagement.ChatData;
import com.tordefen.lib_common.model.engagement.SimpleDateFriend;
import com.tordefen.lib_common.model.engagement.SimpleDatedateMsg;
import com.tordefen.lib_common.model.gift.ManGiftSelectAll;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Server calls of the Message screens: date messages (invitations and sign-ups received and sent,
 * agreeing, refusing with a reason, cancelling), the people one dated, recent visitors, the
 * blacklist (also enforced by the IM relay) and complaints; the chat's date bar (gifts sent in the
 * chat, buying an agreed date's gift, confirming it done) and the rating after a date.
 */
public class MessageHandlers {

    /** The states of an invitation or a sign-up (the dating area's). */
    public static final int PENDING = DatingHandlers.PENDING, REFUSED = DatingHandlers.REFUSED,
            AGREED = DatingHandlers.AGREED, CANCELLED = DatingHandlers.CANCELLED;

    /**
     * An invitation (kind "invite": from -> to) or a sign-up to a date (kind "restrict" or "simple":
     * from signs up to the date of "to"), over the dating area's Invite / Enroll.
     */
    private static class DateRequest {
        DatingHandlers.Invite invite;
        DatingHandlers.Enroll enroll;
        String id;
        String kind;
        String fromId;
        String toId;
        long createTime;

        int state() {
            return invite != null ? invite.state : enroll.state;
        }

        String reason() {
            return invite != null ? invite.reason : enroll.reason;
        }

        void set(int state, String reason) {
            if (invite != null) {
                invite.state = state;
                invite.reason = reason;
            } else {
                enroll.state = state;
                enroll.reason = reason;
            }
        }
    }

    /** The invitations and sign-ups of the dating area, oldest first. */
    private static List<DateRequest> requests(Store store) {
        List<DateRequest> list = new ArrayList<>();
        DatingHandlers.State dating = DatingHandlers.state(store);
        for (DatingHandlers.Invite i : dating.invites) {
            DateRequest r = new DateRequest();
            r.invite = i;
            r.id = i.id;
            r.kind = "invite";
            r.fromId = i.userId;
            r.toId = i.targetId;
            r.createTime = i.createTime;
            list.add(r);
        }
        for (DatingHandlers.Enroll e : dating.enrolls) {
            DatingHandlers.Date date = DatingHandlers.date(store, e.dateId);
            if (date == null) {
                continue;
            }
            DateRequest r = new DateRequest();
            r.enroll = e;
            r.id = e.id;
            r.kind = e.kind == 1 ? "restrict" : "simple";
            r.fromId = e.userId;
            r.toId = date.userId;
            r.createTime = e.createTime;
            list.add(r);
        }
        list.sort(Comparator.comparingLong(r -> r.createTime));
        return list;
    }

    public static class Complaint {
        public String userId;
        public String targetId;
        public String targetName;
        public String reason;
        public String content;
    }

    public static class State {
        /** userId -> the users they dated (an agreed invitation or sign-up), minus those they removed. */
        public final Map<String, Set<String>> friends = new HashMap<>();
        /** userId -> the users they blocked, in the order blocked. */
        public final Map<String, Set<String>> blacklist = new HashMap<>();
        public final List<Complaint> complaints = new ArrayList<>();
        /** The chat's date bar per agreed invitation / sign-up id. */
        public final Map<String, Progress> progress = new HashMap<>();
        /** Sent gifts (GiftHandlers.Sent ids) whose outcome the sender / the receiver has acknowledged. */
        public final Set<String> senderKnown = new HashSet<>();
        public final Set<String> targetKnown = new HashSet<>();
    }

    /** An agreed date's progress: the man bought its gift (held in trust), each side confirmed it done. */
    public static class Progress {
        public boolean bought;
        public boolean manConfirm;
        public boolean womenConfirm;
    }

    /** Whether the user has blocked the other one (the relay drops the other's messages then). */
    public static boolean blocked(Store store, String userId, String otherId) {
        return set(store.area(State.class).blacklist, userId).contains(otherId);
    }

    private static Set<String> set(Map<String, Set<String>> map, String userId) {
        return map.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    private static ReqInfo<String> done(String msg) {
        ReqInfo<String> answer = StubServer.ok(null);
        answer.setMsg(msg);
        return answer;
    }

    private static int num(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One page (page from 1) of the list. */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int rows = Integer.parseInt(p.get("rows"));
        int from = (Integer.parseInt(p.get("page")) - 1) * rows;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + rows, all.size())));
    }

    private static DateRequest request(Store store, String id, String kind) {
        for (DateRequest r : requests(store)) {
            if (r.id.equals(id) && (kind == null ? !"invite".equals(r.kind) : kind.equals(r.kind))) {
                return r;
            }
        }
        return null;
    }

    /** The row of a date message as the viewer sees it. */
    private static SimpleDatedateMsg row(Store store, DateRequest r, String viewerId) {
        boolean mine = r.fromId.equals(viewerId);
        Store.User other = store.users.get(mine ? r.toId : r.fromId);
        boolean invite = "invite".equals(r.kind);
        SimpleDatedateMsg m = new SimpleDatedateMsg();
        m.setType((invite ? 1 : "restrict".equals(r.kind) ? 3 : 5) + (mine ? 0 : 1));
        m.setState(r.state());
        m.setTargetId(other.id());
        m.setNick(other.get("nick"));
        m.setHeadImage(other.get("userheads"));
        m.setCreateTime(r.createTime);
        if (invite) {
            m.setInviteId(r.id);
        } else {
            m.setEnrollId(r.id);
        }
        String what = invite ? "邀约" : "报名";
        String detail;
        if (r.state() == PENDING) {
            detail = mine ? "您向TA发出了" + what + "，等待对方回复" : "TA向您发出了" + what;
        } else if (r.state() == REFUSED) {
            detail = mine ? "由于\"" + r.reason() + "\",对方拒绝了您的" + what : "由于\"" + r.reason() + "\",您拒绝了对方的" + what;
        } else {
            detail = mine ? "您取消了" + what : "对方取消了" + what;
        }
        m.setDetail(detail);
        return m;
    }

    /** The receiver agrees: the two have dated (each sees the other among the people dated). */
    private static Object agree(Store store, Map<String, String> p, String kind, String idField) {
        Store.User user = store.auth(p);
        if (user == null) {
            return StubServer.goLogin();
        }
        DateRequest r = request(store, p.get(idField), kind);
        if (r == null || !r.toId.equals(user.id()) || r.state() != PENDING) {
            return StubServer.fail("该" + ("invite".equals(r == null ? kind : r.kind) ? "邀约" : "报名") + "已失效");
        }
        if (!DatingHandlers.use(user, "accept")) {
            return StubServer.status("407", "接受次数已用完");
        }
        r.set(AGREED, null);
        State state = store.area(State.class);
        set(state.friends, r.fromId).add(r.toId);
        set(state.friends, r.toId).add(r.fromId);
        return done("已同意");
    }

    /** The receiver refuses with a reason. */
    private static Object refuse(Store store, Map<String, String> p, String kind, String idField) {
        Store.User user = store.auth(p);
        if (user == null) {
            return StubServer.goLogin();
        }
        DateRequest r = request(store, p.get(idField), kind);
        if (r == null || !r.toId.equals(user.id()) || r.state() != PENDING) {
            return StubServer.fail("已失效");
        }
        r.set(REFUSED, p.get("reason"));
        if (r.invite != null && r.invite.diamonds > 0) {
            // The inviter's diamonds come back on refusal.
            Store.User inviter = store.users.get(r.fromId);
            inviter.appUser.addProperty("diamondNum", String.valueOf(num(inviter.get("diamondNum")) + r.invite.diamonds));
        }
        return done("已拒绝");
    }

    /** The sender cancels. */
    private static Object cancel(Store store, Map<String, String> p, String kind, String idField) {
        Store.User user = store.auth(p);
        if (user == null) {
            return StubServer.goLogin();
        }
        DateRequest r = request(store, p.get(idField), kind);
        if (r == null || !r.fromId.equals(user.id()) || r.state() != PENDING) {
            return StubServer.fail("已失效");
        }
        r.set(CANCELLED, null);
        return done("取消成功");
    }

    /** Metres between two users' last positions, or null when one is unknown. */
    private static Double distance(EngagementHandlers.Position a, EngagementHandlers.Position b) {
        if (a == null || b == null) {
            return null;
        }
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double c = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return 6371000 * Math.acos(Math.max(-1, Math.min(1, c)));
    }

    private static boolean between(DateRequest r, String userId, String otherId) {
        return r.fromId.equals(userId) && r.toId.equals(otherId) || r.toId.equals(userId) && r.fromId.equals(otherId);
    }

    private static Progress progress(Store store, DateRequest r) {
        return store.area(State.class).progress.computeIfAbsent(r.id, k -> new Progress());
    }

    /** The gift of an invitation, or of the date signed up to. */
    private static String giftId(Store store, DateRequest r) {
        return r.invite != null ? r.invite.giftId : DatingHandlers.date(store, r.enroll.dateId).giftId;
    }

    /**
     * One side confirms the date done (after the gift was bought); once both have, the gift goes to
     * the woman's gift box (a sent gift both have seen) and the date leaves the chat's bar.
     */
    private static Object confirmFinish(Store store, Map<String, String> p, DateRequest r) {
        Store.User user = store.auth(p);
        if (user == null) {
            return StubServer.goLogin();
        }
        if (r == null || r.state() != AGREED || !r.fromId.equals(user.id()) && !r.toId.equals(user.id())
                || !progress(store, r).bought) {
            return StubServer.fail("约会不存在或礼物未兑换");
        }
        Progress pr = progress(store, r);
        if ("2".equals(user.get("sex"))) {
            pr.womenConfirm = true;
        } else {
            pr.manConfirm = true;
        }
        if (pr.manConfirm && pr.womenConfirm) {
            Store.User other = store.users.get(r.fromId.equals(user.id()) ? r.toId : r.fromId);
            boolean woman = "2".equals(user.get("sex"));
            GiftHandlers.Sent sent = new GiftHandlers.Sent();
            sent.id = store.newId();
            sent.senderId = woman ? other.id() : user.id();
            sent.targetId = woman ? user.id() : other.id();
            sent.giftId = giftId(store, r);
            sent.state = AGREED;
            sent.createTime = System.currentTimeMillis();
            GiftHandlers.state(store).sent.add(sent);
            store.area(State.class).senderKnown.add(sent.id);
            store.area(State.class).targetKnown.add(sent.id);
        }
        return done("确认成功");
    }

    /** The receiver of a pending gift accepts it (it stays in their gift box) or refuses it. */
    private static Object answerGift(Store store, Map<String, String> p, int answer) {
        Store.User user = store.auth(p);
        if (user == null) {
            return StubServer.goLogin();
        }
        for (GiftHandlers.Sent sent : GiftHandlers.state(store).sent) {
            if (sent.id.equals(p.get("baisongId")) && sent.targetId.equals(user.id()) && sent.state == PENDING) {
                sent.state = answer;
                return done(answer == AGREED ? "已接受" : "已拒绝");
            }
        }
        return StubServer.fail("礼物已处理");
    }

    /** The sender (or receiver) of an answered gift has seen the outcome. */
    private static Object know(Store store, Map<String, String> p, boolean sender) {
        Store.User user = store.auth(p);
        if (user == null) {
            return StubServer.goLogin();
        }
        for (GiftHandlers.Sent sent : GiftHandlers.state(store).sent) {
            if (sent.id.equals(p.get("baisongId")) && (sender ? sent.senderId : sent.targetId).equals(user.id())) {
                (sender ? store.area(State.class).senderKnown : store.area(State.class).targetKnown).add(sent.id);
                return done("");
            }
        }
        return StubServer.fail("礼物不存在");
    }

    /** The rating of targetId by the user for an agreed date (dateId: the date or the invitation), once. */
    private static Object review(Store store, Map<String, String> p, String content, int level) {
        Store.User user = store.auth(p);
        if (user == null) {
            return StubServer.goLogin();
        }
        boolean dated = false;
        for (DateRequest r : requests(store)) {
            String id = r.invite != null ? r.id : r.enroll.dateId;
            dated |= id.equals(p.get("dateId")) && r.state() == AGREED && between(r, user.id(), p.get("targetId"));
        }
        for (GiftHandlers.Review r : GiftHandlers.state(store).reviews) {
            dated &= !(r.dateId.equals(p.get("dateId")) && r.fromId.equals(user.id()));
        }
        if (!dated) {
            return StubServer.fail("不能评价");
        }
        GiftHandlers.Review review = new GiftHandlers.Review();
        review.dateId = p.get("dateId");
        review.fromId = user.id();
        review.targetId = p.get("targetId");
        review.content = content;
        review.starLevel = level;
        GiftHandlers.state(store).reviews.add(review);
        return done("评价成功");
    }

    public static void register(StubServer s) {
        s.on("simpleDatedateMsg", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            List<SimpleDatedateMsg> list = new ArrayList<>();
            List<DateRequest> requests = requests(store);
            for (int i = requests.size() - 1; i >= 0; i--) {
                DateRequest r = requests.get(i);
                if (r.state() != AGREED && (r.fromId.equals(user.id()) || r.toId.equals(user.id()))) {
                    list.add(row(store, r, user.id()));
                }
            }
            return StubServer.ok(page(list, p));
        });
        s.on("inviteAgree", (p, store) -> agree(store, p, "invite", "inviteId"));
        s.on("inviteExamineAgree", (p, store) -> agree(store, p, "invite", "inviteId"));
        s.on("restrictEnrollAgree", (p, store) -> agree(store, p, "restrict", "enrollId"));
        s.on("simpleEnrollAgree", (p, store) -> agree(store, p, "simple", "enrollId"));
        s.on("inviteDisAgree", (p, store) -> refuse(store, p, "invite", "inviteId"));
        s.on("inviteExamineDisAgree", (p, store) -> refuse(store, p, "invite", "inviteId"));
        s.on("restrictEnrolldisAgree", (p, store) -> refuse(store, p, "restrict", "enrollId"));
        s.on("simpleEnrolldisAgree", (p, store) -> refuse(store, p, "simple", "enrollId"));
        s.on("inviteDelete", (p, store) -> cancel(store, p, "invite", "inviteId"));
        s.on("inviteExamineDelete", (p, store) -> cancel(store, p, "invite", "inviteId"));
        s.on("restrictEnrolldisEnroll", (p, store) -> cancel(store, p, "restrict", "enrollId"));
        s.on("simpleEnrolldisEnroll", (p, store) -> cancel(store, p, "simple", "enrollId"));

        s.on("simpleDateFriend", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            List<SimpleDateFriend> list = new ArrayList<>();
            for (String id : set(store.area(State.class).friends, user.id())) {
                if (blocked(store, user.id(), id)) {
                    continue;
                }
                Store.User friend = store.users.get(id);
                SimpleDateFriend f = new SimpleDateFriend();
                f.setId(id);
                f.setNick(friend.get("nick"));
                f.setHeadImage(friend.get("userheads"));
                f.setSex(friend.get("sex"));
                f.setAge(friend.get("age"));
                f.setHeight(Store.str(friend.userDesc, "bodyHeight"));
                f.setProvince(friend.get("province"));
                f.setCity(friend.get("city"));
                list.add(f);
            }
            return StubServer.ok(list);
        });
        s.on("simpleDateeleteFriend", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            set(store.area(State.class).friends, user.id()).remove(p.get("targetId"));
            return done("删除成功");
        });

        s.on("visitorRecord", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            // The latest visit of each visitor, newest first; type "1": nearest first.
            EngagementHandlers.State engagement = EngagementHandlers.state(store);
            Map<String, EngagementHandlers.Visit> latest = new HashMap<>();
            for (EngagementHandlers.Visit v : engagement.visits) {
                if (v.targetId.equals(user.id()) && !v.visitorId.equals(user.id())) {
                    latest.put(v.visitorId, v);
                }
            }
            List<VisitorRecord> list = new ArrayList<>();
            for (EngagementHandlers.Visit v : latest.values()) {
                Store.User visitor = store.users.get(v.visitorId);
                VisitorRecord r = new VisitorRecord();
                r.setId(visitor.id());
                r.setNick(visitor.get("nick"));
                r.setHeadImage(visitor.get("userheads"));
                r.setSex(num(visitor.get("sex")));
                r.setAge(num(visitor.get("age")));
                r.setHeight(num(Store.str(visitor.userDesc, "bodyHeight")));
                r.setProvince(visitor.get("province"));
                r.setCity(visitor.get("city"));
                Double d = distance(engagement.positions.get(user.id()), engagement.positions.get(visitor.id()));
                r.setDistance(d == null ? "" : String.valueOf(Math.round(d)));
                r.setVisitorTime(v.time);
                list.add(r);
            }
            list.sort(Comparator.comparingLong(VisitorRecord::getVisitorTime).reversed());
            if ("1".equals(p.get("type"))) {
                list.sort(Comparator.comparingDouble(r -> r.getDistance().isEmpty() ? Double.MAX_VALUE : Double.parseDouble(r.getDistance())));
            }
            return StubServer.ok(page(list, p));
        });

        s.on("blackListAdd", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            if (!store.users.containsKey(p.get("targetId"))) {
                return StubServer.fail("用户不存在");
            }
            set(store.area(State.class).blacklist, user.id()).add(p.get("targetId"));
            return done("拉黑成功");
        });
        s.on("blackListDelete", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            set(store.area(State.class).blacklist, user.id()).remove(p.get("targetId"));
            return done("已移出黑名单");
        });
        s.on("blackListSelectAll", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            List<BlackListSelectAll> list = new ArrayList<>();
            for (String id : set(store.area(State.class).blacklist, user.id())) {
                Store.User other = store.users.get(id);
                BlackListSelectAll b = new BlackListSelectAll();
                b.setId(id);
                b.setNick(other.get("nick"));
                b.setHeadImage(other.get("userheads"));
                b.setSex(num(other.get("sex")));
                b.setAge(num(other.get("age")));
                b.setBodyHeight(num(Store.str(other.userDesc, "bodyHeight")));
                b.setProvince(other.get("province"));
                b.setCity(other.get("city"));
                list.add(b);
            }
            return StubServer.ok(page(list, p));
        });

        // The chat's date bar: the two users' unfinished agreed invitation or sign-up, and the gifts
        // one sent the other (newest first).
        s.on("chatManData", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            State state = store.area(State.class);
            ChatData data = new ChatData();
            for (DateRequest r : requests(store)) {
                Progress pr = progress(store, r);
                if (!between(r, user.id(), p.get("targetId")) || r.state() != AGREED || pr.manConfirm && pr.womenConfirm) {
                    continue;
                }
                JsonObject g = DatingHandlers.gift(store, giftId(store, r));
                String barState = pr.bought ? "2" : "1", image = Store.str(g, "image");
                String man = pr.manConfirm ? "1" : "0", women = pr.womenConfirm ? "1" : "0";
                if ("invite".equals(r.kind)) {
                    ChatData.InviteBean invite = new ChatData.InviteBean();
                    invite.setId(r.id);
                    invite.setGiftId(Store.str(g, "id"));
                    invite.setState(barState);
                    invite.setGiftImage(image);
                    invite.setManConfirm(man);
                    invite.setWomenConfirm(women);
                    data.setInvite(invite);
                    data.setInviteGift(store.as(g, ChatData.InviteGift.class));
                } else {
                    data.setEnrollId(r.id);
                    data.setDateGift(store.as(g, ChatData.DateGift.class));
                    if ("restrict".equals(r.kind)) {
                        ChatData.RestrictDate date = new ChatData.RestrictDate();
                        date.setId(r.enroll.dateId);
                        date.setState(barState);
                        date.setGiftImage(image);
                        date.setManConfirm(man);
                        date.setWomenConfirm(women);
                        data.setRestrictDate(date);
                    } else {
                        ChatData.SimpleDate date = new ChatData.SimpleDate();
                        date.setId(r.enroll.dateId);
                        date.setState(barState);
                        date.setGiftImage(image);
                        date.setManConfirm(man);
                        date.setWomenConfirm(women);
                        data.setSimpleDate(date);
                    }
                }
            }
            List<BaiSong> gifts = new ArrayList<>();
            for (GiftHandlers.Sent sent : GiftHandlers.state(store).sent) {
                boolean mine = sent.senderId.equals(user.id());
                if (!(mine ? sent.targetId : sent.senderId).equals(p.get("targetId")) || !mine && !sent.targetId.equals(user.id())) {
                    continue;
                }
                BaiSong b = new BaiSong();
                b.setBaisongId(sent.id);
                b.setType(mine ? 1 : 2);
                b.setState(sent.state == PENDING ? 1 : sent.state == AGREED ? 2 : 3);
                b.setGiftImage(Store.str(DatingHandlers.gift(store, sent.giftId), "image"));
                b.setCreateTime(sent.createTime);
                b.setSenderFlag(state.senderKnown.contains(sent.id) ? 1 : 0);
                b.setTargetFlag(state.targetKnown.contains(sent.id) ? 1 : 0);
                gifts.add(0, b);
            }
            data.setBaisong(gifts);
            return StubServer.ok(data);
        });
        // The gift the other one wants (a woman's wish list) or wants to give (a man's).
        s.on("giftDateGift", (p, store) -> {
            if (store.auth(p) == null) {
                return StubServer.goLogin();
            }
            List<ManGiftSelectAll> wishes = GiftHandlers.list(GiftHandlers.state(store).wishes, p.get("targetId"));
            if (wishes.isEmpty()) {
                return StubServer.fail("TA还没有设置礼物");
            }
            ManGiftSelectAll w = wishes.get(0);
            GiftDateGift gift = new GiftDateGift();
            gift.setId(w.getId());
            gift.setName(w.getName());
            gift.setImage(w.getImage());
            gift.setPrice(w.getPrice());
            gift.setState(num(w.getState()));
            return StubServer.ok(gift);
        });
        // The man buys the agreed date's gift (type 1 restrict, 2 simple: dateId is the date; 3: the invitation).
        s.on("giftBuy", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            DateRequest r = null;
            for (DateRequest each : requests(store)) {
                String id = each.invite != null ? each.id : each.enroll.dateId;
                if (id.equals(p.get("dateId")) && ("3".equals(p.get("type"))) == (each.invite != null)
                        && between(each, user.id(), p.get("targetId")) && each.state() == AGREED) {
                    r = each;
                }
            }
            if (r == null || progress(store, r).bought) {
                return StubServer.fail("约会不存在或礼物已兑换");
            }
            JsonObject g = DatingHandlers.gift(store, giftId(store, r));
            if ("1".equals(Store.str(g, "state")) && !GiftHandlers.vip(user)) {
                return StubServer.fail("会员才能兑换VIP礼物");
            }
            int price = num(Store.str(g, "price")), diamonds = num(user.get("diamondNum"));
            if (diamonds < price) {
                return StubServer.status("403", "钻石余额不足");
            }
            user.appUser.addProperty("diamondNum", String.valueOf(diamonds - price));
            progress(store, r).bought = true;
            return done("兑换成功");
        });
        s.on("dateConfirmFinish", (p, store) -> confirmFinish(store, p, request(store, p.get("enrollId"), null)));
        s.on("inviteConfirmFinish", (p, store) -> confirmFinish(store, p, request(store, p.get("inviteId"), "invite")));
        s.on("acceptBai", (p, store) -> answerGift(store, p, AGREED));
        s.on("refuseBai", (p, store) -> answerGift(store, p, REFUSED));
        s.on("senderKnow", (p, store) -> know(store, p, true));
        s.on("targetKnow", (p, store) -> know(store, p, false));

        // Ratings after a date: tags by star level and the rated one's sex ("1" man, "2" woman).
        s.on("reviewStarSelectApp", (p, store) -> {
            if (store.auth(p) == null) {
                return StubServer.goLogin();
            }
            List<ReviewStar> list = new ArrayList<>();
            for (JsonElement e : store.seed.getAsJsonArray("reviewStars")) {
                JsonObject star = e.getAsJsonObject();
                if (Store.str(star, "level").equals(p.get("level")) && Store.str(star, "sex").equals(p.get("sex"))) {
                    list.add(store.as(star, ReviewStar.class));
                }
            }
            return StubServer.ok(page(list, p));
        });
        s.on("dateConfirmapprise", (p, store) -> {
            for (JsonElement e : store.seed.getAsJsonArray("reviewStars")) {
                JsonObject star = e.getAsJsonObject();
                if (Store.str(star, "id").equals(p.get("starId"))) {
                    return review(store, p, Store.str(star, "content"), num(Store.str(star, "level")));
                }
            }
            return store.auth(p) == null ? StubServer.goLogin() : StubServer.fail("评价不存在");
        });
        s.on("dateConfirmdefApprise", (p, store) -> review(store, p, "默认好评", 5));

        s.on("complaintAddComplaint", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            Complaint c = new Complaint();
            c.userId = user.id();
            c.targetId = p.get("targetId");
            c.targetName = p.get("targetName");
            c.reason = p.get("reason");
            c.content = p.get("content");
            store.area(State.class).complaints.add(c);
            return done("投诉成功");
        });
    }
}
