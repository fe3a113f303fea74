// Stand-in for the app's server, used by the tests and the README's start command: games.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import stubserver.StubServer.Refuse;
import stubserver.StubServer.Req;

/**
 * Game banners and genres, the filtered game lists (all, recommended, discounted, free), new and
 * upcoming releases grouped by date, genre or platform, and the game page.
 */
final class GameApi {

    private static final String[] PRICE_FIELDS = {"platform", "price", "zhekou", "szktime", "ezktime", "huimian",
        "shmtime", "ehmtime", "xianmian", "sxmtime", "exmtime", "zhekou_price", "xianmian_price", "huimian_price",
        "zk_status", "link"};

    private final Store s;

    GameApi(Store store) {
        this.s = store;
    }

    void register(StubServer r) {
        r.on("/Game/get_banner", false, q -> s.bannerList("game"));
        r.on("/Game/get_game_cate", false, this::gameCates);
        r.on("/v1/Game/game_list", false, this::list);
        r.on("/Game/new_game", false, q -> groups(q, releases(q)));
        r.on("/v1/Game/new_game_v3", false, this::newGames);
        r.on("/v1/Game/info", false, this::detail);
    }

    private Object gameCates(Req q) {
        JSONArray array = new JSONArray();
        for (Store.Cate c : s.gameCates) {
            JSONObject o = Store.obj();
            o.put("id", c.id);
            o.put("name", c.name);
            array.add(o);
        }
        return array;
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** Filters shared by both lists: plat_cate_id, game_cate_id and a name fragment. */
    private List<Store.Game> filtered(Req q) {
        int plat = q.num("plat_cate_id", -1);
        int genre = q.num("game_cate_id", -1);
        String name = q.str("name").toLowerCase();
        List<Store.Game> list = new ArrayList<>();
        for (Store.Game g : s.games) {
            if ((plat <= 0 || g.cateIds.contains(plat)) && (genre <= 0 || g.gameCateIds.contains(genre))
                    && g.name.toLowerCase().contains(name)) {
                list.add(g);
            }
        }
        return list;
    }

    /**
     * type all|recomm|historical_lowest|free; is_historical_lowest=Y keeps only all-time lows,
     * is_free=Y only free games; score or release_time (asc|desc) sets the order.
     */
    private Object list(Req q) {
        String type = q.str("type");
        List<Store.Game> list = filtered(q);
        if ("recomm".equals(type)) {
            list.removeIf(g -> !"Y".equals(g.recomm));
        } else if ("historical_lowest".equals(type)) {
            list.removeIf(g -> !Store.discounted(g) && !"Y".equals(g.historicalLowest));
        } else if ("free".equals(type)) {
            list.removeIf(g -> !"Y".equals(g.vipfree) && !"Y".equals(g.free) && number(g.yprice) > 0);
        } else if (!"all".equals(type) && !type.isEmpty()) {
            throw new Refuse("列表类型不正确");
        }
        if ("Y".equals(q.str("is_historical_lowest"))) {
            list.removeIf(g -> !"Y".equals(g.historicalLowest));
        }
        if ("Y".equals(q.str("is_free"))) {
            list.removeIf(g -> !"Y".equals(g.free) && number(g.yprice) > 0);
        }
        Comparator<Store.Game> order = Comparator.comparingLong((Store.Game g) -> g.releaseTime).reversed();
        if (!q.str("score").isEmpty()) {
            order = Comparator.comparingDouble((Store.Game g) -> number(s.gameScore(g)));
            if ("desc".equals(q.str("score"))) {
                order = order.reversed();
            }
        } else if (!q.str("release_time").isEmpty()) {
            order = Comparator.comparingLong((Store.Game g) -> g.releaseTime);
            if ("desc".equals(q.str("release_time"))) {
                order = order.reversed();
            }
        }
        list.sort(order.thenComparingInt(g -> g.id));
        return s.page(list, q.page(), Store.PER_PAGE, s::gameJson);
    }

    /** type new (released) or launch (upcoming); other types list every game. */
    private List<Store.Game> releases(Req q) {
        String type = q.str("type");
        long now = Store.now();
        List<Store.Game> list = filtered(q);
        if ("new".equals(type)) {
            list.removeIf(g -> g.releaseTime > now);
        } else if ("launch".equals(type)) {
            list.removeIf(g -> g.releaseTime <= now);
        }
        Comparator<Store.Game> order = Comparator.comparingLong((Store.Game g) -> g.releaseTime);
        if (!"asc".equals(q.str("release_time"))) {
            order = order.reversed();
        }
        list.sort(order);
        return list;
    }

    /**
     * Header rows holding game_list: by release date (release_ymd), or by genre/platform (name)
     * for type game_cate/plat_cate.
     */
    private JSONArray groups(Req q, List<Store.Game> games) {
        String type = q.str("type");
        Map<String, List<Store.Game>> byKey = new LinkedHashMap<>();
        Function<Integer, Store.Cate> genre = id -> Store.find(s.gameCates, c -> c.id == id);
        for (Store.Game g : games) {
            if ("game_cate".equals(type)) {
                for (Integer id : g.gameCateIds) {
                    Store.Cate c = genre.apply(id);
                    byKey.computeIfAbsent(c == null ? "其他" : c.name, k -> new ArrayList<>()).add(g);
                }
            } else if ("plat_cate".equals(type)) {
                for (Integer id : g.cateIds) {
                    Store.Cate c = s.cate(id);
                    byKey.computeIfAbsent(c == null ? "其他" : c.name, k -> new ArrayList<>()).add(g);
                }
            } else {
                byKey.computeIfAbsent(Store.date(g.releaseTime, "yyyy-MM-dd"), k -> new ArrayList<>()).add(g);
            }
        }
        JSONArray array = new JSONArray();
        for (Map.Entry<String, List<Store.Game>> e : byKey.entrySet()) {
            JSONObject group = Store.obj();
            group.put("name", e.getKey());
            group.put("release_ymd", e.getKey());
            group.put("game_list", new JSONArray(e.getValue().stream().map(s::gameJson).collect(Collectors.toList())));
            array.add(group);
        }
        return array;
    }

    /** Like new_game, paged by header rows: data {data: [groups], current_page, last_page, ...}. */
    private Object newGames(Req q) {
        JSONArray all = groups(q, releases(q));
        List<Object> list = new ArrayList<>(all);
        return s.page(list, q.page(), Store.PER_PAGE, o -> o);
    }

    /** GameDetailWrap: the game row plus content, images, per-platform prices and follow state. */
    private Object detail(Req q) {
        Store.Game g = s.game(q.num("id", 0));
        if (g == null) {
            throw new Refuse("游戏不存在");
        }
        JSONObject o = s.gameJson(g);
        o.put("content", s.html(g.content));
        o.put("images", String.join(",", s.urls(g.images)));
        o.put("single", "N");
        o.put("status", "normal");
        o.put("buy_url", g.buyUrl);
        o.put("discount", Store.discounted(g) ? String.format("%.0f", 100 - 100 * number(g.yprice) / number(g.price)) : "0");
        o.put("createtime", g.createtime);
        o.put("updatetime", g.createtime);
        o.put("follow_num", s.count(s.follows, "game", null, g.id));
        o.put("comment_num", (int) s.comments.stream().filter(c -> "game".equals(c.type) && c.dataId == g.id && c.pid == 0).count());
        o.put("is_follow", s.follows(q.user, "game", g.id));
        JSONArray prices = new JSONArray();
        for (int i = 0; i < g.pricejson.size(); i++) {
            JSONObject seeded = g.pricejson.getJSONObject(i);
            JSONObject p = Store.obj();
            for (String field : PRICE_FIELDS) {
                p.put(field, seeded.getString(field) == null ? "" : seeded.getString(field));
            }
            p.put("zk_status", "Y".equals(seeded.getString("zhekou")) ? "1" : "0");
            prices.add(p);
        }
        o.put("pricejson", prices);
        return o;
    }
}
