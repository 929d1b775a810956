package stubserver;

import com.google.gson.JsonElement;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.TrendsAddCheck;
import com.tordefen.lib_common.model.trends.SelectTrend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Server calls of the Dynamic screens: posts ("trends") of all users, near the user and the user's
 * own, likes/dislikes, complaints, deleting and publishing a post.
 */
public class DynamicHandlers {

    /** State of the area; use {@link #state} (seeds it from seed.json "trends" on first use). */
    public static class State {
        /** All posts, oldest first; read and change them only under synchronized (store). */
        public List<Post> posts = new ArrayList<>();
        /** Free posts used per "userId:date" (trendsAdd); seed "trendsFree" are free each day. */
        public Map<String, Integer> freeUsed = new HashMap<>();
        boolean seeded;
    }

    /** One post; author's nick/head/sex/age are read from the author's user when answered. */
    public static class Post {
        public String id;
        public String userId;
        public String content;
        public String image1;
        public String image2;
        public String image3;
        public String site;
        public String longitude;
        public String latitude;
        public long createTime;
        /** userId -> "1" (liked) or "2" (disliked). */
        public Map<String, String> actions = new LinkedHashMap<>();
        /** Users who complained about the post. */
        public Set<String> complaints = new LinkedHashSet<>();
        /** Users a list has shown the post to (its browse count). */
        public Set<String> viewers = new LinkedHashSet<>();
    }

    public static State state(Store store) {
        State state = store.area(State.class);
        if (!state.seeded) {
            state.seeded = true;
            if (store.seed.has("trends")) {
                for (JsonElement e : store.seed.getAsJsonArray("trends")) {
                    Post post = store.gson.fromJson(e, Post.class);
                    post.createTime = System.currentTimeMillis() - 60000L * (10 - state.posts.size());
                    state.posts.add(post);
                }
            }
        }
        return state;
    }

    /** One post as the viewer sees it: author's face, counts, the viewer's own action. */
    public static SelectTrend trend(Store store, Post post, String viewerId) {
        Store.User author = store.users.get(post.userId);
        SelectTrend t = new SelectTrend();
        t.setId(post.id);
        t.setUserId(post.userId);
        t.setNick(author.get("nick"));
        t.setHeadImage(author.get("userheads"));
        t.setSex(author.get("sex"));
        t.setAge(author.get("age"));
        t.setContent(post.content);
        t.setImage1(post.image1);
        t.setImage2(post.image2);
        t.setImage3(post.image3);
        t.setSite(post.site);
        t.setCreateTime(String.valueOf(post.createTime));
        t.setBrowseCount(String.valueOf(post.viewers.size()));
        t.setLaudCount(String.valueOf(count(post, "1")));
        t.setStampCount(String.valueOf(count(post, "2")));
        t.setAction(post.actions.getOrDefault(viewerId, "0"));
        return t;
    }

    /** One page (page from 1, rows per page) of the given posts, newest first, as the viewer sees them. */
    public static List<SelectTrend> page(Store store, List<Post> posts, Store.User viewer, String page, String rows) {
        int size = Integer.parseInt(rows);
        int from = (Integer.parseInt(page) - 1) * size;
        List<SelectTrend> list = new ArrayList<>();
        for (int i = posts.size() - 1 - from; i >= 0 && list.size() < size; i--) {
            Post post = posts.get(i);
            post.viewers.add(viewer.id());
            list.add(trend(store, post, viewer.id()));
        }
        return list;
    }

    private static int count(Post post, String action) {
        int n = 0;
        for (String a : post.actions.values()) {
            n += action.equals(a) ? 1 : 0;
        }
        return n;
    }

    private static Post find(Store store, String id) {
        for (Post post : state(store).posts) {
            if (post.id.equals(id)) {
                return post;
            }
        }
        return null;
    }

    /** Type "1" men's posts, "2" women's, anything else all. */
    private static boolean ofSex(Store store, Post post, String type) {
        return !"1".equals(type) && !"2".equals(type) || type.equals(store.users.get(post.userId).get("sex"));
    }

    private static int freeLeft(Store store, Store.User user) {
        return Math.max(0, store.seed.get("trendsFree").getAsInt()
                - state(store).freeUsed.getOrDefault(user.id() + ":" + LocalDate.now(), 0));
    }

    private static ReqInfo<String> done(String msg) {
        ReqInfo<String> answer = StubServer.ok(null);
        answer.setMsg(msg);
        return answer;
    }

