// Stand-in for the app's server, used by the tests and the README's start command: comments, likes and collections.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Refuse;
import stubserver.StubServer.Req;

/**
 * Comments and replies on news ("zixun"), posts ("tiezi") and games ("game", with a score),
 * likes and "cai" on news, posts and comments, collections of news and posts, and the caller's
 * comments made and received.
 */
final class CommentApi {

    private final Store s;

    CommentApi(Store store) {
        this.s = store;
    }

    void register(StubServer r) {
        r.on("/v1/Comment/index", false, this::list);
        r.on("/Comment/add_comment", true, this::add);
        r.on("/Userlike/add_like", true, this::like);
        r.on("/Userlike/del_like", true, this::unlike);
        r.on("/v1/Userlike/del_like", true, this::unlike);
        r.on("/Collection/collection", true, this::collect);
        r.on("/Collection/del_collection", true, this::uncollect);
        r.on("/v1/User/my_comment", true, this::mine);
        r.on("/User/my_post_comment", true, this::received);
    }

    /** Refuses unless type/id name an existing news, post or game. */
    private void checkTarget(String type, int id) {
        boolean ok;
        if ("zixun".equals(type)) {
            ok = s.newsItem(id) != null;
        } else if ("tiezi".equals(type)) {
            ok = s.post(id) != null;
        } else if ("game".equals(type)) {
            ok = s.game(id) != null;
        } else if ("comment".equals(type)) {
            ok = s.comment(id) != null;
        } else {
            throw new Refuse("类型不正确");
        }
        if (!ok) {
            throw new Refuse("内容不存在");
        }
    }

    /**
     * id, type, order_type (createtime|like_num), order (desc|asc), optional page: top-level
     * comments with their replies in child_comment (CommentItemWrapEntity).
     */
    private Object list(Req q) {
        String type = q.str("type");
        int id = q.num("id", 0);
        checkTarget(type, id);
        boolean byLikes = "like_num".equals(q.str("order_type"));
        Comparator<Store.Comment> order = byLikes
                ? Comparator.comparingInt((Store.Comment c) -> s.count(s.likes, "comment", "like_num", c.id))
                        .thenComparingLong(c -> c.createtime)
                : Comparator.comparingLong((Store.Comment c) -> c.createtime).thenComparingInt(c -> c.id);
        if (!"asc".equals(q.str("order"))) {
            order = order.reversed();
        }
        List<Store.Comment> top = new ArrayList<>();
        for (Store.Comment c : s.comments) {
            if (c.pid == 0 && c.dataId == id && type.equals(c.type) && !s.blacklisted(q.user, c.userId)) {
                top.add(c);
            }
        }
        top.sort(order);
        int perPage = q.params.containsKey("page") ? Store.PER_PAGE : Math.max(1, top.size());
        JSONObject o = s.page(top, q.page(), perPage, c -> s.commentJson(c, q.user, true));
        o.put("comment_num", s.commentCount(type, id));
        return o;
    }

    /**
     * id (the news/post/game), content, pid (thread parent, "" for top level), quote_id (the
     * comment quoted), image, type and score (games). Answers the task reward {money, score}.
     */
    private Object add(Req q) {
        Store.User me = q.me();
        String type = q.str("type");
        int id = q.num("id", 0);
        checkTarget(type, id);
        if ("comment".equals(type)) {
            throw new Refuse("类型不正确");
        }
        String content = q.str("content");
        if (Store.plain(content).isEmpty() && q.str("image").isEmpty()) {
            throw new Refuse("评论内容不能为空");
        }
        Store.Comment c = new Store.Comment();
        c.id = s.nextId("comment");
        c.type = type;
        c.dataId = id;
        c.userId = me.id;
        c.content = content;
        c.image = s.storedPath(q.str("image"));
        c.createtime = Store.now();
        int pid = q.num("pid", 0);
        if (pid != 0) {
            Store.Comment parent = s.comment(pid);
            if (parent == null || parent.dataId != id || !type.equals(parent.type)) {
                throw new Refuse("回复的评论不存在");
            }
            c.pid = parent.pid == 0 ? parent.id : parent.pid;
        }
        int quoteId = q.num("quote_id", 0);
        if (quoteId != 0) {
            if (s.comment(quoteId) == null) {
                throw new Refuse("引用的评论不存在");
            }
            c.quoteId = quoteId;
        }
        c.score = "0";
        if ("game".equals(type) && c.pid == 0) {
            double score;
            try {
                score = Double.parseDouble(q.str("score").isEmpty() ? "5" : q.str("score"));
            } catch (NumberFormatException e) {
                throw new Refuse("评分不正确");
            }
            c.score = String.format("%.1f", Math.max(0, Math.min(5, score)));
        }
        s.comments.add(c);
        JSONObject data = s.reward(me, "comment", 2, 1, "发表评论");
        data.put("id", c.id);
        q.msg = "评论成功";
        return data;
    }

