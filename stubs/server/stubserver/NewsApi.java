// Stand-in for the app's server, used by the tests and the README's start command: news, categories and search.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.StubServer.Refuse;
import stubserver.StubServer.Req;

/**
 * Platform categories, the news home and heat pages, category and followed news, news detail,
 * game news, search across news/posts/games, hot words and the caller's search history.
 */
final class NewsApi {

    private final Store s;

    NewsApi(Store store) {
        this.s = store;
    }

    void register(StubServer r) {
        r.on("/Index/get_platform_cate", false, this::platformCates);
        r.on("/Index/index", false, this::home);
        r.on("/Index/heat_news", false, this::heat);
        r.on("/Index/follow_news", true, this::followNews);
        r.on("/Index/cate_news", false, this::cateNews);
        r.on("/News/info", false, this::detail);
        r.on("/v1/News/game_news", false, this::gameNews);
        r.on("/v1/Index/search_news", false, this::search);
        r.on("/v1/User/get_heat_word", false, this::hotWords);
        r.on("/v1/User/get_history_word", true, this::historyWords);
        r.on("/v1/User/del_history_word", true, this::clearHistory);
    }

    private List<Store.News> newest() {
        List<Store.News> list = new ArrayList<>(s.news);
        list.sort(Comparator.comparingLong((Store.News n) -> n.createtime).reversed());
        return list;
    }

    private JSONArray rows(List<Store.News> list, Store.User viewer) {
        JSONArray array = new JSONArray();
        for (Store.News n : list) {
            array.add(s.newsJson(n, viewer));
        }
        return array;
    }

    private Object platformCates(Req q) {
        JSONArray array = new JSONArray();
        for (Store.Cate c : s.cates) {
            array.add(s.cateJson(c, q.user));
        }
        return array;
    }

    /** banner, news (pinned first, then newest; four for the grid) and heat_news (newest first). */
    private Object home(Req q) {
        List<Store.News> all = newest();
        List<Store.News> top = new ArrayList<>(all);
        top.sort(Comparator.comparing((Store.News n) -> !"Y".equals(n.topping)));
        JSONObject o = Store.obj();
        o.put("banner", s.bannerList("home"));
        o.put("news", rows(top.subList(0, Math.min(4, top.size())), q.user));
        o.put("heat_news", rows(all, q.user));
        return o;
    }

    /** Same shape as the home page: the four hottest, then every heat-flagged news by heat. */
    private Object heat(Req q) {
        List<Store.News> byHeat = new ArrayList<>(s.news);
        byHeat.sort(Comparator.comparingInt((Store.News n) -> n.heatNum).reversed());
        List<Store.News> flagged = byHeat.stream().filter(n -> "Y".equals(n.isHeat)).collect(Collectors.toList());
        JSONObject o = Store.obj();
        o.put("banner", s.bannerList("home"));
        o.put("news", rows(byHeat.subList(0, Math.min(4, byHeat.size())), q.user));
        o.put("heat_news", rows(flagged, q.user));
        return o;
    }

    /** News in the categories and games the caller follows, newest first, paged. */
    private Object followNews(Req q) {
        Store.User me = q.me();
        List<Store.News> list = new ArrayList<>();
        for (Store.News n : newest()) {
            boolean followed = s.follows(me, "game", n.gameId);
            for (Integer c : n.cateIds) {
                followed |= s.follows(me, "pcate", c);
            }
            if (followed) {
                list.add(n);
            }
        }
        return s.page(list, q.page(), Store.PER_PAGE, n -> s.newsJson(n, me));
    }

    private Object cateNews(Req q) {
        Store.Cate cate = s.cate(q.num("cate_id", 0));
        if (cate == null) {
            throw new Refuse("分类不存在");
        }
        List<Store.News> inCate = newest().stream().filter(n -> n.cateIds.contains(cate.id)).collect(Collectors.toList());
        List<Store.News> top = inCate.stream().filter(n -> "Y".equals(n.topping)).collect(Collectors.toList());
        if (top.isEmpty()) {
            top = inCate.subList(0, Math.min(2, inCate.size()));
        }
        JSONArray banner = new JSONArray();
        for (Store.News n : inCate.subList(0, Math.min(3, inCate.size()))) {
            JSONObject b = Store.obj();
            b.put("id", n.id);
            b.put("name", n.title);
            b.put("image", s.url(n.image));
            b.put("news_id", n.id);
            banner.add(b);
        }
        JSONObject o = Store.obj();
        o.put("banner", banner);
        o.put("top_news", rows(top, q.user));
        o.put("cate_news", s.page(inCate, q.page(), Store.PER_PAGE, n -> s.newsJson(n, q.user)));
        o.put("follow_cate", s.follows(q.user, "pcate", cate.id) ? 1 : 0);
        o.put("follow_cate_num", s.count(s.follows, "pcate", null, cate.id));
        return o;
    }

