// Stand-in for the app's server, used by the tests and the README's start command: profit, tasks, feedback, messages and the "mine" lists.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import stubserver.StubServer.Refuse;
import stubserver.StubServer.Req;

/**
 * The task centre, sign-in and share rewards, score and money ledgers, feedback, system messages
 * and unread counts, browsing history, collections and likes lists, the emoji list, single pages
 * (about, privacy, agreement) and the splash image.
 */
final class MiscApi {

    private final Store s;

    MiscApi(Store store) {
        this.s = store;
    }

    void register(StubServer r) {
        r.on("/v1/User/task_center", true, this::taskCenter);
        r.on("/v1/User/do_sign", true, this::sign);
        r.on("/v1/User/do_share", true, this::share);
        r.on("/v1/User/get_user_money_log", true, q -> ledger(q, "money"));
        r.on("/v1/User/get_user_score_log", true, q -> ledger(q, "score"));
        r.on("/User/user_feedback", true, this::feedback);
        r.on("/User/user_feedback_list", true, this::feedbackList);
        r.on("/User/user_feedback_info", true, this::feedbackInfo);
        r.on("/User/sys_msg", true, this::sysMsgs);
        r.on("/v1/user/get_nrmsg_num", true, this::unread);
        r.on("/v1/user/read_msg", true, this::read);
        r.on("/v1/User/browse_news", true, this::browseNews);
        r.on("/v1/User/browse_posts", true, this::browsePosts);
        r.on("/v1/User/del_browse", true, this::clearBrowse);
        r.on("/v1/User/collection_news", true, this::collectedNews);
        r.on("/v1/User/collection_posts", true, this::collectedPosts);
        r.on("/v1/User/like_news", true, this::likedNews);
        r.on("/v1/User/like_posts", true, this::likedPosts);
        r.on("/v1/User/emoji", false, this::emoji);
        r.on("/User/get_page_new", false, this::singlePage);
        r.on("/v1/Index/get_start_image", false, this::splash);
    }

    // ---- tasks and ledgers ------------------------------------------------------------------

    private Object taskCenter(Req q) {
        Store.User me = q.me();
        JSONObject o = Store.obj();
        o.put("score", me.score);
        o.put("virtual_money", me.money);
        o.put("qd_status", s.doneToday(me, "sign"));
        o.put("comment_status", s.doneToday(me, "comment"));
        o.put("subposts_status", s.doneToday(me, "subposts"));
        o.put("share_status", s.doneToday(me, "share"));
        o.put("question_status", s.doneToday(me, "question"));
        o.put("gxdt_status", s.doneToday(me, "gxdt"));
        return o;
    }

    private Object sign(Req q) {
        Store.User me = q.me();
        if (s.doneToday(me, "sign")) {
            throw new Refuse("今天已经签到过了");
        }
        q.msg = "签到成功";
        return s.reward(me, "sign", 10, 1, "每日签到");
    }

    private Object share(Req q) {
        q.msg = "分享成功";
        return s.reward(q.me(), "share", 5, 1, "分享");
    }

    /** MyMoney / MyPoint rows: amount as text, flag "+" or "-", memo and date. */
    private Object ledger(Req q, String kind) {
        Store.User me = q.me();
        List<Store.Ledger> list = new ArrayList<>();
        for (Store.Ledger l : s.ledgers) {
            if (l.userId == me.id && kind.equals(l.kind)) {
                list.add(l);
            }
        }
        list.sort(Comparator.comparingLong((Store.Ledger l) -> l.time).thenComparingInt(l -> l.id).reversed());
        return s.page(list, q.page(), Store.PER_PAGE, l -> {
            String flag = l.amount < 0 ? "-" : "+";
            JSONObject o = Store.obj();
            o.put("id", l.id);
            o.put("memo", l.memo);
            o.put("flag", flag);
            o.put(kind.equals("money") ? "virtual_money" : "score", flag + Math.abs(l.amount));
            o.put("createtime", Store.dateText(l.time));
            return o;
        });
    }

    // ---- feedback and messages --------------------------------------------------------------

    private Object feedback(Req q) {
        Store.User me = q.me();
        if (q.str("content").isEmpty()) {
            throw new Refuse("请填写反馈内容");
        }
        Store.Feedback f = new Store.Feedback();
        f.id = s.nextId("feedback");
        f.userId = me.id;
        f.title = q.str("title");
        f.content = q.str("content");
        List<String> images = new ArrayList<>();
        for (String image : Store.csv(q.str("images"))) {
            images.add(s.storedPath(image));
        }
        f.images = String.join(",", images);
        f.time = Store.now();
        s.feedbacks.add(f);
        s.sysMsg(me.id, "反馈已收到", "感谢你的反馈，我们会尽快处理。");
        q.msg = "提交成功";
        JSONObject o = Store.obj();
        o.put("id", f.id);
        return o;
    }