    private String act(Req q) {
        String act = q.str("act").isEmpty() ? "like_num" : q.str("act");
        if (!"like_num".equals(act) && !"cai_num".equals(act)) {
            throw new Refuse("参数错误");
        }
        return act;
    }

    private JSONObject likeState(Store.User me, String type, int id) {
        JSONObject o = Store.obj();
        o.put("like_num", s.count(s.likes, type, "like_num", id));
        o.put("cai_num", s.count(s.likes, type, "cai_num", id));
        o.put("is_like", s.has(s.likes, me, type, "like_num", id));
        o.put("is_cai", s.has(s.likes, me, type, "cai_num", id));
        return o;
    }

    /** type zixun|tiezi|comment, act like_num|cai_num; a like clears a cai and the other way round. */
    private Object like(Req q) {
        Store.User me = q.me();
        String type = q.str("type");
        int id = q.num("id", 0);
        checkTarget(type, id);
        String act = act(q);
        s.unset(s.likes, me.id, type, "like_num".equals(act) ? "cai_num" : "like_num", id);
        s.set(s.likes, me.id, type, act, id);
        q.msg = "like_num".equals(act) ? "点赞成功" : "已踩";
        return likeState(me, type, id);
    }

    private Object unlike(Req q) {
        Store.User me = q.me();
        String type = q.str("type");
        int id = q.num("id", 0);
        checkTarget(type, id);
        String act = act(q);
        s.unset(s.likes, me.id, type, act, id);
        q.msg = "已取消";
        return likeState(me, type, id);
    }

    private JSONObject collectState(Store.User me, String type, int id) {
        JSONObject o = Store.obj();
        o.put("is_collection", s.has(s.collections, me, type, null, id));
        o.put("collection_num", s.count(s.collections, type, null, id));
        return o;
    }

    private Object collect(Req q) {
        Store.User me = q.me();
        String type = q.str("type");
        int id = q.num("id", 0);
        if (!"zixun".equals(type) && !"tiezi".equals(type)) {
            throw new Refuse("类型不正确");
        }
        checkTarget(type, id);
        s.set(s.collections, me.id, type, null, id);
        q.msg = "收藏成功";
        return collectState(me, type, id);
    }

    private Object uncollect(Req q) {
        Store.User me = q.me();
        String type = q.str("type");
        int id = q.num("id", 0);
        s.unset(s.collections, me.id, type, null, id);
        q.msg = "已取消收藏";
        return collectState(me, type, id);
    }

    /** A row of "my comments" or "comments on my content" (CommentOut). */
    private JSONObject outRow(Store.Comment c) {
        JSONObject target = s.target(c.type, c.dataId);
        JSONObject o = Store.obj();
        o.put("id", c.id);
        o.put("user_id", c.userId);
        o.put("user", s.userBrief(c.userId));
        o.put("content", Store.plain(c.content));
        o.put("type", c.type);
        o.put("data_id", c.dataId);
        o.put("title", target.getString("title"));
        o.put("createtime", Store.timeText(c.createtime));
        return o;
    }

    private Object mine(Req q) {
        Store.User me = q.me();
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : s.comments) {
            if (c.userId == me.id) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((Store.Comment c) -> c.createtime).reversed());
        return s.page(list, q.page(), Store.PER_PAGE, this::outRow);
    }

    /** Others' comments on the caller's posts, and replies or quotes of the caller's comments. */
    private Object received(Req q) {
        Store.User me = q.me();
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : s.comments) {
            if (c.userId != me.id && s.receivedBy(c, me.id)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((Store.Comment c) -> c.createtime).reversed());
        return s.page(list, q.page(), Store.PER_PAGE, this::outRow);
    }
}