    public static void register(StubServer s) {
        s.on("selectAllTrends", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            List<Post> posts = new ArrayList<>();
            for (Post post : state(store).posts) {
                if (ofSex(store, post, p.get("type"))) {
                    posts.add(post);
                }
            }
            return StubServer.ok(page(store, posts, user, p.get("page"), p.get("rows")));
        });
        // Near: posts of users in the viewer's city (of the last addPosition, else the profile's),
        // with the distance from the viewer's position to the post's place or its author's.
        s.on("selectNearTrends", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            List<Post> posts = new ArrayList<>();
            for (Post post : state(store).posts) {
                if (ofSex(store, post, p.get("type")) && city(store, user).equals(city(store, store.users.get(post.userId)))) {
                    posts.add(post);
                }
            }
            Map<String, EngagementHandlers.Position> positions = EngagementHandlers.state(store).positions;
            List<SelectTrend> list = page(store, posts, user, p.get("page"), p.get("rows"));
            for (SelectTrend t : list) {
                Post post = find(store, t.getId());
                EngagementHandlers.Position at = positions.get(post.userId);
                if (post.latitude != null && !post.latitude.isEmpty()) {
                    at = new EngagementHandlers.Position();
                    at.latitude = Double.parseDouble(post.latitude);
                    at.longitude = Double.parseDouble(post.longitude);
                }
                t.setDistance(EngagementHandlers.distance(positions.get(user.id()), at));
            }
            return StubServer.ok(list);
        });
        s.on("selectMyTrends", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            List<Post> posts = new ArrayList<>();
            for (Post post : state(store).posts) {
                if (post.userId.equals(user.id())) {
                    posts.add(post);
                }
            }
            return StubServer.ok(page(store, posts, user, p.get("page"), p.get("rows")));
        });
        // One action per user and post: a like or a dislike, taken back with deleteAction.
        s.on("addAction", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            Post post = find(store, p.get("trendsId"));
            if (post == null) {
                return StubServer.fail("动态不存在");
            }
            if (post.actions.containsKey(user.id())) {
                return StubServer.fail("1".equals(post.actions.get(user.id())) ? "已经点赞" : "已经点踩");
            }
            post.actions.put(user.id(), p.get("type"));
            return done("1".equals(p.get("type")) ? "点赞成功" : "点踩成功");
        });
        s.on("deleteAction", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            Post post = find(store, p.get("trendsId"));
            if (post == null || !p.get("type").equals(post.actions.get(user.id()))) {
                return StubServer.fail("未找到该操作");
            }
            post.actions.remove(user.id());
            return done("已取消");
        });
        s.on("trendsUpdateComplaint", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            Post post = find(store, p.get("trendsId"));
            if (post == null) {
                return StubServer.fail("动态不存在");
            }
            if (!post.complaints.add(user.id())) {
                return StubServer.fail("您已投诉过该动态");
            }
            return done("投诉成功，我们会尽快处理");
        });
        s.on("deleteTrends", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            Post post = find(store, p.get("trendsId"));
            if (post == null || !post.userId.equals(user.id())) {
                return StubServer.fail("只能删除自己的动态");
            }
            state(store).posts.remove(post);
            return done("删除成功");
        });
        s.on("trendsAddCheck", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            TrendsAddCheck check = new TrendsAddCheck();
            check.setDiamondNum(EngagementHandlers.num(user.get("diamondNum"), 0));
            check.setTrendsNum(freeLeft(store, user));
            check.setAndroidTrendsPrice(store.seed.get("trendsPrice").getAsString());
            return StubServer.ok(check);
        });
        // A free post while the day's free ones last, then one for trendsPrice diamonds; 403 when
        // the diamonds don't reach.
        s.on("trendsAdd", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            if (freeLeft(store, user) > 0) {
                state(store).freeUsed.merge(user.id() + ":" + LocalDate.now(), 1, Integer::sum);
            } else {
                int diamonds = EngagementHandlers.num(user.get("diamondNum"), 0);
                int price = store.seed.get("trendsPrice").getAsInt();
                if (diamonds < price) {
                    return StubServer.status("403", "钻石余额不足");
                }
                user.appUser.addProperty("diamondNum", String.valueOf(diamonds - price));
            }
            Post post = new Post();
            post.id = store.newId();
            post.userId = user.id();
            post.content = p.get("content");
            post.image1 = p.get("image1");
            post.image2 = p.get("image2");
            post.image3 = p.get("image3");
            post.site = p.get("site");
            post.longitude = p.get("longitude");
            post.latitude = p.get("latitude");
            post.createTime = System.currentTimeMillis();
            state(store).posts.add(post);
            return done("发布成功");
        });
    }

    static String city(Store store, Store.User user) {
        EngagementHandlers.Position at = EngagementHandlers.state(store).positions.get(user.id());
        return at != null && at.city != null ? at.city : String.valueOf(user.get("city"));
    }
}