    private Object feedbackList(Req q) {
        Store.User me = q.me();
        List<Store.Feedback> list = new ArrayList<>();
        for (Store.Feedback f : s.feedbacks) {
            if (f.userId == me.id) {
                list.add(f);
            }
        }
        list.sort(Comparator.comparingLong((Store.Feedback f) -> f.time).thenComparingInt(f -> f.id).reversed());
        return s.page(list, q.page(), Store.PER_PAGE, this::feedbackJson);
    }

    private JSONObject feedbackJson(Store.Feedback f) {
        List<String> images = new ArrayList<>();
        for (String image : Store.csv(f.images)) {
            images.add(s.url(image));
        }
        JSONObject o = Store.obj();
        o.put("id", f.id);
        o.put("title", f.title);
        o.put("content", f.content);
        o.put("images", String.join(",", images));
        o.put("check_remark", f.checkRemark);
        o.put("createtime", Store.dateText(f.time));
        return o;
    }

    private Object feedbackInfo(Req q) {
        Store.User me = q.me();
        int id = q.num("id", 0);
        Store.Feedback f = Store.find(s.feedbacks, x -> x.id == id && x.userId == me.id);
        if (f == null) {
            throw new Refuse("反馈不存在");
        }
        return feedbackJson(f);
    }

    private Object sysMsgs(Req q) {
        Store.User me = q.me();
        List<Store.SysMsg> list = new ArrayList<>();
        for (Store.SysMsg m : s.sysMsgs) {
            if (m.userId == 0 || m.userId == me.id) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((Store.SysMsg m) -> m.time).thenComparingInt(m -> m.id).reversed());
        return s.page(list, q.page(), Store.PER_PAGE, m -> {
            JSONObject o = Store.obj();
            o.put("id", m.id);
            o.put("title", m.title);
            o.put("content", m.content);
            o.put("crteatetime", Store.dateText(m.time));
            o.put("createtime", Store.dateText(m.time));
            return o;
        });
    }

    /** Unread comments, likes, system messages and chat messages since each was last read. */
    private Object unread(Req q) {
        Store.User me = q.me();
        long comment = me.lastRead.getOrDefault("comment", 0L);
        long like = me.lastRead.getOrDefault("like", 0L);
        long sys = me.lastRead.getOrDefault("sys_msg", 0L);
        int comments = (int) s.comments.stream()
                .filter(c -> c.userId != me.id && c.createtime > comment && s.receivedBy(c, me.id)).count();
        int likes = (int) s.likes.stream()
                .filter(m -> m.userId != me.id && "like_num".equals(m.act) && m.time > like
                        && s.target(m.type, m.targetId).getIntValue("user_id") == me.id).count();
        int sysMsgs = (int) s.sysMsgs.stream()
                .filter(m -> (m.userId == 0 || m.userId == me.id) && m.time > sys).count();
        int chat = (int) s.chatMsgs.stream().filter(m -> m.to == me.id && !m.read).count();
        JSONObject o = Store.obj();
        o.put("comment", comments);
        o.put("like", likes);
        o.put("sys_msg", sysMsgs);
        o.put("chat", chat);
        o.put("total", comments + likes + sysMsgs + chat);
        return o;
    }

    /** type comment|like|sys_msg (or all): marks that kind as read now. */
    private Object read(Req q) {
        Store.User me = q.me();
        String type = q.str("type");
        List<String> types = new ArrayList<>();
        if (type.isEmpty() || "all".equals(type)) {
            types.add("comment");
            types.add("like");
            types.add("sys_msg");
        } else if ("comment".equals(type) || "like".equals(type) || "sys_msg".equals(type)) {
            types.add(type);
        } else {
            throw new Refuse("消息类型不正确");
        }
        for (String t : types) {
            me.lastRead.put(t, Store.now());
        }
        q.msg = "已读";
        return unread(q);
    }

    // ---- history, collections and likes -----------------------------------------------------

    private List<Store.Mark> marks(List<Store.Mark> from, Predicate<Store.Mark> test) {
        List<Store.Mark> list = new ArrayList<>();
        for (Store.Mark m : from) {
            if (test.test(m)) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((Store.Mark m) -> m.time).thenComparingInt(m -> m.id).reversed());
        return list;
    }

    /** A news row wrapped for the "mine" lists: id of the mark, image, cate and news. */
    private JSONObject wrappedNews(Store.Mark m, Store.User me) {
        Store.News n = s.newsItem(m.targetId);
        JSONObject o = Store.obj();
        o.put("id", m.id);
        o.put("data_id", m.targetId);
        o.put("user_id", me.id);
        o.put("image", n == null ? "" : s.url(n.image));
        o.put("cate", n == null ? new JSONArray() : s.cateList(n.cateIds));
        o.put("news", n == null ? null : s.newsJson(n, me));
        o.put("createtime", Store.dateText(m.time));
        return o;
    }

