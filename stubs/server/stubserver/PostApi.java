// Stand-in for the app's server, used by the tests and the README's start command: community posts.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer.Refuse;
import stubserver.StubServer.Req;

/**
 * Community post lists (all, picked, followed users, by user, game or category), the category
 * page, banners, followed categories and games, post detail, publishing, deleting and reporting.
 */
final class PostApi {

    private final Store s;

    PostApi(Store store) {
        this.s = store;
    }

    void register(StubServer r) {
        r.on("/v1/Userposts/posts_list", false, this::list);
        r.on("/v1/Userposts/posts_list_cate", false, this::listByCate);
        r.on("/v1/Userposts/posts_list_cate1", false, this::catePage);
        r.on("/v1/User/sift_posts_list", false, this::siftList);
        r.on("/Userposts/get_banner", false, q -> s.bannerList("community"));
        r.on("/v1/Userposts/get_follow_catev2", true, this::followedCates);
        r.on("/v1/Userposts/info", false, this::detail);
        r.on("/v1/Userposts/add_posts", true, this::add);
        r.on("/v1/Userposts/del", true, this::delete);
        r.on("/v1/Userposts/reportPosts", true, this::report);
    }

    private JSONObject page(List<Store.Post> list, Req q) {
        return s.page(list, q.page(), Store.PER_PAGE, p -> s.postJson(p, q.user));
    }

    /**
     * type "sift" (picked), "follow" (authors the caller follows) or empty (all), optionally
     * narrowed by user_id or game_id. An invisible user's posts are shown only to that user.
     */
    private Object list(Req q) {
        String type = q.str("type");
        Store.User viewer = q.user;
        if ("follow".equals(type)) {
            viewer = q.me();
        }
        List<Store.Post> list = s.visiblePosts(viewer);
        if ("sift".equals(type)) {
            list.removeIf(p -> !"Y".equals(p.sift));
        }
        if ("follow".equals(type)) {
            Store.User me = viewer;
            list.removeIf(p -> !s.follows(me, "user", p.userId));
        }
        if (!q.str("user_id").isEmpty()) {
            int userId = q.num("user_id", 0);
            Store.User author = s.user(userId);
            boolean hidden = author != null && "Y".equals(author.isInvisible) && (viewer == null || viewer.id != userId);
            list.removeIf(p -> p.userId != userId || hidden);
        }
        if (!q.str("game_id").isEmpty()) {
            int gameId = q.num("game_id", 0);
            list.removeIf(p -> p.gameId != gameId);
        }
        return page(list, q);
    }

    private Store.Cate cate(Req q) {
        Store.Cate cate = s.cate(q.num("cate_id", 0));
        if (cate == null) {
            throw new Refuse("版块不存在");
        }
        return cate;
    }

    private List<Store.Post> inCate(Store.Cate cate, Store.User viewer) {
        return s.visiblePosts(viewer).stream().filter(p -> p.cateIds.contains(cate.id)).collect(Collectors.toList());
    }

    private Object listByCate(Req q) {
        return page(inCate(cate(q), q.user), q);
    }

    /** The category page: posts_list, follow_cate (0/1), follow_cate_num and banner. */
    private Object catePage(Req q) {
        Store.Cate cate = cate(q);
        List<Store.Post> posts = inCate(cate, q.user);
        JSONArray banner = new JSONArray();
        for (Store.Post p : posts) {
            if (!p.images.isEmpty() && banner.size() < 3) {
                JSONObject b = Store.obj();
                b.put("id", p.id);
                b.put("name", Store.plain(p.content));
                b.put("image", s.url(p.images.get(0)));
                b.put("post_id", p.id);
                banner.add(b);
            }
        }
        JSONObject o = Store.obj();
        o.put("posts_list", page(posts, q));
        o.put("follow_cate", s.follows(q.user, "pcate", cate.id) ? 1 : 0);
        o.put("follow_cate_num", s.count(s.follows, "pcate", null, cate.id));
        o.put("banner", banner);
        return o;
    }

