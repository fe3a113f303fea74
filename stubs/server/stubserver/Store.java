// Stand-in for the app's server, used by the tests and the README's start command: the in-memory state.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Everything the server knows, kept in plain lists and maps and seeded from seed.json. Times are
 * Unix seconds. It also builds the JSON shapes that several handlers share (user, post, news,
 * game, comment, paged list). Callers hold the Store's lock while they use it.
 */
final class Store {

    static final int PER_PAGE = 10;

    /** "http://127.0.0.1:PORT", set when the server starts; relative paths are joined to it. */
    String baseUrl = "";
    final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> lastIds = new HashMap<>();

    static final class User {
        int id, score, money, level;
        String mobile = "", password = "", nickname = "", avatar = "", bio = "";
        String isInvisible = "N", psn = "", steam = "", wechatOpenid = "", qqOpenid = "";
        long jointime, logintime, prevtime;
        boolean deleted;
        List<String> preference = new ArrayList<>();
        /** Every login issues a token; all stay valid until logout (one) or account closing (all). */
        Set<String> tokens = new HashSet<>();
        /** Done daily tasks, keyed "yyyy-MM-dd|task". */
        Set<String> tasks = new HashSet<>();
        /** Message type (comment, like, sys_msg) to the time it was last read. */
        Map<String, Long> lastRead = new HashMap<>();
    }

    static final class Cate {
        int id;
        String name, colorvalue, image;
    }

    static final class News {
        int id, gameId, heatNum;
        String title, image, content, source, isHeat, topping;
        List<Integer> cateIds;
        long createtime;
    }

    static final class Game {
        int id;
        /** price is the list price (shown struck through), yprice the price asked now. */
        String name, content, price, yprice, score, free, vipfree, historicalLowest, recomm, buyUrl;
        List<Integer> cateIds, gameCateIds;
        List<String> images;
        JSONArray pricejson;
        long releaseTime, createtime;
    }

    static final class Post {
        int id, userId, gameId;
        String content, sift;
        List<String> images;
        List<Integer> cateIds;
        long createtime;
        boolean deleted;
    }

    static final class Comment {
        int id, dataId, userId, pid, quoteId;
        String type, content, image, score;
        long createtime;
    }

    /** A user's mark on something: like/cai, collection, follow, blacklist, browse or search. */
    static final class Mark {
        int id, userId, targetId;
        String type, act, text;
        long time;
    }

    static final class Question {
        int id, cateId, userId;
        String type, title, answer, contribution, content;
        List<String> images;
        JSONArray optionjson;
    }

    static final class Ledger {
        int id, userId, amount;
        String kind, memo;
        long time;
    }

    static final class Feedback {
        int id, userId;
        String title, content, images, checkRemark = "";
        long time;
    }

    static final class SysMsg {
        int id, userId;
        String title, content;
        long time;
    }

    static final class ChatMsg {
        int id, from, to;
        String message;
        long time;
        boolean read;
    }

    static final class Report {
        int id, userId, targetId;
        String kind, content, images, answer;
        long time;
    }

    static final class Upload {
        String contentType;
        byte[] bytes;
    }

    final List<User> users = new ArrayList<>();
    final List<Cate> cates = new ArrayList<>();
    final List<Cate> gameCates = new ArrayList<>();
    final List<News> news = new ArrayList<>();
    final List<Game> games = new ArrayList<>();
    final List<Post> posts = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Mark> likes = new ArrayList<>();
    final List<Mark> collections = new ArrayList<>();
    final List<Mark> follows = new ArrayList<>();
    final List<Mark> blacks = new ArrayList<>();
    final List<Mark> browses = new ArrayList<>();
    final List<Mark> searches = new ArrayList<>();
    final Map<String, Integer> hotWords = new LinkedHashMap<>();
    final List<Question> questions = new ArrayList<>();
    final List<Cate> questionCates = new ArrayList<>();
    final List<JSONObject> quizResults = new ArrayList<>();
    final List<Ledger> ledgers = new ArrayList<>();
    final List<Feedback> feedbacks = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    final List<SysMsg> sysMsgs = new ArrayList<>();
    final List<ChatMsg> chatMsgs = new ArrayList<>();
    final Map<Integer, JSONObject> pages = new HashMap<>();
    final Map<String, JSONArray> banners = new HashMap<>();
    final List<String> preferences = new ArrayList<>();
    final List<String> emoji = new ArrayList<>();
    JSONObject splash = new JSONObject();
    /** "mobile|event" to the last code sent. */
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();