    private Object browseNews(Req q) {
        Store.User me = q.me();
        List<Store.Mark> list = marks(s.browses, m -> m.userId == me.id && "zixun".equals(m.type) && s.newsItem(m.targetId) != null);
        return s.page(list, q.page(), Store.PER_PAGE, m -> wrappedNews(m, me));
    }

    /** Viewed posts as full post rows; id is the history entry, data_id the post. */
    private Object browsePosts(Req q) {
        Store.User me = q.me();
        List<Store.Mark> list = marks(s.browses, m -> m.userId == me.id && "tiezi".equals(m.type) && s.post(m.targetId) != null);
        return s.page(list, q.page(), Store.PER_PAGE, m -> {
            JSONObject o = s.postJson(s.post(m.targetId), me);
            o.put("id", m.id);
            o.put("data_id", m.targetId);
            o.put("browse_time", Store.dateText(m.time));
            return o;
        });
    }

    private Object clearBrowse(Req q) {
        Store.User me = q.me();
        String type = q.str("type");
        if (!"zixun".equals(type) && !"tiezi".equals(type)) {
            throw new Refuse("类型不正确");
        }
        s.browses.removeIf(m -> m.userId == me.id && type.equals(m.type));
        q.msg = "已清空";
        return null;
    }

    private Object collectedNews(Req q) {
        Store.User me = q.me();
        List<Store.Mark> list = marks(s.collections, m -> m.userId == me.id && "zixun".equals(m.type) && s.newsItem(m.targetId) != null);
        return s.page(list, q.page(), Store.PER_PAGE, m -> wrappedNews(m, me));
    }

    /** CollectionPost rows: the post in userposts, its author, images, tags and the caller's flags. */
    private Object collectedPosts(Req q) {
        Store.User me = q.me();
        List<Store.Mark> list = marks(s.collections, m -> m.userId == me.id && "tiezi".equals(m.type) && s.post(m.targetId) != null);
        return s.page(list, q.page(), Store.PER_PAGE, m -> {
            JSONObject post = s.postJson(s.post(m.targetId), me);
            JSONObject o = Store.obj();
            o.put("id", m.id);
            o.put("data_id", m.targetId);
            o.put("user_id", post.getIntValue("user_id"));
            o.put("user", post.get("user"));
            o.put("image", post.get("image"));
            o.put("cate", post.get("cate"));
            o.put("userposts", post);
            o.put("is_follow", post.getBooleanValue("is_follow"));
            o.put("is_like", post.getBooleanValue("is_like"));
            o.put("is_collection", post.getBooleanValue("is_collection"));
            o.put("createtime", Store.dateText(m.time));
            return o;
        });
    }

    private Object likedNews(Req q) {
        Store.User me = q.me();
        List<Store.Mark> list = marks(s.likes, m -> m.userId == me.id && "zixun".equals(m.type)
                && "like_num".equals(m.act) && s.newsItem(m.targetId) != null);
        return s.page(list, q.page(), Store.PER_PAGE, m -> wrappedNews(m, me));
    }

    /**
     * POST: posts the caller liked (MyLikePost: user is the author). GET: likes the caller's posts
     * received (LikeMyItem: user is who liked it).
     */
    private Object likedPosts(Req q) {
        Store.User me = q.me();
        boolean received = "GET".equals(q.method);
        List<Store.Mark> list = marks(s.likes, m -> "tiezi".equals(m.type) && "like_num".equals(m.act)
                && s.post(m.targetId) != null
                && (received ? s.post(m.targetId).userId == me.id && m.userId != me.id : m.userId == me.id));
        return s.page(list, q.page(), Store.PER_PAGE, m -> {
            Store.Post p = s.post(m.targetId);
            JSONObject o = Store.obj();
            o.put("id", m.id);
            o.put("user_id", received ? m.userId : p.userId);
            o.put("user", s.userBrief(received ? m.userId : p.userId));
            o.put("userpost", s.postJson(p, me));
            o.put("posts_createtime", Store.timeText(m.time));
            return o;
        });
    }

    // ---- static content ---------------------------------------------------------------------

    /** Under the chat add-on's folder: the app draws a message as emoji only when its images' paths hold both. */
    private Object emoji(Req q) {
        JSONArray array = new JSONArray();
        for (String name : s.emoji) {
            array.add(s.url("/static/addons/fastchat/emoji/" + name + ".png"));
        }
        return array;
    }

    private Object singlePage(Req q) {
        JSONObject page = s.pages.get(q.num("id", 0));
        if (page == null) {
            throw new Refuse("页面不存在");
        }
        JSONObject o = Store.obj();
        o.put("id", page.getIntValue("id"));
        o.put("title", page.getString("title"));
        o.put("content", s.html(page.getString("content")));
        return o;
    }

    private Object splash(Req q) {
        JSONObject o = Store.obj();
        o.put("image", s.url(s.splash.getString("image")));
        o.put("time", s.splash.getIntValue("time"));
        return o;
    }
}