    /** NewsDetailEntity; reading it counts as heat and, for a known caller, as browsing history. */
    private Object detail(Req q) {
        Store.News n = s.newsItem(q.num("id", 0));
        if (n == null) {
            throw new Refuse("资讯不存在");
        }
        n.heatNum++;
        s.browse(q.user, "zixun", n.id);
        JSONObject o = s.newsJson(n, q.user);
        o.put("content", s.html(n.content));
        JSONArray images = new JSONArray();
        if (n.image != null && !n.image.isEmpty()) {
            images.add(s.url(n.image));
        }
        o.put("image", images);
        o.put("images", s.url(n.image));
        o.put("status", "normal");
        o.put("status_text", "正常");
        o.put("topping_text", "Y".equals(n.topping) ? "置顶" : "");
        o.put("is_heat_text", "Y".equals(n.isHeat) ? "热门" : "");
        o.put("follow_num", n.cateIds.stream().mapToInt(c -> s.count(s.follows, "pcate", null, c)).sum());
        o.put("updatetime", n.createtime);
        boolean follow = false;
        for (Integer c : n.cateIds) {
            follow |= s.follows(q.user, "pcate", c);
        }
        o.put("is_follow", follow);
        Store.Game game = s.game(n.gameId);
        o.put("game_cate_id", game == null ? "" : game.gameCateIds.stream().map(String::valueOf).collect(Collectors.joining(",")));
        List<Store.News> related = newest().stream()
                .filter(x -> x.id != n.id && x.cateIds.stream().anyMatch(n.cateIds::contains))
                .limit(4).collect(Collectors.toList());
        o.put("list", rows(related, q.user));
        JSONArray comments = new JSONArray();
        s.comments.stream().filter(c -> "zixun".equals(c.type) && c.dataId == n.id && c.pid == 0)
                .sorted(Comparator.comparingLong((Store.Comment c) -> c.createtime).reversed())
                .limit(3).forEach(c -> comments.add(s.commentJson(c, q.user, true)));
        o.put("comment_list", comments);
        return o;
    }

    private Object gameNews(Req q) {
        int gameId = q.num("game_id", 0);
        if (s.game(gameId) == null) {
            throw new Refuse("游戏不存在");
        }
        List<Store.News> list = newest().stream().filter(n -> n.gameId == gameId).collect(Collectors.toList());
        return s.page(list, q.page(), Store.PER_PAGE, n -> s.newsJson(n, q.user));
    }

    /** type news|posts|game, keyword, page. A keyword is counted as a hot word and kept in history. */
    private Object search(Req q) {
        String type = q.str("type");
        String keyword = q.str("keyword");
        String key = keyword.toLowerCase();
        if (!keyword.isEmpty()) {
            s.hotWords.merge(keyword, 1, Integer::sum);
            if (q.user != null) {
                s.searches.removeIf(m -> m.userId == q.user.id && keyword.equals(m.text));
                Store.Mark m = s.mark(s.searches, q.user.id, "word", null, 0, Store.now());
                m.text = keyword;
            }
        }
        if ("posts".equals(type)) {
            List<Store.Post> list = s.visiblePosts(q.user).stream()
                    .filter(p -> Store.plain(p.content).toLowerCase().contains(key)).collect(Collectors.toList());
            return s.page(list, q.page(), Store.PER_PAGE, p -> s.postJson(p, q.user));
        }
        if ("game".equals(type)) {
            List<Store.Game> list = s.games.stream().filter(g -> g.name.toLowerCase().contains(key))
                    .sorted(Comparator.comparingLong((Store.Game g) -> g.releaseTime).reversed())
                    .collect(Collectors.toList());
            return s.page(list, q.page(), Store.PER_PAGE, s::gameJson);
        }
        if (!"news".equals(type)) {
            throw new Refuse("搜索类型不正确");
        }
        List<Store.News> list = newest().stream()
                .filter(n -> n.title.toLowerCase().contains(key) || Store.plain(n.content).toLowerCase().contains(key))
                .collect(Collectors.toList());
        return s.page(list, q.page(), Store.PER_PAGE, n -> s.newsJson(n, q.user));
    }

    private Object hotWords(Req q) {
        JSONArray array = new JSONArray();
        s.hotWords.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .limit(10)
                .forEach(e -> {
                    JSONObject o = Store.obj();
                    o.put("name", e.getKey());
                    o.put("count", e.getValue());
                    array.add(o);
                });
        return array;
    }

    private Object historyWords(Req q) {
        Store.User me = q.me();
        JSONArray array = new JSONArray();
        s.searches.stream().filter(m -> m.userId == me.id)
                .sorted(Comparator.comparingLong((Store.Mark m) -> m.time).thenComparingInt(m -> m.id).reversed())
                .limit(20)
                .forEach(m -> {
                    JSONObject o = Store.obj();
                    o.put("id", m.id);
                    o.put("name", m.text);
                    array.add(o);
                });
        return array;
    }

    private Object clearHistory(Req q) {
        Store.User me = q.me();
        s.searches.removeIf(m -> m.userId == me.id);
        q.msg = "已清空";
        return null;
    }
}