    Store(InputStream seedStream) {
        JSONObject seed = JSON.parseObject(readAll(seedStream));
        long now = now();
        for (JSONObject o : objects(seed, "platform_cates")) {
            cates.add(cate(o));
        }
        for (JSONObject o : objects(seed, "game_cates")) {
            gameCates.add(cate(o));
        }
        for (JSONObject o : objects(seed, "question_cates")) {
            questionCates.add(cate(o));
        }
        for (JSONObject o : objects(seed, "users")) {
            User u = new User();
            u.id = o.getIntValue("id");
            u.mobile = o.getString("mobile");
            u.password = o.getString("password");
            u.nickname = o.getString("nickname");
            u.avatar = o.getString("avatar");
            u.bio = o.getString("bio");
            u.score = o.getIntValue("score");
            u.money = o.getIntValue("money");
            u.level = o.getIntValue("level");
            u.psn = o.getString("psn_user_name");
            u.steam = o.getString("steam_user_name");
            u.jointime = now - o.getLongValue("days_ago") * 86400;
            u.logintime = now - 3600;
            u.prevtime = now - 86400;
            users.add(u);
            seen("user", u.id);
        }
        for (JSONObject o : objects(seed, "follows")) {
            mark(follows, o.getIntValue("user_id"), o.getString("type"), null, o.getIntValue("id"), now - 86400);
        }
        for (JSONObject o : objects(seed, "news")) {
            News n = new News();
            n.id = o.getIntValue("id");
            n.title = o.getString("title");
            n.image = o.getString("image");
            n.content = o.getString("content");
            n.source = o.getString("source");
            n.isHeat = o.getString("is_heat");
            n.topping = o.getString("topping");
            n.heatNum = o.getIntValue("heat_num");
            n.gameId = o.getIntValue("game_id");
            n.cateIds = o.getJSONArray("cate_ids").toJavaList(Integer.class);
            n.createtime = now - o.getLongValue("minutes_ago") * 60;
            news.add(n);
            seen("news", n.id);
        }
        for (JSONObject o : objects(seed, "games")) {
            Game g = new Game();
            g.id = o.getIntValue("id");
            g.name = o.getString("name");
            g.content = o.getString("content");
            g.price = o.getString("price");
            g.yprice = o.getString("yprice");
            g.score = o.getString("score");
            g.free = o.getString("free");
            g.vipfree = o.getString("vipfree");
            g.historicalLowest = o.getString("historical_lowest");
            g.recomm = o.getString("recomm");
            g.buyUrl = o.getString("buy_url");
            g.cateIds = o.getJSONArray("cate_ids").toJavaList(Integer.class);
            g.gameCateIds = o.getJSONArray("game_cate_ids").toJavaList(Integer.class);
            g.images = o.getJSONArray("images").toJavaList(String.class);
            g.pricejson = o.getJSONArray("pricejson");
            // Promotion start/end dates are seeded as day offsets from today.
            for (int i = 0; i < g.pricejson.size(); i++) {
                JSONObject price = g.pricejson.getJSONObject(i);
                for (String key : new String[] {"szktime", "ezktime", "shmtime", "ehmtime", "sxmtime", "exmtime"}) {
                    if (price.containsKey(key)) {
                        price.put(key, date(now + price.getLongValue(key) * 86400, "yyyy-MM-dd"));
                    }
                }
            }
            g.releaseTime = now + o.getLongValue("release_days") * 86400;
            g.createtime = Math.min(now, g.releaseTime);
            games.add(g);
        }
        for (JSONObject o : objects(seed, "posts")) {
            Post p = new Post();
            p.id = o.getIntValue("id");
            p.userId = o.getIntValue("user_id");
            p.content = o.getString("content");
            p.images = o.getJSONArray("images").toJavaList(String.class);
            p.cateIds = o.getJSONArray("cate_ids").toJavaList(Integer.class);
            p.gameId = o.getIntValue("game_id");
            p.sift = o.getString("sift");
            p.createtime = now - o.getLongValue("minutes_ago") * 60;
            posts.add(p);
            seen("post", p.id);
        }
        for (JSONObject o : objects(seed, "comments")) {
            Comment c = new Comment();
            c.id = o.getIntValue("id");
            c.type = o.getString("type");
            c.dataId = o.getIntValue("data_id");
            c.userId = o.getIntValue("user_id");
            c.pid = o.getIntValue("pid");
            c.quoteId = o.getIntValue("quote_id");
            c.content = o.getString("content");
            c.image = o.getString("image") == null ? "" : o.getString("image");
            c.score = o.getString("score") == null ? "0" : o.getString("score");
            c.createtime = now - o.getLongValue("minutes_ago") * 60;
            comments.add(c);
            seen("comment", c.id);
        }
        for (JSONObject o : objects(seed, "likes")) {
            mark(likes, o.getIntValue("user_id"), o.getString("type"), o.getString("act"), o.getIntValue("id"), now - 600);
        }
        for (JSONObject o : objects(seed, "collections")) {
            mark(collections, o.getIntValue("user_id"), o.getString("type"), null, o.getIntValue("id"), now - 600);
        }
        JSONObject b = seed.getJSONObject("banners");
        for (String kind : b.keySet()) {
            banners.put(kind, b.getJSONArray(kind));
        }
        for (JSONObject o : objects(seed, "questions")) {
            Question q = new Question();
            q.id = o.getIntValue("id");
            q.cateId = o.getIntValue("cate_id");
            q.type = o.getString("type");
            q.title = o.getString("title");
            q.images = o.getJSONArray("images").toJavaList(String.class);
            q.optionjson = o.getJSONArray("optionjson");
            q.answer = normalizeAnswer(o.getString("answer"));
            q.contribution = "";
            q.content = "";
            questions.add(q);
            seen("question", q.id);
        }
        for (JSONObject o : objects(seed, "pages")) {
            pages.put(o.getIntValue("id"), o);
        }
        for (JSONObject o : objects(seed, "hot_words")) {
            hotWords.put(o.getString("name"), o.getIntValue("count"));
        }
        preferences.addAll(seed.getJSONArray("preferences").toJavaList(String.class));
        emoji.addAll(seed.getJSONArray("emoji").toJavaList(String.class));
        for (JSONObject o : objects(seed, "sys_msgs")) {
            SysMsg m = new SysMsg();
            m.id = nextId("sys_msg");
            m.userId = o.getIntValue("user_id");
            m.title = o.getString("title");
            m.content = o.getString("content");
            m.time = now - o.getLongValue("minutes_ago") * 60;
            sysMsgs.add(m);
        }
        for (JSONObject o : objects(seed, "ledgers")) {
            // Lines that explain the seed users' totals; they are not paid again.
            Ledger l = new Ledger();
            l.id = nextId("ledger");
            l.userId = o.getIntValue("user_id");
            l.kind = o.getString("kind");
            l.amount = o.getIntValue("amount");
            l.memo = o.getString("memo");
            l.time = now - o.getLongValue("days_ago") * 86400;
            ledgers.add(l);
        }
        for (JSONObject o : objects(seed, "feedbacks")) {
            Feedback f = new Feedback();
            f.id = nextId("feedback");
            f.userId = o.getIntValue("user_id");
            f.title = o.getString("title");
            f.content = o.getString("content");
            f.images = o.getString("images");
            f.checkRemark = o.getString("check_remark");
            f.time = now - o.getLongValue("days_ago") * 86400;
            feedbacks.add(f);
        }
        for (JSONObject o : objects(seed, "chat")) {
            ChatMsg m = new ChatMsg();
            m.id = nextId("chat");
            m.from = o.getIntValue("from");
            m.to = o.getIntValue("to");
            m.message = o.getString("message");
            m.time = now - o.getLongValue("minutes_ago") * 60;
            chatMsgs.add(m);
        }
        splash = seed.getJSONObject("splash");
    }

