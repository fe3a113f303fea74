// Stand-in for the app's server, used by the tests and the README's start command: accounts, profiles, follows and blacklist.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Refuse;
import stubserver.StubServer.Req;

/**
 * SMS codes, phone/password/third-party login, registration, password reset, profile and
 * visibility, user home data, follows (user, platform category, game), follower lists, blacklist,
 * reports on users and the PSN/Steam bindings.
 */
final class AccountApi {

    /** SMS events the phone login accepts; BindWxReg asks with "" and Reg with "register". */
    private static final List<String> LOGIN_EVENTS = Arrays.asList("", "register", "mobilelogin");

    private final Store s;

    AccountApi(Store store) {
        this.s = store;
    }

    void register(StubServer r) {
        r.on("/v1/Sms/send", false, this::sendSms);
        r.on("/User/mobilelogin", false, this::mobileLogin);
        r.on("/User/login", false, this::passwordLogin);
        r.on("/User/third", false, this::third);
        r.on("/v1/User/third", false, this::third);
        r.on("/v1/User/resetpwd", false, this::resetPassword);
        r.on("/v1/User/changemobile", true, this::changeMobile);
        r.on("/User/logout", true, this::logout);
        r.on("/v1/User/logoff", true, this::logoff);
        r.on("/v1/User/get_profile", true, this::profile);
        r.on("/User/profile", true, this::saveProfile);
        r.on("/v1/User/set_invisible", true, this::setInvisible);
        r.on("/v1/User/index", true, this::index);
        r.on("/v1/User/user_info", false, this::userInfo);
        r.on("/v1/User/get_preference", false, q -> new JSONArray(new ArrayList<>(s.preferences)));
        r.on("/v1/User/save_preference", true, this::savePreference);
        r.on("/Follow/add_follow", true, this::addFollow);
        r.on("/Follow/del_follow", true, this::delFollow);
        r.on("/v1/Follow/del_follow", true, this::delFollow);
        r.on("/v1/User/my_follow_user", false, q -> followList(q, true));
        r.on("/v1/User/follow_my_user", false, q -> followList(q, false));
        r.on("/v1/Userposts/get_follow_user", true, this::followedUsers);
        r.on("/User/user_black", true, this::black);
        r.on("/User/user_black_list", true, this::blackList);
        r.on("/v1/User/userPosts", true, this::reportUser);
        r.on("/v1/user/bind_game_user", true, this::bindGameUser);
        r.on("/v1/user/unbind_game_user", true, this::unbindGameUser);
        r.on("/v1/User/get_psn_user", false, this::psnUser);
        r.on("/v1/User/get_steam_trophysummary", true, this::steamUser);
    }

    // ---- SMS and login ----------------------------------------------------------------------