    private Object siftList(Req q) {
        List<Store.Post> list = s.visiblePosts(q.user);
        list.removeIf(p -> !"Y".equals(p.sift));
        return page(list, q);
    }

    /** The caller's followed platform categories and games (AttentionItem rows). */
    private Object followedCates(Req q) {
        Store.User me = q.me();
        JSONArray array = new JSONArray();
        s.follows.stream().filter(m -> m.userId == me.id && ("pcate".equals(m.type) || "game".equals(m.type)))
                .sorted(Comparator.comparingLong((Store.Mark m) -> m.time).reversed())
                .forEach(m -> {
                    int followers = s.count(s.follows, m.type, null, m.targetId);
                    JSONObject o = Store.obj();
                    if ("pcate".equals(m.type)) {
                        Store.Cate c = s.cate(m.targetId);
                        if (c == null) {
                            return;
                        }
                        o.put("id", c.id);
                        o.put("name", c.name);
                        o.put("image", s.url(c.image));
                        o.put("colorvalue", c.colorvalue);
                    } else {
                        Store.Game g = s.game(m.targetId);
                        if (g == null) {
                            return;
                        }
                        o.put("id", g.id);
                        o.put("name", g.name);
                        o.put("image", g.images.isEmpty() ? "" : s.url(g.images.get(0)));
                    }
                    o.put("type", m.type);
                    o.put("follow_num", followers);
                    o.put("follow_num_str", Store.numStr(followers) + "人关注");
                    array.add(o);
                });
        return array;
    }

    private Object detail(Req q) {
        Store.Post p = s.post(q.num("id", 0));
        if (p == null) {
            throw new Refuse("帖子不存在");
        }
        s.browse(q.user, "tiezi", p.id);
        return s.postJson(p, q.user);
    }

    /** images and cate_id are comma lists; a "#game name#" in the text links the post to that game. */
    private Object add(Req q) {
        Store.User me = q.me();
        String content = q.str("content");
        if (Store.plain(content).isEmpty() && q.str("images").isEmpty()) {
            throw new Refuse("内容不能为空");
        }
        Store.Post p = new Store.Post();
        p.id = s.nextId("post");
        p.userId = me.id;
        p.content = content;
        p.images = Store.csv(q.str("images")).stream().map(s::storedPath).collect(Collectors.toList());
        p.cateIds = Store.ids(q.str("cate_id")).stream().filter(id -> s.cate(id) != null).collect(Collectors.toList());
        p.sift = "N";
        p.createtime = Store.now();
        for (Store.Game g : s.games) {
            if (content.contains("#" + g.name + "#")) {
                p.gameId = g.id;
                if (p.cateIds.isEmpty() && !g.cateIds.isEmpty()) {
                    // Without a chosen category the post goes under the game's first platform.
                    p.cateIds.add(g.cateIds.get(0));
                }
                break;
            }
        }
        s.posts.add(p);
        JSONObject data = s.reward(me, "subposts", 5, 2, "发布帖子");
        data.put("id", p.id);
        q.msg = "发布成功";
        return data;
    }

    private Object delete(Req q) {
        Store.User me = q.me();
        Store.Post p = s.post(q.num("id", 0));
        if (p == null) {
            throw new Refuse("帖子不存在");
        }
        if (p.userId != me.id) {
            throw new Refuse("只能删除自己的帖子");
        }
        p.deleted = true;
        q.msg = "删除成功";
        return null;
    }

    private Object report(Req q) {
        Store.User me = q.me();
        Store.Post p = s.post(q.num("post_id", 0));
        if (p == null) {
            throw new Refuse("帖子不存在");
        }
        if (q.str("content").isEmpty()) {
            throw new Refuse("请填写举报内容");
        }
        Store.Report r = new Store.Report();
        r.id = s.nextId("report");
        r.userId = me.id;
        r.kind = "post";
        r.targetId = p.id;
        r.content = q.str("content");
        r.time = Store.now();
        s.reports.add(r);
        q.msg = "举报已提交";
        return null;
    }
}