    private static List<JSONObject> objects(JSONObject seed, String key) {
        JSONArray array = seed.getJSONArray(key);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static Cate cate(JSONObject o) {
        Cate c = new Cate();
        c.id = o.getIntValue("id");
        c.name = o.getString("name");
        c.colorvalue = o.getString("colorvalue");
        c.image = o.getString("image");
        return c;
    }

    private static String readAll(InputStream in) {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
    }

    // ---- ids, time, text -------------------------------------------------------------------

    int nextId(String table) {
        int id = lastIds.getOrDefault(table, 0) + 1;
        lastIds.put(table, id);
        return id;
    }

    private void seen(String table, int id) {
        lastIds.put(table, Math.max(lastIds.getOrDefault(table, 0), id));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time * 1000));
    }

    static String dateText(long time) {
        return date(time, "yyyy-MM-dd HH:mm");
    }

    static String today() {
        return date(now(), "yyyy-MM-dd");
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前", or the date once older than a week. */
    static String timeText(long time) {
        long ago = now() - time;
        if (ago < 60) {
            return "刚刚";
        }
        if (ago < 3600) {
            return ago / 60 + "分钟前";
        }
        if (ago < 86400) {
            return ago / 3600 + "小时前";
        }
        if (ago < 7 * 86400) {
            return ago / 86400 + "天前";
        }
        return date(time, "yyyy-MM-dd");
    }

    /** 12345 becomes "1.2w"; smaller numbers are printed as they are. */
    static String numStr(int n) {
        if (n >= 10000) {
            return String.format("%.1fw", n / 10000.0);
        }
        return String.valueOf(n);
    }

    /** Sorted option letters: "A,C", "ca" and "AC" all become "AC". */
    static String normalizeAnswer(String answer) {
        if (answer == null) {
            return "";
        }
        return answer.toUpperCase().chars().filter(Character::isLetter).sorted()
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
    }

    static String plain(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", "").trim();
    }

    static List<Integer> ids(String csv) {
        List<Integer> list = new ArrayList<>();
        if (csv == null) {
            return list;
        }
        for (String s : csv.split("[,，\\s]+")) {
            try {
                if (!s.isEmpty()) {
                    list.add(Integer.parseInt(s.trim()));
                }
            } catch (NumberFormatException ignored) {
                // A non-numeric id is skipped.
            }
        }
        return list;
    }

    static List<String> csv(String csv) {
        List<String> list = new ArrayList<>();
        if (csv != null) {
            for (String s : csv.split(",")) {
                if (!s.trim().isEmpty()) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }

    /** A full address for a stored path: "/static/a.png" gets the base address in front. */
    String url(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return baseUrl + (path.startsWith("/") ? "" : "/") + path;
    }

    List<String> urls(List<String> paths) {
        return paths.stream().map(this::url).collect(Collectors.toList());
    }

    /** A path worth storing: our own full addresses are cut back to their path. */
    String storedPath(String url) {
        if (url == null) {
            return "";
        }
        String u = url.trim();
        if (!baseUrl.isEmpty() && u.startsWith(baseUrl)) {
            u = u.substring(baseUrl.length());
        }
        int uploads = u.indexOf("/uploads/");
        if (uploads > 0 && (!u.startsWith("http") || this.uploads.containsKey(u.substring(uploads)))) {
            // One of our uploads, whatever host the app put in front of it.
            u = u.substring(uploads);
        }
        if (!u.isEmpty() && !u.startsWith("/") && !u.startsWith("http")) {
            u = "/" + u;
        }
        return u;
    }

    /** HTML whose relative image sources point at this server. */
    String html(String html) {
        return html == null ? "" : html.replace("src=\"/", "src=\"" + baseUrl + "/");
    }

    // ---- lookups ----------------------------------------------------------------------------

    User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users) {
            if (u.tokens.contains(token) && !u.deleted) {
                return u;
            }
        }
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : users) {
            if (!u.deleted && mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    Cate cate(int id) {
        return find(cates, c -> c.id == id);
    }

    News newsItem(int id) {
        return find(news, n -> n.id == id);
    }

    Game game(int id) {
        return find(games, g -> g.id == id);
    }

    Post post(int id) {
        return find(posts, p -> p.id == id && !p.deleted);
    }

    Comment comment(int id) {
        return find(comments, c -> c.id == id);
    }

    static <T> T find(List<T> list, Predicate<T> test) {
        for (T t : list) {
            if (test.test(t)) {
                return t;
            }
        }
        return null;
    }

    // ---- marks (likes, collections, follows, blacklist, browsing) ------------------------------

    Mark mark(List<Mark> list, int userId, String type, String act, int targetId, long time) {
        Mark m = new Mark();
        m.id = nextId("mark");
        m.userId = userId;
        m.type = type;
        m.act = act;
        m.targetId = targetId;
        m.time = time;
        list.add(m);
        return m;
    }

    Mark findMark(List<Mark> list, int userId, String type, String act, int targetId) {
        return find(list, m -> m.userId == userId && m.targetId == targetId && eq(m.type, type) && eq(m.act, act));
    }

    boolean has(List<Mark> list, User user, String type, String act, int targetId) {
        return user != null && findMark(list, user.id, type, act, targetId) != null;
    }

    /** Adds the mark once; a second add changes nothing. */
    void set(List<Mark> list, int userId, String type, String act, int targetId) {
        if (findMark(list, userId, type, act, targetId) == null) {
            mark(list, userId, type, act, targetId, now());
        }
    }

    void unset(List<Mark> list, int userId, String type, String act, int targetId) {
        list.removeIf(m -> m.userId == userId && m.targetId == targetId && eq(m.type, type) && eq(m.act, act));
    }

    int count(List<Mark> list, String type, String act, int targetId) {
        int n = 0;
        for (Mark m : list) {
            if (m.targetId == targetId && eq(m.type, type) && eq(m.act, act)) {
                n++;
            }
        }
        return n;
    }

    static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    boolean follows(User user, String type, int targetId) {
        return has(follows, user, type, null, targetId);
    }

    boolean blacklisted(User owner, int userId) {
        return has(blacks, owner, "user", null, userId);
    }

    /** Records a view; the newest view of the same thing replaces the older one. */
    void browse(User user, String type, int targetId) {
        if (user == null) {
            return;
        }
        unset(browses, user.id, type, null, targetId);
        mark(browses, user.id, type, null, targetId, now());
    }

    // ---- rewards and ledgers -----------------------------------------------------------------

    /**
     * Pays a daily task once per day: the first call of the day adds the score and money with a
     * ledger line each, later calls pay nothing. Returns {"score": "...", "money": "..."}.
     */
    JSONObject reward(User user, String task, int score, int money, String memo) {
        JSONObject paid = new JSONObject(true);
        String key = today() + "|" + task;
        if (user.tasks.contains(key)) {
            paid.put("score", "0");
            paid.put("money", "0");
            return paid;
        }
        user.tasks.add(key);
        addLedger(user, "score", score, memo);
        addLedger(user, "money", money, memo);
        paid.put("score", String.valueOf(score));
        paid.put("money", String.valueOf(money));
        return paid;
    }

    boolean doneToday(User user, String task) {
        return user.tasks.contains(today() + "|" + task);
    }

    void addLedger(User user, String kind, int amount, String memo) {
        if (amount == 0) {
            return;
        }
        Ledger l = new Ledger();
        l.id = nextId("ledger");
        l.userId = user.id;
        l.kind = kind;
        l.amount = amount;
        l.memo = memo;
        l.time = now();
        ledgers.add(l);
        if ("score".equals(kind)) {
            user.score += amount;
            user.level = Math.max(user.level, 1 + user.score / 100);
        } else {
            user.money += amount;
        }
    }

    void sysMsg(int userId, String title, String content) {
        SysMsg m = new SysMsg();
        m.id = nextId("sys_msg");
        m.userId = userId;
        m.title = title;
        m.content = content;
        m.time = now();
        sysMsgs.add(m);
    }

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // ---- shared JSON shapes ------------------------------------------------------------------

    static JSONObject obj() {
        return new JSONObject(true);
    }

    /** A paged list: {data, total, per_page, current_page, last_page}. */
    <T> JSONObject page(List<T> all, int page, int perPage, Function<T, Object> item) {
        int current = Math.max(1, page);
        int total = all.size();
        int last = Math.max(1, (total + perPage - 1) / perPage);
        JSONArray data = new JSONArray();
        for (int i = (current - 1) * perPage; i < Math.min(total, current * perPage); i++) {
            data.add(item.apply(all.get(i)));
        }
        JSONObject o = obj();
        o.put("total", total);
        o.put("per_page", perPage);
        o.put("current_page", current);
        o.put("last_page", last);
        o.put("data", data);
        return o;
    }

    String userAvatar(User u) {
        return url(u.avatar == null || u.avatar.isEmpty() ? "/static/avatar_default.png" : u.avatar);
    }

    /** The small user object nested in posts, comments and lists. */
    JSONObject userBrief(int userId) {
        User u = user(userId);
        JSONObject o = obj();
        o.put("id", userId);
        o.put("user_id", userId);
        o.put("nickname", u == null ? "" : u.nickname);
        o.put("avatar", u == null ? url("/static/avatar_default.png") : userAvatar(u));
        o.put("bio", u == null ? "" : u.bio);
        o.put("level", u == null ? 0 : u.level);
        return o;
    }

    /** The login payload the app stores: the given token plus the visible profile. */
    JSONObject userinfo(User u, String token) {
        JSONObject o = obj();
        o.put("id", u.id);
        o.put("user_id", u.id);
        o.put("username", "u" + u.id);
        o.put("nickname", u.nickname);
        o.put("mobile", u.mobile);
        o.put("avatar", userAvatar(u));
        o.put("bio", u.bio);
        o.put("score", u.score);
        o.put("level", u.level);
        o.put("token", token);
        o.put("expires_in", 2592000);
        o.put("createtime", u.jointime);
        return o;
    }

    JSONObject cateJson(Cate c, User viewer) {
        JSONObject o = obj();
        o.put("id", c.id);
        o.put("name", c.name);
        o.put("colorvalue", c.colorvalue);
        o.put("image", url(c.image));
        o.put("follow_num", count(follows, "pcate", null, c.id));
        o.put("is_follow", follows(viewer, "pcate", c.id));
        o.put("select", false);
        return o;
    }

    JSONArray cateList(List<Integer> ids) {
        JSONArray array = new JSONArray();
        for (Integer id : ids) {
            Cate c = cate(id);
            if (c != null) {
                JSONObject o = obj();
                o.put("id", c.id);
                o.put("name", c.name);
                o.put("colorvalue", c.colorvalue);
                o.put("image", url(c.image));
                array.add(o);
            }
        }
        return array;
    }

    JSONArray bannerList(String kind) {
        JSONArray array = new JSONArray();
        JSONArray seeded = banners.getOrDefault(kind, new JSONArray());
        for (int i = 0; i < seeded.size(); i++) {
            JSONObject o = seeded.getJSONObject(i).clone();
            o.put("image", url(o.getString("image")));
            array.add(o);
        }
        return array;
    }

    int commentCount(String type, int dataId) {
        int n = 0;
        for (Comment c : comments) {
            if (c.dataId == dataId && type.equals(c.type)) {
                n++;
            }
        }
        return n;
    }

    /** A news row (HomeNewsEntity). */
    JSONObject newsJson(News n, User viewer) {
        int commentNum = commentCount("zixun", n.id);
        int likeNum = count(likes, "zixun", "like_num", n.id);
        JSONObject o = obj();
        o.put("id", n.id);
        o.put("title", n.title);
        o.put("image", url(n.image));
        o.put("images", url(n.image));
        o.put("cate_id", n.cateIds.stream().map(String::valueOf).collect(Collectors.joining(",")));
        o.put("cate", cateList(n.cateIds));
        o.put("game_id", n.gameId);
        o.put("source", n.source);
        o.put("comment_num", commentNum);
        o.put("comment_num_str", numStr(commentNum));
        o.put("zan_num", likeNum);
        o.put("like_num", likeNum);
        o.put("heat_num", n.heatNum);
        o.put("is_heat", n.isHeat);
        o.put("topping", n.topping);
        o.put("createtime", n.createtime);
        o.put("createtime_text", timeText(n.createtime));
        o.put("is_like", has(likes, viewer, "zixun", "like_num", n.id));
        o.put("is_collection", has(collections, viewer, "zixun", null, n.id));
        return o;
    }

    /** Posts a viewer may see: not deleted and not written by someone the viewer blacklisted. */
    List<Post> visiblePosts(User viewer) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts) {
            if (!p.deleted && !blacklisted(viewer, p.userId)) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingLong((Post p) -> p.createtime).reversed());
        return list;
    }

    /** A community post (HomeCommunityPaperEntity). */
    JSONObject postJson(Post p, User viewer) {
        int like = count(likes, "tiezi", "like_num", p.id);
        int collect = count(collections, "tiezi", null, p.id);
        int comment = commentCount("tiezi", p.id);
        String text = plain(p.content);
        JSONObject o = obj();
        o.put("id", p.id);
        o.put("data_id", p.id);
        o.put("user_id", p.userId);
        o.put("user", userBrief(p.userId));
        o.put("title", text.length() > 20 ? text.substring(0, 20) : text);
        o.put("content", html(p.content));
        o.put("image", urls(p.images));
        o.put("images", urls(p.images));
        o.put("cate_id", p.cateIds.stream().map(String::valueOf).collect(Collectors.joining(",")));
        o.put("cate", cateList(p.cateIds));
        o.put("game_id", p.gameId);
        o.put("sift", p.sift);
        o.put("like_num", like);
        o.put("like_num_str", numStr(like));
        o.put("collection_num", collect);
        o.put("collection_num_str", numStr(collect));
        o.put("comment_num", comment);
        o.put("comment_num_str", numStr(comment));
        o.put("createtime", p.createtime);
        o.put("createtime_text", timeText(p.createtime));
        o.put("is_follow", follows(viewer, "user", p.userId));
        o.put("is_like", has(likes, viewer, "tiezi", "like_num", p.id));
        o.put("is_collection", has(collections, viewer, "tiezi", null, p.id));
        return o;
    }

    /** "会免", "限免", "史低", "折扣", "热门" or "" as the game's badge. */
    static String tagName(Game g) {
        if ("Y".equals(g.vipfree)) {
            return "会免";
        }
        if ("Y".equals(g.free)) {
            return "限免";
        }
        if ("Y".equals(g.historicalLowest)) {
            return "史低";
        }
        if (discounted(g)) {
            return "折扣";
        }
        if ("Y".equals(g.recomm)) {
            return "热门";
        }
        return "";
    }

    static boolean discounted(Game g) {
        try {
            return Double.parseDouble(g.yprice) < Double.parseDouble(g.price);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Average of the game's rated reviews, or the seeded score when nobody rated it yet. */
    String gameScore(Game g) {
        double sum = 0;
        int n = 0;
        for (Comment c : comments) {
            if ("game".equals(c.type) && c.dataId == g.id && c.pid == 0) {
                try {
                    sum += Double.parseDouble(c.score);
                    n++;
                } catch (NumberFormatException ignored) {
                    // An unrated review does not count.
                }
            }
        }
        return n == 0 ? g.score : String.format("%.1f", sum / n);
    }

    /** A game row (GameItem), also read as plain JSON by the new-release list. */
    JSONObject gameJson(Game g) {
        String tag = tagName(g);
        JSONObject o = obj();
        o.put("id", g.id);
        o.put("name", g.name);
        o.put("cate_ids", g.cateIds.stream().map(String::valueOf).collect(Collectors.joining(",")));
        o.put("game_cate_ids", g.gameCateIds.stream().map(String::valueOf).collect(Collectors.joining(",")));
        o.put("cate", cateList(g.cateIds));
        o.put("image", urls(g.images));
        o.put("cover_image", g.images.isEmpty() ? "" : url(g.images.get(0)));
        o.put("price", g.price);
        o.put("yprice", g.yprice);
        o.put("score", gameScore(g));
        o.put("recomm", g.recomm);
        o.put("free", g.free);
        o.put("vipfree", g.vipfree);
        o.put("historical_lowest", g.historicalLowest);
        o.put("new_status", g.releaseTime > now() ? "launch" : "new");
        o.put("tag_name", tag);
        o.put("tag_name_color", tag.isEmpty() ? "" : "#EF4444");
        o.put("release_time", g.releaseTime);
        o.put("release_time_text", date(g.releaseTime, "yyyy-MM-dd"));
        o.put("release_ym", date(g.releaseTime, "yyyy-MM"));
        o.put("release_ymd", date(g.releaseTime, "yyyy-MM-dd"));
        o.put("recomm_text", "Y".equals(g.recomm) ? "推荐" : "");
        o.put("free_text", "Y".equals(g.free) ? "限免" : "");
        o.put("vipfree_text", "Y".equals(g.vipfree) ? "会免" : "");
        o.put("historical_lowest_text", "Y".equals(g.historicalLowest) ? "史低" : "");
        o.put("single_text", "");
        o.put("status_text", "正常");
        return o;
    }

    /** A comment (CommentItemEntity); top-level ones carry their replies in child_comment. */
    JSONObject commentJson(Comment c, User viewer, boolean withChildren) {
        JSONObject o = obj();
        o.put("id", c.id);
        o.put("pid", c.pid);
        o.put("type", c.type);
        o.put("data_id", c.dataId);
        o.put("user_id", c.userId);
        o.put("user", userBrief(c.userId));
        o.put("content", html(c.content));
        o.put("image", url(c.image));
        o.put("score", c.score);
        o.put("quote_id", c.quoteId);
        Comment quoted = c.quoteId == 0 ? null : comment(c.quoteId);
        o.put("quote_content", quoted == null ? "" : plain(quoted.content));
        o.put("quote_user", quoted == null ? null : userBrief(quoted.userId));
        o.put("like_num", count(likes, "comment", "like_num", c.id));
        o.put("cai_num", count(likes, "comment", "cai_num", c.id));
        o.put("is_like", has(likes, viewer, "comment", "like_num", c.id));
        o.put("is_cai", has(likes, viewer, "comment", "cai_num", c.id));
        o.put("createtime", c.createtime);
        o.put("createtime_text", timeText(c.createtime));
        o.put("child", false);
        JSONArray children = new JSONArray();
        if (withChildren) {
            comments.stream().filter(r -> r.pid == c.id)
                    .sorted(Comparator.comparingLong((Comment r) -> r.createtime))
                    .forEach(r -> children.add(commentJson(r, viewer, false)));
        }
        o.put("child_comment", children);
        o.put("child_num", children.size());
        return o;
    }

    /** Name, image and owner of the thing a comment, like or collection points at. */
    JSONObject target(String type, int id) {
        JSONObject o = obj();
        if ("zixun".equals(type)) {
            News n = newsItem(id);
            o.put("title", n == null ? "" : n.title);
            o.put("user_id", 0);
        } else if ("tiezi".equals(type)) {
            Post p = find(posts, x -> x.id == id);
            o.put("title", p == null ? "" : plain(p.content));
            o.put("user_id", p == null ? 0 : p.userId);
        } else if ("game".equals(type)) {
            Game g = game(id);
            o.put("title", g == null ? "" : g.name);
            o.put("user_id", 0);
        } else if ("comment".equals(type)) {
            Comment c = comment(id);
            o.put("title", c == null ? "" : plain(c.content));
            o.put("user_id", c == null ? 0 : c.userId);
        }
        return o;
    }

    /** Whether the comment is on the user's post, or replies to or quotes the user's comment. */
    boolean receivedBy(Comment c, int userId) {
        if ("tiezi".equals(c.type) && target("tiezi", c.dataId).getIntValue("user_id") == userId) {
            return true;
        }
        Comment parent = c.pid == 0 ? null : comment(c.pid);
        Comment quoted = c.quoteId == 0 ? null : comment(c.quoteId);
        return (parent != null && parent.userId == userId) || (quoted != null && quoted.userId == userId);
    }

    /** Stats of a PSN or Steam account, derived from its name so they stay the same. */
    static JSONObject platformStats(String name) {
        int h = Math.abs((name == null ? "" : name).hashCode());
        JSONObject o = obj();
        o.put("user_name", name);
        o.put("total_game_num", String.valueOf(5 + h % 120));
        o.put("total_jb_num", String.valueOf(20 + (h / 7) % 900));
        o.put("total_price", String.format("%.2f", 100 + (h / 13) % 20000 / 1.0));
        return o;
    }
}