    private Object sendSms(Req q) {
        String mobile = q.str("mobile");
        String event = q.str("event");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refuse("手机号格式不正确");
        }
        Store.User owner = s.userByMobile(mobile);
        if ("register".equals(event) && owner != null && !owner.password.isEmpty()) {
            throw new Refuse("该手机号已注册");
        }
        if ("resetpwd".equals(event) && owner == null) {
            throw new Refuse("该手机号未注册");
        }
        if ("changemobile".equals(event) && owner != null) {
            throw new Refuse("该手机号已被占用");
        }
        String code = String.format("%04d", s.random.nextInt(10000));
        s.smsCodes.put(mobile + "|" + event, code);
        System.out.println("[SMS] to " + mobile + " event=\"" + event + "\" code=" + code);
        JSONObject data = Store.obj();
        data.put("rest_time", 60);
        q.msg = "发送成功";
        return data;
    }

    /** Checks and uses up a code sent for any of the events. */
    private void checkCode(String mobile, String code, List<String> events) {
        for (String event : events) {
            String key = mobile + "|" + event;
            if (!code.isEmpty() && code.equals(s.smsCodes.get(key))) {
                s.smsCodes.remove(key);
                return;
            }
        }
        throw new Refuse("验证码不正确");
    }

    private JSONObject loginResult(Store.User u) {
        u.prevtime = u.logintime;
        u.logintime = Store.now();
        String token = s.newToken();
        u.tokens.add(token);
        JSONObject data = Store.obj();
        data.put("userinfo", s.userinfo(u, token));
        data.put("bind_mobile", u.mobile.isEmpty() ? 0 : 1);
        return data;
    }

    private Store.User newUser(String mobile, String password) {
        Store.User u = new Store.User();
        u.id = s.nextId("user");
        u.mobile = mobile;
        u.password = password;
        u.nickname = "玩家" + (mobile.length() >= 4 ? mobile.substring(mobile.length() - 4) : u.id);
        u.avatar = "/static/avatar_" + u.id + ".png";
        u.bio = "";
        u.level = 1;
        u.jointime = Store.now();
        u.logintime = u.jointime;
        u.prevtime = u.jointime;
        s.users.add(u);
        s.sysMsg(u.id, "欢迎加入", "注册成功，去任务中心看看每日任务吧。");
        return u;
    }

    /**
     * Phone + SMS code: logs in, or registers a new number. With password/con_password it is the
     * registration form; with openid/platform it also binds that third-party account.
     */
    private Object mobileLogin(Req q) {
        String mobile = q.str("mobile");
        String password = q.str("password");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refuse("手机号格式不正确");
        }
        if (q.params.containsKey("con_password") && !password.equals(q.str("con_password"))) {
            throw new Refuse("两次输入的密码不一致");
        }
        checkCode(mobile, q.str("captcha"), LOGIN_EVENTS);
        Store.User u = s.userByMobile(mobile);
        if (u == null) {
            u = newUser(mobile, password);
        } else if (u.password.isEmpty() && !password.isEmpty()) {
            u.password = password;
        }
        bindThird(u, q.str("platform"), q.str("openid"));
        q.msg = "登录成功";
        return loginResult(u);
    }

    private void bindThird(Store.User u, String platform, String openid) {
        if (openid.isEmpty()) {
            return;
        }
        if ("wechat".equals(platform)) {
            u.wechatOpenid = openid;
        } else if ("qq".equals(platform)) {
            u.qqOpenid = openid;
        }
    }

    private Object passwordLogin(Req q) {
        String account = q.str("account");
        String password = q.str("password");
        if (account.isEmpty() || password.isEmpty()) {
            throw new Refuse("请输入账号和密码");
        }
        Store.User u = Store.find(s.users, x -> !x.deleted && (account.equals(x.mobile) || account.equals(x.nickname)));
        if (u == null || !password.equals(u.password)) {
            throw new Refuse("账号或密码不正确");
        }
        q.msg = "登录成功";
        return loginResult(u);
    }

    /**
     * QQ (access_token) or WeChat (code) login. A known openid logs in; an unknown one answers
     * bind_mobile 0 with thirdinfo.openid so the app can bind a phone, unless the caller is logged
     * in, in which case it is bound to the caller.
     */
    private Object third(Req q) {
        String platform = q.str("platform");
        String grant = q.str("access_token").isEmpty() ? q.str("code") : q.str("access_token");
        if (grant.isEmpty() || !("qq".equals(platform) || "wechat".equals(platform))) {
            throw new Refuse("授权失败");
        }
        String openid = platform + "_" + Integer.toHexString(grant.hashCode());
        Store.User u = Store.find(s.users, x -> !x.deleted
                && openid.equals("qq".equals(platform) ? x.qqOpenid : x.wechatOpenid));
        if (u == null && q.user != null) {
            u = q.user;
            bindThird(u, platform, openid);
        }
        JSONObject thirdinfo = Store.obj();
        thirdinfo.put("platform", platform);
        thirdinfo.put("openid", openid);
        if (u == null) {
            JSONObject data = Store.obj();
            data.put("bind_mobile", 0);
            data.put("thirdinfo", thirdinfo);
            q.msg = "请绑定手机号";
            return data;
        }
        JSONObject data = loginResult(u);
        data.put("thirdinfo", thirdinfo);
        q.msg = "登录成功";
        return data;
    }

    private Object resetPassword(Req q) {
        String mobile = q.str("mobile");
        String password = q.str("password");
        Store.User u = s.userByMobile(mobile);
        if (u == null) {
            throw new Refuse("该手机号未注册");
        }
        if (password.isEmpty()) {
            throw new Refuse("密码不能为空");
        }
        if (!password.equals(q.str("conpassword"))) {
            throw new Refuse("两次输入的密码不一致");
        }
        checkCode(mobile, q.str("captcha"), Arrays.asList("resetpwd"));
        u.password = password;
        q.msg = "密码重置成功";
        return null;
    }

    private Object changeMobile(Req q) {
        Store.User me = q.me();
        String mobile = q.str("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refuse("手机号格式不正确");
        }
        if (s.userByMobile(mobile) != null) {
            throw new Refuse("该手机号已被占用");
        }
        checkCode(mobile, q.str("captcha"), Arrays.asList("changemobile"));
        me.mobile = mobile;
        q.msg = "手机号已更换";
        return null;
    }

    private Object logout(Req q) {
        q.me().tokens.remove(q.token);
        q.msg = "已退出登录";
        return null;
    }

    /** Closes the account: it can no longer log in and its number is free again. */
    private Object logoff(Req q) {
        Store.User me = q.me();
        me.deleted = true;
        me.tokens.clear();
        me.mobile = "";
        me.password = "";
        me.nickname = "已注销用户";
        me.wechatOpenid = "";
        me.qqOpenid = "";
        q.msg = "账号已注销";
        return null;
    }

    // ---- profile ----------------------------------------------------------------------------

    private Object profile(Req q) {
        Store.User me = q.me();
        JSONObject o = Store.obj();
        o.put("id", me.id);
        o.put("user_id", me.id);
        o.put("nickname", me.nickname);
        o.put("avatar", s.userAvatar(me));
        o.put("bio", me.bio);
        o.put("mobile", me.mobile);
        o.put("is_invisible", me.isInvisible);
        o.put("score", me.score);
        o.put("virtual_money", me.money);
        return o;
    }

    private Object saveProfile(Req q) {
        Store.User me = q.me();
        String nickname = q.str("nickname");
        if (nickname.isEmpty()) {
            throw new Refuse("昵称不能为空");
        }
        if (Store.find(s.users, x -> x != me && !x.deleted && nickname.equals(x.nickname)) != null) {
            throw new Refuse("昵称已被使用");
        }
        me.nickname = nickname;
        me.bio = q.str("bio");
        if (!q.str("avatar").isEmpty()) {
            me.avatar = s.storedPath(q.str("avatar"));
        }
        q.msg = "保存成功";
        return s.userinfo(me, q.token);
    }

    private Object setInvisible(Req q) {
        String status = q.str("status");
        if (!"Y".equals(status) && !"N".equals(status)) {
            throw new Refuse("参数错误");
        }
        q.me().isInvisible = status;
        q.msg = "设置成功";
        JSONObject o = Store.obj();
        o.put("is_invisible", status);
        return o;
    }

    private int postCount(int userId, boolean siftOnly) {
        int n = 0;
        for (Store.Post p : s.posts) {
            if (!p.deleted && p.userId == userId && (!siftOnly || "Y".equals(p.sift))) {
                n++;
            }
        }
        return n;
    }

    private int followCount(Store.User u, String type) {
        int n = 0;
        for (Store.Mark m : s.follows) {
            if (m.userId == u.id && type.equals(m.type)) {
                n++;
            }
        }
        return n;
    }

    /** Likes received on the user's posts and comments. */
    private int likesReceived(int userId) {
        int n = 0;
        for (Store.Mark m : s.likes) {
            if ("like_num".equals(m.act) && s.target(m.type, m.targetId).getIntValue("user_id") == userId) {
                n++;
            }
        }
        return n;
    }

    private Object index(Req q) {
        Store.User me = q.me();
        int follow = followCount(me, "user");
        int sift = postCount(me.id, true);
        int posts = postCount(me.id, false);
        int collections = (int) s.collections.stream().filter(m -> m.userId == me.id).count();
        int cates = followCount(me, "pcate") + followCount(me, "game");
        int like = likesReceived(me.id);
        JSONObject o = Store.obj();
        o.put("id", me.id);
        o.put("nickname", me.nickname);
        o.put("avatar", s.userAvatar(me));
        o.put("mobile", me.mobile);
        o.put("bio", me.bio);
        o.put("level", me.level);
        o.put("level_name", "Lv." + me.level);
        o.put("score", me.score);
        o.put("virtual_money", me.money);
        o.put("follow_num", follow);
        o.put("follow_num_str", Store.numStr(follow));
        o.put("fans_num", (int) s.follows.stream().filter(m -> "user".equals(m.type) && m.targetId == me.id).count());
        o.put("sift_num", sift);
        o.put("sift_num_str", Store.numStr(sift));
        o.put("posts_num", posts);
        o.put("posts_num_str", Store.numStr(posts));
        o.put("collection_count", collections);
        o.put("collection_count_str", Store.numStr(collections));
        o.put("follow_cate_num", cates);
        o.put("follow_cate_num_str", Store.numStr(cates));
        o.put("like_num", like);
        o.put("like_num_str", Store.numStr(like));
        o.put("prevtime_text", Store.dateText(me.prevtime));
        o.put("logintime_text", Store.dateText(me.logintime));
        o.put("jointime_text", Store.dateText(me.jointime));
        o.put("psn_user", !me.psn.isEmpty());
        o.put("psn_user_name", me.psn);
        o.put("steam_user", !me.steam.isEmpty());
        o.put("steam_user_name", me.steam);
        o.put("is_invisible", me.isInvisible);
        return o;
    }

    private Object userInfo(Req q) {
        Store.User u = s.user(q.num("user_id", 0));
        if (u == null || u.deleted) {
            throw new Refuse("用户不存在");
        }
        JSONObject o = Store.obj();
        o.put("id", u.id);
        o.put("nickname", u.nickname);
        o.put("avatar", s.userAvatar(u));
        o.put("bio", u.bio);
        o.put("level", u.level);
        o.put("follow_num", followCount(u, "user"));
        o.put("fans_num", (int) s.follows.stream().filter(m -> "user".equals(m.type) && m.targetId == u.id).count());
        o.put("sift_num", postCount(u.id, true));
        o.put("posts_num", postCount(u.id, false));
        o.put("prevtime_text", Store.dateText(u.prevtime));
        o.put("logintime_text", Store.dateText(u.logintime));
        o.put("jointime_text", Store.dateText(u.jointime));
        o.put("is_follow", s.follows(q.user, "user", u.id));
        o.put("is_black", s.blacklisted(q.user, u.id));
        o.put("is_invisible", u.isInvisible);
        JSONObject psn = Store.platformStats(u.psn);
        JSONObject steam = Store.platformStats(u.steam);
        o.put("psn_user", !u.psn.isEmpty());
        o.put("psn_user_name", u.psn);
        o.put("psn_total_game_num", u.psn.isEmpty() ? "0" : psn.getString("total_game_num"));
        o.put("psn_total_jb_num", u.psn.isEmpty() ? "0" : psn.getString("total_jb_num"));
        o.put("psn_total_price", u.psn.isEmpty() ? "0" : psn.getString("total_price"));
        o.put("steam_user", !u.steam.isEmpty());
        o.put("steam_user_name", u.steam);
        o.put("steam_total_game_num", u.steam.isEmpty() ? "0" : steam.getString("total_game_num"));
        o.put("steam_total_jb_num", u.steam.isEmpty() ? "0" : steam.getString("total_jb_num"));
        o.put("steam_total_price", u.steam.isEmpty() ? "0" : steam.getString("total_price"));
        return o;
    }

    /** preference is a JSON array of names (or a comma list); matching platform categories get followed. */
    private Object savePreference(Req q) {
        Store.User me = q.me();
        String raw = q.str("preference");
        List<String> names;
        try {
            names = raw.startsWith("[") ? JSON.parseArray(raw, String.class) : Store.csv(raw);
        } catch (RuntimeException e) {
            names = Store.csv(raw);
        }
        me.preference = new ArrayList<>(names);
        for (Store.Cate c : s.cates) {
            if (names.contains(c.name)) {
                s.set(s.follows, me.id, "pcate", null, c.id);
            }
        }
        q.msg = "保存成功";
        return new JSONArray(new ArrayList<>(me.preference));
    }

    // ---- follows ----------------------------------------------------------------------------

    private String followType(Req q) {
        String type = q.str("type");
        int id = q.num("id", 0);
        if ("user".equals(type)) {
            Store.User u = s.user(id);
            if (u == null || u.deleted) {
                throw new Refuse("用户不存在");
            }
        } else if ("pcate".equals(type)) {
            if (s.cate(id) == null) {
                throw new Refuse("版块不存在");
            }
        } else if ("game".equals(type)) {
            if (s.game(id) == null) {
                throw new Refuse("游戏不存在");
            }
        } else {
            throw new Refuse("关注类型不正确");
        }
        return type;
    }

    private JSONObject followState(Store.User me, String type, int id) {
        JSONObject o = Store.obj();
        o.put("is_follow", s.follows(me, type, id));
        o.put("follow_num", s.count(s.follows, type, null, id));
        return o;
    }

    private Object addFollow(Req q) {
        Store.User me = q.me();
        String type = followType(q);
        int id = q.num("id", 0);
        if ("user".equals(type) && id == me.id) {
            throw new Refuse("不能关注自己");
        }
        s.set(s.follows, me.id, type, null, id);
        q.msg = "关注成功";
        return followState(me, type, id);
    }

    private Object delFollow(Req q) {
        Store.User me = q.me();
        String type = followType(q);
        int id = q.num("id", 0);
        s.unset(s.follows, me.id, type, null, id);
        q.msg = "已取消关注";
        return followState(me, type, id);
    }

    /**
     * Who a user follows (following=true) or who follows them, paged (UserFollowEntity rows).
     * Without user_id it is the caller's own list; then is_follow on "my follows" means they
     * follow back, and on "my followers" that the caller follows them. For another user's lists
     * is_follow says whether the caller follows the listed user.
     */
    private Object followList(Req q, boolean following) {
        Store.User owner;
        boolean own;
        if (q.str("user_id").isEmpty()) {
            owner = q.me();
            own = true;
        } else {
            owner = s.user(q.num("user_id", 0));
            if (owner == null) {
                throw new Refuse("用户不存在");
            }
            own = q.user != null && q.user.id == owner.id;
        }
        List<Store.Mark> marks = new ArrayList<>();
        for (Store.Mark m : s.follows) {
            if ("user".equals(m.type) && (following ? m.userId == owner.id : m.targetId == owner.id)) {
                marks.add(m);
            }
        }
        marks.sort(Comparator.comparingLong((Store.Mark m) -> m.time).reversed());
        return s.page(marks, q.page(), Store.PER_PAGE, m -> {
            int otherId = following ? m.targetId : m.userId;
            Store.User other = s.user(otherId);
            boolean flag;
            if (own && following) {
                flag = other != null && s.follows(other, "user", owner.id);
            } else {
                flag = s.follows(q.user, "user", otherId);
            }
            JSONObject o = Store.obj();
            o.put("id", m.id);
            o.put("user_id", otherId);
            o.put("nickname", other == null ? "" : other.nickname);
            o.put("avatar", other == null ? "" : s.userAvatar(other));
            o.put("bio", other == null ? "" : other.bio);
            o.put("is_follow", flag);
            o.put("createtime", Store.dateText(m.time));
            return o;
        });
    }

    /** The strip of followed users above the community feed (MyAttentionUserEntity rows). */
    private Object followedUsers(Req q) {
        Store.User me = q.me();
        List<Store.Mark> marks = new ArrayList<>();
        for (Store.Mark m : s.follows) {
            if ("user".equals(m.type) && m.userId == me.id) {
                marks.add(m);
            }
        }
        marks.sort(Comparator.comparingLong((Store.Mark m) -> m.time).reversed());
        return s.page(marks, q.page(), 20, m -> {
            JSONObject o = Store.obj();
            o.put("id", m.id);
            o.put("user_id", m.targetId);
            o.put("user", s.userBrief(m.targetId));
            return o;
        });
    }

    // ---- blacklist and reports --------------------------------------------------------------

    /** Reads its result from data, so data carries code and msg. */
    private Object black(Req q) {
        Store.User me = q.me();
        int id = q.num("user_id", 0);
        Store.User u = s.user(id);
        if (u == null) {
            throw new Refuse("用户不存在");
        }
        if (id == me.id) {
            throw new Refuse("不能拉黑自己");
        }
        String type = q.str("type");
        JSONObject o = Store.obj();
        if ("add".equals(type)) {
            s.set(s.blacks, me.id, "user", null, id);
            s.unset(s.follows, me.id, "user", null, id);
            o.put("msg", "已加入黑名单");
        } else if ("del".equals(type)) {
            s.unset(s.blacks, me.id, "user", null, id);
            o.put("msg", "已移出黑名单");
        } else {
            throw new Refuse("参数错误");
        }
        o.put("code", 1);
        o.put("is_black", s.blacklisted(me, id));
        q.msg = o.getString("msg");
        return o;
    }

    private Object blackList(Req q) {
        Store.User me = q.me();
        List<Store.Mark> marks = new ArrayList<>();
        for (Store.Mark m : s.blacks) {
            if (m.userId == me.id) {
                marks.add(m);
            }
        }
        marks.sort(Comparator.comparingLong((Store.Mark m) -> m.time).reversed());
        return s.page(marks, q.page(), Store.PER_PAGE, m -> {
            JSONObject o = Store.obj();
            o.put("id", m.id);
            o.put("black_user_id", m.targetId);
            o.put("user", s.userBrief(m.targetId));
            o.put("createtime", Store.dateText(m.time));
            return o;
        });
    }

    private Object reportUser(Req q) {
        Store.User me = q.me();
        int id = q.num("user_id", 0);
        if (s.user(id) == null) {
            throw new Refuse("用户不存在");
        }
        if (q.str("content").isEmpty()) {
            throw new Refuse("请填写举报内容");
        }
        Store.Report r = new Store.Report();
        r.id = s.nextId("report");
        r.userId = me.id;
        r.kind = "user";
        r.targetId = id;
        r.content = q.str("content");
        r.time = Store.now();
        s.reports.add(r);
        q.msg = "举报已提交";
        return null;
    }

    // ---- PSN / Steam ------------------------------------------------------------------------

    private Object bindGameUser(Req q) {
        Store.User me = q.me();
        String name = q.str("game_user_name");
        String type = q.str("type").toUpperCase();
        if (name.isEmpty()) {
            throw new Refuse("请输入帐号");
        }
        if ("PSN".equals(type)) {
            me.psn = name;
        } else if ("STEAM".equals(type)) {
            me.steam = name;
        } else {
            throw new Refuse("平台类型不正确");
        }
        q.msg = "绑定成功";
        return Store.platformStats(name);
    }

    private Object unbindGameUser(Req q) {
        Store.User me = q.me();
        String type = q.str("type").toUpperCase();
        if ("PSN".equals(type)) {
            me.psn = "";
        } else if ("STEAM".equals(type)) {
            me.steam = "";
        } else {
            throw new Refuse("平台类型不正确");
        }
        q.msg = "已解除绑定";
        return null;
    }

    private Object psnUser(Req q) {
        String name = q.str("user_name");
        if (name.isEmpty()) {
            throw new Refuse("未绑定PSN账号");
        }
        return Store.platformStats(name);
    }

    private Object steamUser(Req q) {
        Store.User me = q.me();
        if (me.steam.isEmpty()) {
            throw new Refuse("未绑定Steam账号");
        }
        return Store.platformStats(me.steam);
    }
}
