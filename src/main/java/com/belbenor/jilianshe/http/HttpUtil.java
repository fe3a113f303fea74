/*
 * Wraps each server endpoint the app calls in its own static method. Each method fills a HashMap
 * of request parameters, picks a path, and passes both to Http.getAsync, Http.postAsync,
 * Http.uploadFile or Http.uploadFileForChat, together with an anonymous HttpCallBack. When Http
 * reports back, that callback turns the raw response text into the caller's type with fastjson and
 * hands it to the caller's HttpCallBackImp. Most methods do this by reading the top-level "data"
 * member and parsing it a second time. Fail and complete are relayed, and login is relayed in most
 * methods but dropped in some. No state is kept between calls, but some success paths have side
 * effects: follow-related calls post a FollowEvent on the default EventBus, and the two
 * account-ending calls clear the locally stored token and user info.
 */
package com.belbenor.jilianshe.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.belbenor.jilianshe.entity.PostCateWrapEntity;
import com.belbenor.jilianshe.event.FollowEvent;
import com.belbenor.jilianshe.http.entity.AttentionItem;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.BlackUserWrap;
import com.belbenor.jilianshe.http.entity.CollectionNews;
import com.belbenor.jilianshe.http.entity.CollectionPost;
import com.belbenor.jilianshe.http.entity.CommentItemWrapEntity;
import com.belbenor.jilianshe.http.entity.CommentOutWrap;
import com.belbenor.jilianshe.http.entity.Emoji;
import com.belbenor.jilianshe.http.entity.FeedbackDetail;
import com.belbenor.jilianshe.http.entity.FeedbackWrap;
import com.belbenor.jilianshe.http.entity.GameCateItem;
import com.belbenor.jilianshe.http.entity.GameDetailWrap;
import com.belbenor.jilianshe.http.entity.GameItem;
import com.belbenor.jilianshe.http.entity.GameListWrap;
import com.belbenor.jilianshe.http.entity.HistoryNews;
import com.belbenor.jilianshe.http.entity.HomCateNewsWrapEntity;
import com.belbenor.jilianshe.http.entity.HomeBannerEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperWrapEntity;
import com.belbenor.jilianshe.http.entity.HomeEntity;
import com.belbenor.jilianshe.http.entity.HomeFollowEntity;
import com.belbenor.jilianshe.http.entity.HomeNewsEntity;
import com.belbenor.jilianshe.http.entity.HotWord;
import com.belbenor.jilianshe.http.entity.LikeMyItem;
import com.belbenor.jilianshe.http.entity.ListWrap;
import com.belbenor.jilianshe.http.entity.MyAttentionUserWrapEntity;
import com.belbenor.jilianshe.http.entity.MyLikeNews;
import com.belbenor.jilianshe.http.entity.MyLikePost;
import com.belbenor.jilianshe.http.entity.MyMoney;
import com.belbenor.jilianshe.http.entity.MyPoint;
import com.belbenor.jilianshe.http.entity.NewsDetailEntity;
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;
import com.belbenor.jilianshe.http.entity.QuestionCateEntity;
import com.belbenor.jilianshe.http.entity.QuestionEntity;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackEntity;
import com.belbenor.jilianshe.http.entity.SearchHistoryKey;
import com.belbenor.jilianshe.http.entity.SignBackEntity;
import com.belbenor.jilianshe.http.entity.SinglePageData;
import com.belbenor.jilianshe.http.entity.SmsEntity;
import com.belbenor.jilianshe.http.entity.SystemMsgWrap;
import com.belbenor.jilianshe.http.entity.TaskCenter;
import com.belbenor.jilianshe.http.entity.UploadEntity;
import com.belbenor.jilianshe.http.entity.UploadWrapEntity;
import com.belbenor.jilianshe.http.entity.UserFollowWrapEntity;
import com.belbenor.jilianshe.http.entity.UserIndex;
import com.belbenor.jilianshe.http.entity.UserInfo;
import com.belbenor.jilianshe.http.entity.UserProfile;
import com.belbenor.jilianshe.http.entity.WXLoginBackEntity;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.LocalStorageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The class holds only static methods plus three string constants, so calls share nothing and can
 * run in any order. The type argument of the caller's HttpCallBackImp fixes what its success
 * method receives, ranging from a raw String or JSONObject to a typed entity or list.
 */
public class HttpUtil {
    /**
     * Value the caller passes as the event argument of sendSms. It is sent under the "event" key
     * exactly as written, and the three constants here are the choices this class defines for that
     * key.
     */
    public static final String SEND_SMS_EVENT_LOGIN = "";
    /**
     * The event string "resetpwd", passed by a caller to sendSms. It travels as the "event"
     * request parameter with no further processing in this class.
     */
    public static final String SEND_SMS_EVENT_RESET_PASSWORD = "resetpwd";
    /**
     * The event string "register", passed by a caller to sendSms. Like its two siblings, it
     * reaches the server unchanged under the "event" key.
     */
    public static final String SEND_SMS_EVENT_REG = "register";

    /**
     * Loads the platform category list by GET from "/Index/get_platform_cate" with an empty
     * parameter map. The response's "data" array is parsed into PlatformCateEntity items. If
     * "data" is absent, fastjson's getString returns null and parseArray returns null, so success
     * may receive null rather than an empty list.
     */
    public static void getPlatformCate(final Context context, final HttpCallBackImp<List<PlatformCateEntity>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/Index/get_platform_cate";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                // The response is parsed once as a tree. "data" is then read back as text, because
                // fastjson's getString re-serialises a nested array or object, so it can be parsed
                // a second time into the element class.
                JSONObject jsonObject = JSONObject.parseObject(data);
                String array = jsonObject.getString("data");
                List<PlatformCateEntity> list = JSON.parseArray(array, PlatformCateEntity.class);
                httpCallBackImp.success(list);
            }

            // fail passes Http's message text to the caller untouched. This method does not try to
            // parse it as JSON, unlike the login and account calls further down.
            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            // The login signal from Http is swallowed here. A caller of getPlatformCate never has
            // its own login() invoked by this request and has to rely on fail or complete instead.
            @Override
            public void login() {

            }

            // complete is forwarded as is, so the caller can clear loading state. The same relay
            // appears in the methods below.
            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Reads the preference choices with a GET to "/v1/User/get_preference". Unlike most readers,
     * it passes the whole parsed response object to success rather than its "data" member, so the
     * caller must pull out "data" and any status fields itself. The matching write is
     * addLoginWord, which sends a "preference" string to save_preference.
     */
    public static void getLoginCate(final Context context, final HttpCallBackImp<JSONObject> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/User/get_preference";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                // No typed parsing happens here, so any shape the server returns reaches the
                // caller as a JSONObject. A body that is not a JSON object makes parseObject throw
                // inside success.
                JSONObject jsonObject = JSONObject.parseObject(data);
                httpCallBackImp.success(jsonObject);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            // login is not relayed for this request.
            @Override
            public void login() {

            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Builds the home screen model with a GET to "/Index/index". One HomeEntity is assembled from
     * three arrays inside the "data" object: "banner", "news" and "heat_news". Any of the three
     * keys that is absent leaves the matching list null in the entity, while the other two are
     * still filled.
     */
    public static void getHome(final Context context, final HttpCallBackImp<HomeEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/Index/index";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                HomeEntity homeEntity = new HomeEntity();
                JSONObject jsonObject = JSONObject.parseObject(data);
                // Precondition: the response must carry a "data" object. getJSONObject returns
                // null when the key is absent, and the dataObj.getString calls that follow would
                // then throw inside success before the caller hears anything.
                JSONObject dataObj = jsonObject.getJSONObject("data");

                String bannerArray = dataObj.getString("banner");
                List<HomeBannerEntity> banner = JSON.parseArray(bannerArray, HomeBannerEntity.class);

                // "news" and "heat_news" are both parsed into HomeNewsEntity, so a single item
                // class must fit both arrays. Fields one array has and the other lacks are simply
                // left at their defaults.
                String newArray = dataObj.getString("news");
                List<HomeNewsEntity> news = JSON.parseArray(newArray, HomeNewsEntity.class);

                String hotArray = dataObj.getString("heat_news");
                List<HomeNewsEntity> heatNews = JSON.parseArray(hotArray, HomeNewsEntity.class);

                // The setters run only after all three parses have finished. A parse exception
                // therefore stops success before any partly filled entity reaches the caller.
                homeEntity.setBanner(banner);
                homeEntity.setNews(news);
                homeEntity.setHeat_news(heatNews);

                httpCallBackImp.success(homeEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            // login is dropped here as well, so an expired session shows up only through fail or
            // complete, if Http sends them.
            @Override
            public void login() {

            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Same parsing as getHome, but it GETs "/Index/heat_news". The code expects the same "banner",
     * "news" and "heat_news" keys under "data". Any key this endpoint leaves out becomes a null
     * list in the returned HomeEntity rather than an error.
     */
    public static void getSpecialHot(final Context context, final HttpCallBackImp<HomeEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/Index/heat_news";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                HomeEntity homeEntity = new HomeEntity();
                JSONObject jsonObject = JSONObject.parseObject(data);
                // The same "data" object precondition as in getHome applies. Without it, the first
                // getString below throws.
                JSONObject dataObj = jsonObject.getJSONObject("data");

                String bannerArray = dataObj.getString("banner");
                List<HomeBannerEntity> banner = JSON.parseArray(bannerArray, HomeBannerEntity.class);

                String newArray = dataObj.getString("news");
                List<HomeNewsEntity> news = JSON.parseArray(newArray, HomeNewsEntity.class);

                String hotArray = dataObj.getString("heat_news");
                List<HomeNewsEntity> heatNews = JSON.parseArray(hotArray, HomeNewsEntity.class);

                homeEntity.setBanner(banner);
                homeEntity.setNews(news);
                homeEntity.setHeat_news(heatNews);

                httpCallBackImp.success(homeEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            // login is not relayed for this request.
            @Override
            public void login() {

            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Pages through followed news with a GET to "/Index/follow_news". The whole "data" object is
     * parsed into one HomeFollowEntity, which carries the page's items as modelled by that class.
     */
    public static void getAttentionList(final Context context, int page, final HttpCallBackImp<HomeFollowEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/Index/follow_news";
        // The int page is turned into text before it goes into the map, so page 3 is sent as "3".
        // Other methods here put the raw Integer instead and leave its encoding to Http.
        params.put("page", page + "");
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String dataObj = jsonObject.getString("data");
                // JSON.parseObject returns null for null text, so a response without "data" gives
                // the caller a null HomeFollowEntity rather than an exception.
                HomeFollowEntity homeFollowEntity = JSON.parseObject(dataObj, HomeFollowEntity.class);
                httpCallBackImp.success(homeFollowEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {

            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Pages through news for one game with a GET to "/v1/News/game_news", reusing HomeFollowEntity
     * as the result type. Both numbers are sent as text: for example, page 1 and game 42 go out as
     * page "1" and game_id "42".
     */
    public static void getGameNews(final Context context, int page, int gameId, final HttpCallBackImp<HomeFollowEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/News/game_news";
        params.put("page", page + "");
        params.put("game_id", gameId + "");
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String dataObj = jsonObject.getString("data");
                HomeFollowEntity homeFollowEntity = JSON.parseObject(dataObj, HomeFollowEntity.class);
                httpCallBackImp.success(homeFollowEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            // This handler drops login.
            @Override
            public void login() {

            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Loads one page of news for a category with a GET to "/Index/cate_news" and parses "data"
     * into HomCateNewsWrapEntity.
     */
    public static void getCateNews(final Context context, int page, int cate_id, final HttpCallBackImp<HomCateNewsWrapEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/Index/cate_news";
        params.put("page", page + "");
        // cate_id goes in as a boxed Integer, while page was turned into a String just above. The
        // map therefore mixes value types, and how each one reaches the server is decided by Http.
        params.put("cate_id", cate_id);
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String dataObj = jsonObject.getString("data");
                HomCateNewsWrapEntity homCateNewsWrapEntity = JSON.parseObject(dataObj, HomCateNewsWrapEntity.class);
                httpCallBackImp.success(homCateNewsWrapEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            // login is not passed on for this request.
            @Override
            public void login() {

            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Fetches a single news item by id with a GET to "/News/info". The "data" object becomes a
     * NewsDetailEntity, or null when the response has no "data".
     */
    public static void getNewsDetail(final Context context, int id, final HttpCallBackImp<NewsDetailEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/News/info";
        // The id is sent as text, for example 1057 becomes "1057", matching the string convention
        // of the neighbouring GET calls.
        params.put("id", id + "");
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String dataObj = jsonObject.getString("data");

                NewsDetailEntity newsDetailEntity = JSON.parseObject(dataObj, NewsDetailEntity.class);
                httpCallBackImp.success(newsDetailEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            // login is swallowed here.
            @Override
            public void login() {

            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * GETs the community banner list from "/Userposts/get_banner" and parses the "data" array into
     * HomeBannerEntity. This is the same item type used by getHome and getHomeGameFocus, so one
     * banner view can render all three.
     */
    public static void getCommunityBanner(final Context context, final HttpCallBackImp<List<HomeBannerEntity>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/Userposts/get_banner";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String dataArr = jsonObject.getString("data");
                List<HomeBannerEntity> banners = JSON.parseArray(dataArr, HomeBannerEntity.class);
                httpCallBackImp.success(banners);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            // login is not relayed for this request.
            @Override
            public void login() {

            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs type "sift" to "/v1/Userposts/posts_list" to get one list of posts. The same path is
     * also used by getCommunityFollowPaperList with type "follow", by getGamePosts with game_id,
     * and by the getUserPosts and getUserSiftPosts methods with user_id. The parameter set is what
     * tells these lists apart. No page is sent, so the server's default page is what comes back.
     */
    public static void getCommunityHotPaperList(final Context context, final HttpCallBackImp<HomeCommunityPaperWrapEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "sift");
        String apiPath = "/v1/Userposts/posts_list";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String dataObj = jsonObject.getString("data");

                // All posts_list callers parse "data" into the same HomeCommunityPaperWrapEntity.
                // A change to that class affects every list built on this path.
                HomeCommunityPaperWrapEntity wrapEntity = JSON.parseObject(dataObj, HomeCommunityPaperWrapEntity.class);
                httpCallBackImp.success(wrapEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            // login is not relayed for this request.
            @Override
            public void login() {

            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * GETs followed users from "/v1/Userposts/get_follow_user", always asking for page "1".
     * Callers cannot page further with this method. Unlike the community list methods around it,
     * it does relay login to the caller.
     */
    public static void getCommunityAttention(final Context context, final HttpCallBackImp<MyAttentionUserWrapEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/Userposts/get_follow_user";
        // The page is fixed to "1" here and is not taken from an argument.
        params.put("page", "1");
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String dataObj = jsonObject.getString("data");

                MyAttentionUserWrapEntity wrapEntity = JSON.parseObject(dataObj, MyAttentionUserWrapEntity.class);
                httpCallBackImp.success(wrapEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs type "follow" to the shared posts_list path to get posts from followed sources. Only
     * the type value separates this request from getCommunityHotPaperList.
     */
    public static void getCommunityFollowPaperList(final Context context, final HttpCallBackImp<HomeCommunityPaperWrapEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "follow");
        String apiPath = "/v1/Userposts/posts_list";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String dataObj = jsonObject.getString("data");

                HomeCommunityPaperWrapEntity wrapEntity = JSON.parseObject(dataObj, HomeCommunityPaperWrapEntity.class);
                httpCallBackImp.success(wrapEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            // login is dropped here too.
            @Override
            public void login() {

            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }


    /**
     * GETs "/v1/Userposts/get_follow_catev2" and parses the "data" array into AttentionItem
     * objects. This request relays login.
     */
    public static void getCommunityAttentionPage(final Context context, final HttpCallBackImp<List<AttentionItem>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/Userposts/get_follow_catev2";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String array = jsonObject.getString("data");
                // JSONArray.parseArray is the static method JSONArray inherits from fastjson's
                // JSON class, so it behaves exactly like the JSON.parseArray calls elsewhere,
                // including returning null for null text.
                List<AttentionItem> attentionItems = JSONArray.parseArray(array, AttentionItem.class);
                httpCallBackImp.success(attentionItems);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs a cate_id to "/v1/Userposts/posts_list_cate" and parses "data" into the same wrapper
     * type as the posts_list calls. For example, cateId 12 is sent as "12".
     */
    public static void getCommunityPaperListByCate(final Context context, int cateId, final HttpCallBackImp<HomeCommunityPaperWrapEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cate_id", cateId + "");
        String apiPath = "/v1/Userposts/posts_list_cate";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String dataObj = jsonObject.getString("data");

                HomeCommunityPaperWrapEntity wrapEntity = JSON.parseObject(dataObj, HomeCommunityPaperWrapEntity.class);
                httpCallBackImp.success(wrapEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            // login is not relayed for this request.
            @Override
            public void login() {

            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs a cate_id to "/v1/Userposts/posts_list_cate1". Its result type, PostCateWrapEntity,
     * comes from the app's entity package rather than http.entity, so its shape is separate from
     * the posts_list wrapper.
     */
    public static void getCommunityCate(final Context context, int cateId, final HttpCallBackImp<PostCateWrapEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cate_id", cateId + "");
        String apiPath = "/v1/Userposts/posts_list_cate1";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String dataObj = jsonObject.getString("data");

                PostCateWrapEntity wrapEntity = JSON.parseObject(dataObj, PostCateWrapEntity.class);
                httpCallBackImp.success(wrapEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            // This handler drops login.
            @Override
            public void login() {

            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Sets or removes a like on an item of type "tiezi". True GETs "/Userlike/add_like" and false
     * GETs "/Userlike/del_like". Both branches send the same id, type and act "like_num" and
     * differ only in the path. setPaperLike and setPaperUnlike issue the same two requests as
     * separate methods.
     */
    public static void changePaperLike(Context context, int id, boolean isLike, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        if (isLike) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", id + "");
            params.put("type", "tiezi");
            params.put("act", "like_num");
            String apiPath = "/Userlike/add_like";
            Http.getAsync(context, apiPath, params, new HttpCallBack() {
                @Override
                public void success(String data) {
                    // The top-level response is parsed straight into BaseEntity, not its "data"
                    // member, so the caller reads the outer status fields. Most of the like,
                    // collect and follow methods below do the same.
                    BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                    httpCallBackImp.success(baseEntity);
                }

                @Override
                public void fail(String msg) {
                    httpCallBackImp.fail(msg);
                }

                // Like and unlike relay login, so a caller can send the user to sign in when Http
                // reports that need.
                @Override
                public void login() {
                    httpCallBackImp.login();
                }

                @Override
                public void complete() {
                    httpCallBackImp.complete();
                }
            });
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", id + "");
            params.put("type", "tiezi");
            params.put("act", "like_num");
            // This is the only change from the true branch, which means the add and remove
            // requests carry identical parameters.
            String apiPath = "/Userlike/del_like";
            Http.getAsync(context, apiPath, params, new HttpCallBack() {
                @Override
                public void success(String data) {
                    BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                    httpCallBackImp.success(baseEntity);
                }

                @Override
                public void fail(String msg) {
                    httpCallBackImp.fail(msg);
                }

                @Override
                public void login() {
                    httpCallBackImp.login();
                }

                @Override
                public void complete() {
                    httpCallBackImp.complete();
                }
            });
        }
    }

    /**
     * Sends the same request as the true branch of changePaperLike: id, type "tiezi" and act
     * "like_num" to add_like.
     */
    public static void setPaperLike(Context context, int id, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", "tiezi");
        params.put("act", "like_num");
        String apiPath = "/Userlike/add_like";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Sends the same request as the false branch of changePaperLike, using del_like with type
     * "tiezi" and act "like_num".
     */
    public static void setPaperUnlike(Context context, int id, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", "tiezi");
        params.put("act", "like_num");
        String apiPath = "/Userlike/del_like";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Same like request as setPaperLike, but with type "zixun". The type value is what selects the
     * kind of item the id refers to.
     */
    public static void setNewsLike(Context context, int id, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", "zixun");
        params.put("act", "like_num");
        String apiPath = "/Userlike/add_like";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Removes a like of type "zixun" through the unversioned del_like path with act "like_num".
     */
    public static void setNewsUnlike(Context context, int id, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", "zixun");
        params.put("act", "like_num");
        String apiPath = "/Userlike/del_like";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Likes a comment: add_like with type "comment" and act "like_num". setCommentUnlike is the
     * matching removal.
     */
    public static void setCommentLike(Context context, int id, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", "comment");
        params.put("act", "like_num");
        String apiPath = "/Userlike/add_like";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }


    /**
     * Generic removal where the caller chooses both type and act. It GETs "/v1/Userlike/del_like",
     * the versioned path, whereas setUnlike and the other removal helpers use the unversioned
     * "/Userlike/del_like". For example, type "comment" with act "cai_num" addresses the same type
     * and act pair that setGameCommentUnLike sends to add_like.
     */
    public static void cancelLikeOrCai(Context context, String type, String act, int id, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", type);
        params.put("act", act);
        String apiPath = "/v1/Userlike/del_like";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }
    /**
     * Calls add_like, not del_like, for a comment, with act "cai_num" instead of "like_num". The
     * server therefore records it under the other act. cancelLikeOrCai can send the same pair to
     * the removal path.
     */
    public static void setGameCommentUnLike(Context context, int id, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", "comment");
        params.put("act", "cai_num");
        String apiPath = "/Userlike/add_like";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Removes a "like_num" entry on a comment through the unversioned del_like path.
     */
    public static void setCommentUnlike(Context context, int id, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", "comment");
        params.put("act", "like_num");
        String apiPath = "/Userlike/del_like";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Generic form of the like helpers: act is fixed to "like_num" and the caller supplies type.
     * setPaperLike, setNewsLike and setCommentLike are this call with type fixed to "tiezi",
     * "zixun" and "comment".
     */
    public static void setLike(Context context, int id, String type, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", type);
        params.put("act", "like_num");
        String apiPath = "/Userlike/add_like";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Generic removal with act fixed to "like_num" and a caller-chosen type, sent to the
     * unversioned del_like path. It differs from cancelLikeOrCai in both the path and the fixed
     * act.
     */
    public static void setUnlike(Context context, int id, String type, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", type);
        params.put("act", "like_num");
        String apiPath = "/Userlike/del_like";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Collects (true) or uncollects (false) an item of type "tiezi" through
     * "/Collection/collection" or "/Collection/del_collection". Collection requests send only id
     * and type, with no act key as the like calls have.
     */
    public static void changePaperCollection(Context context, int id, boolean isCollection, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        if (isCollection) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", id + "");
            params.put("type", "tiezi");
            String apiPath = "/Collection/collection";
            Http.getAsync(context, apiPath, params, new HttpCallBack() {
                @Override
                public void success(String data) {
                    BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                    httpCallBackImp.success(baseEntity);
                }

                @Override
                public void fail(String msg) {
                    httpCallBackImp.fail(msg);
                }

                @Override
                public void login() {
                    httpCallBackImp.login();
                }

                @Override
                public void complete() {
                    httpCallBackImp.complete();
                }
            });
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", id + "");
            params.put("type", "tiezi");
            String apiPath = "/Collection/del_collection";
            // The remove branch mirrors the add branch above, with the same id and type and only
            // the path changed.
            Http.getAsync(context, apiPath, params, new HttpCallBack() {
                @Override
                public void success(String data) {
                    BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                    httpCallBackImp.success(baseEntity);
                }

                @Override
                public void fail(String msg) {
                    httpCallBackImp.fail(msg);
                }

                @Override
                public void login() {
                    httpCallBackImp.login();
                }

                @Override
                public void complete() {
                    httpCallBackImp.complete();
                }
            });
        }
    }

    /**
     * Same request as the true branch of changePaperCollection.
     */
    public static void setPaperCollection(Context context, int id, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", "tiezi");
        String apiPath = "/Collection/collection";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Collects an item of any type the caller names, for example "zixun" for the same kind of item
     * setNewsLike targets. The result is the top-level response as BaseEntity.
     */
    public static void setCollection(Context context, int id, String type, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", type);
        String apiPath = "/Collection/collection";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Removes a collection of a caller-named type through "/Collection/del_collection". It is the
     * generic partner of setUncollection's fixed-type sibling, setPaperUncollection.
     */
    public static void setUncollection(Context context, int id, String type, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", type);
        String apiPath = "/Collection/del_collection";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }


    /**
     * GETs one page of "/v1/User/like_posts" and parses "data" into ListWrap<LikeMyItem>.
     * getMyLikePosts reaches the same path by POST and parses into ListWrap<MyLikePost>, so the
     * two differ in HTTP verb and item class.
     */
    public static void getLikeMyPostList(Context context, int page, final HttpCallBackImp<ListWrap<LikeMyItem>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page + "");
        String apiPath = "/v1/User/like_posts";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject object = JSONObject.parseObject(data);
                // The anonymous TypeReference subclass keeps LikeMyItem as the generic argument at
                // runtime. Parsing with ListWrap.class alone would leave the list elements as
                // plain JSONObjects, and a cast to LikeMyItem would fail later.
                ListWrap<LikeMyItem> wrap = JSON.parseObject(object.getString("data"), new TypeReference<ListWrap<LikeMyItem>>(){});
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * GETs the hot search words from "/v1/User/get_heat_word" as a list of HotWord. A response
     * without "data" gives null, not an empty list.
     */
    public static void getHotWord(Context context,  final HttpCallBackImp<List<HotWord>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/User/get_heat_word";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject object = JSONObject.parseObject(data);
                List<HotWord> hotWords = JSON.parseArray(object.getString("data"), HotWord.class);
                httpCallBackImp.success(hotWords);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * GETs the account's past search words from "/v1/User/get_history_word". clearHistoryKey
     * deletes them.
     */
    public static void getSearchHistoryKey(Context context,  final HttpCallBackImp<List<SearchHistoryKey>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/User/get_history_word";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject object = JSONObject.parseObject(data);
                List<SearchHistoryKey> historyKeys = JSON.parseArray(object.getString("data"), SearchHistoryKey.class);
                httpCallBackImp.success(historyKeys);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Asks "/v1/User/del_history_word" to delete search history. No parameters are sent, and the
     * top-level response comes back as BaseEntity. A caller that shows the list can call
     * getSearchHistoryKey afterwards to confirm it is empty.
     */
    public static void clearHistoryKey(Context context,  final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/User/del_history_word";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs to "/v1/Index/search_news" with type "news". searchPost and searchGame use the same
     * path and send "posts" and "game". The type value decides which item class the "data" list
     * holds, so each method pairs its type string with a matching TypeReference.
     */
    public static void searchNews(Context context, String keyword, int page, final HttpCallBackImp<ListWrap<HomeNewsEntity>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "news");
        params.put("keyword", keyword);
        // page goes in as a boxed Integer here, while keyword is passed through as given,
        // including null.
        params.put("page", page);
        String apiPath = "/v1/Index/search_news";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject object = JSONObject.parseObject(data);
                // A TypeReference is needed for the same reason as in getLikeMyPostList: without
                // it the items would not become HomeNewsEntity objects.
                ListWrap<HomeNewsEntity> wrap = JSON.parseObject(object.getString("data"), new TypeReference<ListWrap<HomeNewsEntity>>(){});
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Same search path with type "posts". The list items are parsed as HomeCommunityPaperEntity,
     * the class also used for post detail and post history.
     */
    public static void searchPost(Context context, String keyword, int page, final HttpCallBackImp<ListWrap<HomeCommunityPaperEntity>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "posts");
        params.put("keyword", keyword);
        params.put("page", page);
        String apiPath = "/v1/Index/search_news";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject object = JSONObject.parseObject(data);
                ListWrap<HomeCommunityPaperEntity> wrap = JSON.parseObject(object.getString("data"), new TypeReference<ListWrap<HomeCommunityPaperEntity>>(){});
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Same search path with type "game". The items become GameItem objects inside a ListWrap.
     */
    public static void searchGame(Context context, String keyword, int page, final HttpCallBackImp<ListWrap<GameItem>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "game");
        params.put("keyword", keyword);
        params.put("page", page);
        String apiPath = "/v1/Index/search_news";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject object = JSONObject.parseObject(data);
                ListWrap<GameItem> wrap = JSON.parseObject(object.getString("data"), new TypeReference<ListWrap<GameItem>>(){});
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Same request as the false branch of changePaperCollection: del_collection with type "tiezi".
     */
    public static void setPaperUncollection(Context context, int id, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", "tiezi");
        String apiPath = "/Collection/del_collection";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Adds a follow of a caller-named type through "/Follow/add_follow". A FollowEvent is posted
     * before the response is parsed, so subscribers are told about the change even if the parse
     * that follows throws.
     */
    public static void setAttention(Context context, int id,String type, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", type);
        String apiPath = "/Follow/add_follow";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                // The event is posted on the default EventBus. With EventBus's default thread
                // mode, subscribers run on whichever thread is executing this success callback.
                EventBus.getDefault().post(new FollowEvent());
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }
    /**
     * Follows a user: add_follow with type "user", then a FollowEvent. It sends the same request
     * as setAttention with type "user".
     */
    public static void setFollowUser(Context context, int id, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", "user");
        String apiPath = "/Follow/add_follow";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                EventBus.getDefault().post(new FollowEvent());
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }
    /**
     * Unfollows a user through "/Follow/del_follow" with type "user". It still posts a
     * FollowEvent, so listeners refresh after removals as well as additions.
     */
    public static void setUnfollowUser(Context context, int id, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", "user");
        String apiPath = "/Follow/del_follow";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                EventBus.getDefault().post(new FollowEvent());
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Removes a follow of type "game" through the versioned "/v1/Follow/del_follow" path, unlike
     * setUnfollowUser's unversioned one.
     */
    public static void delGameFollow(Context context, int id, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", "game");
        String apiPath = "/v1/Follow/del_follow";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                // FollowEvent carries no data, so subscribers cannot tell which kind of follow
                // changed and must reload what they show.
                EventBus.getDefault().post(new FollowEvent());
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Removes a follow of type "pcate" through "/v1/Follow/del_follow", then posts a FollowEvent.
     */
    public static void delCateFollow(Context context, int id, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", "pcate");
        String apiPath = "/v1/Follow/del_follow";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                EventBus.getDefault().post(new FollowEvent());
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * GETs "/v1/Userposts/del" with the post id. On success it also posts a FollowEvent, so
     * screens listening for follow changes refresh after a post is deleted too.
     */
    public static void delMyPost(Context context, int id, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        String apiPath = "/v1/Userposts/del";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                EventBus.getDefault().post(new FollowEvent());
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Clears browsing history with a GET to "/v1/User/del_browse". The cate argument is sent under
     * the key "type", so the caller's value picks which history is cleared.
     */
    public static void delMyHistory(Context context, String cate, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", cate);
        String apiPath = "/v1/User/del_browse";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }



    /**
     * Follows (true) or unfollows (false) a user. The path starts as add_follow and is switched to
     * del_follow when isFollow is false. After parsing, the code field of the BaseEntity is
     * overwritten with the new state: for example, isFollow false gives del_follow and code 0,
     * whatever code the server sent. Callers therefore read follow state from code, not the
     * server's status.
     */
    public static void setUserFollowOrNot(Context context, int id, boolean isFollow, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", "user");
        String apiPath = "/Follow/add_follow";
        // The path is chosen before the request goes out, so the other parameters are the same in
        // both directions.
        if (!isFollow) {
            apiPath = "/Follow/del_follow";
        }
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                // isFollow is captured by the anonymous callback. This is legal because it is
                // never reassigned, which makes it effectively final.
                if (isFollow) {
                    // Replacing the server's code here means a caller cannot use code to detect a
                    // server-side refusal on a successful response.
                    baseEntity.setCode(1);
                } else {
                    baseEntity.setCode(0);
                }
                // The event is posted after the code has been rewritten but before the caller's
                // success, so subscribers run first.
                EventBus.getDefault().post(new FollowEvent());
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Adds a follow with a caller-named type through "/Follow/add_follow" and posts a FollowEvent
     * first. The request matches setAttention's.
     */
    public static void addFollow(Context context, int id, String type, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", type);
        String apiPath = "/Follow/add_follow";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                EventBus.getDefault().post(new FollowEvent());
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Saves the chosen preferences with a GET to "/v1/User/save_preference". wordIds goes out as
     * one "preference" string, so the caller must join the chosen ids before calling. Success also
     * posts a FollowEvent, so follow-driven screens reload after preferences change.
     */
    public static void addLoginWord(Context context, String wordIds, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("preference", wordIds);
        String apiPath = "/v1/User/save_preference";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                EventBus.getDefault().post(new FollowEvent());
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * GETs one post from "/v1/Userposts/info" by id, sent as text, and parses "data" into
     * HomeCommunityPaperEntity.
     */
    public static void getPaperDetail(Context context, int postId, final HttpCallBackImp<HomeCommunityPaperEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", postId + "");
        String apiPath = "/v1/Userposts/info";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String dataObj = jsonObject.getString("data");
                HomeCommunityPaperEntity paperEntity = JSON.parseObject(dataObj, HomeCommunityPaperEntity.class);
                httpCallBackImp.success(paperEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            // login is not relayed, so opening a post never triggers the caller's login handler.
            @Override
            public void login() {

            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs to "/v1/Comment/index" for the comments on an item. The id is passed as a String, and
     * type, order_type and order are forwarded exactly as given. "data" is parsed into
     * CommentItemWrapEntity.
     */
    public static void getComment(Context context, String paperId, String type, String orderType, String order, final HttpCallBackImp<CommentItemWrapEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", paperId);
        params.put("type", type);
        params.put("order_type", orderType);
        params.put("order", order);
        String apiPath = "/v1/Comment/index";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String dataObj = jsonObject.getString("data");
                CommentItemWrapEntity wrapEntity = JSON.parseObject(dataObj, CommentItemWrapEntity.class);
                httpCallBackImp.success(wrapEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            // login is dropped for comment loading.
            @Override
            public void login() {

            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs a new comment or reply to "/Comment/add_comment". paperId, parentId, replyId, type and
     * grade are sent under "id", "pid", "quote_id", "type" and "score" as given, including null.
     * image is normalised so its key always carries a string. On failure this method shows a
     * warning dialog itself.
     */
    public static void addComment(final Context context, String paperId, String content, String parentId, String replyId, String type, String grade, String image, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", paperId);
        params.put("content", content);
        params.put("pid", parentId);
        params.put("quote_id", replyId);
        // A null image becomes "", so a comment without a picture still sends the key.
        params.put("image", image == null ? "" : image);
        params.put("type", type);
        params.put("score", grade);
        String apiPath = "/Comment/add_comment";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                // The response is parsed twice: once into BaseEntity for the outer fields, and
                // once as a tree to reach "data".
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                JSONObject jsonObject = JSONObject.parseObject(data);
                JSONObject dataObj = jsonObject.getJSONObject("data");
                // When "data" is an object it is attached with setPointsData, and when it is
                // absent getJSONObject returns null and the entity goes out without it.
                if (dataObj != null) {
                    baseEntity.setPointsData(dataObj);
                }
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                // On failure msg must be JSON text with a "msg" member. Its text is shown in a
                // warning dialog on the passed Context before fail is relayed, so a caller that
                // also displays msg shows it twice.
                JSONObject jsonObject = JSONObject.parseObject(msg);
                // The confirm handler is empty, so dismissing the dialog triggers nothing further.
                DialogUtils.showWaring(context, jsonObject.getString("msg"), new DialogUtils.NoticeListener() {
                    @Override
                    public void onConfirm() {

                    }
                });
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs a new post to "/v1/Userposts/add_posts" with images, content and cate_id as given.
     * Success passes only the "data" object, which is null when the response has none. Failure
     * shows the same kind of warning dialog as addComment before relaying msg.
     */
    public static void addPosts(final Context context, String images, String content, String cateId, final HttpCallBackImp<JSONObject> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("images", images);
        params.put("content", content);
        params.put("cate_id", cateId);
        String apiPath = "/v1/Userposts/add_posts";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                // The caller receives the inner object, not a BaseEntity, so any outer status
                // fields are not available to it.
                JSONObject dataObj = jsonObject.getJSONObject("data");
                httpCallBackImp.success(dataObj);
            }

            @Override
            public void fail(String msg) {
                // As in addComment, msg is parsed as JSON here, so a failure message that is not
                // JSON makes parseObject throw before the dialog appears.
                JSONObject jsonObject = JSONObject.parseObject(msg);
                DialogUtils.showWaring(context, jsonObject.getString("msg"), new DialogUtils.NoticeListener() {
                    @Override
                    public void onConfirm() {

                    }
                });
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs feedback to "/User/user_feedback" with images, content and title as given and returns
     * the top-level response as BaseEntity.
     */
    public static void subFeedback(Context context, String images, String content, String title, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("images", images);
        params.put("content", content);
        params.put("title", title);
        String apiPath = "/User/user_feedback";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs a report on a post to "/v1/Userposts/reportPosts". post_id goes in as an Integer, and
     * desc is sent as "content".
     */
    public static void subReport(Context context, int id, String desc, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("post_id", id);
        params.put("content", desc);
        String apiPath = "/v1/Userposts/reportPosts";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs a report on a user to "/v1/User/userPosts", with the user id as "user_id" and desc as
     * "content". It mirrors subReport with a different key and path.
     */
    public static void subReportUser(Context context, int id, String desc, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", id);
        params.put("content", desc);
        String apiPath = "/v1/User/userPosts";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs with no parameters to "/v1/User/get_profile" and parses "data" into UserProfile for
     * the signed-in account.
     */
    public static void getMyProfile(Context context, final HttpCallBackImp<UserProfile> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/User/get_profile";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                UserProfile userProfile = JSON.parseObject(jsonObject.getString("data"), UserProfile.class);
                httpCallBackImp.success(userProfile);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Maps the boolean onto the "status" value, true to "Y" and false to "N", and POSTs it to
     * "/v1/User/set_invisible". Success passes the raw response text on unparsed.
     */
    public static void setUserVisiable(Context context, boolean visiable, final HttpCallBackImp<String> httpCallBackImp) {
        String status = "Y";
        if (!visiable) {
            status = "N";
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", status);
        String apiPath = "/v1/User/set_invisible";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                // The caller gets the response exactly as Http delivered it and does any parsing
                // itself.
                httpCallBackImp.success(data);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs profile edits to "/User/profile". The sign argument is sent under the key "bio", and
     * nickName and avatar are sent as given.
     */
    public static void saveProfile(Context context, String nickName, String sign, String avatar, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("nickname", nickName);
        params.put("bio", sign);
        params.put("avatar", avatar);
        String apiPath = "/User/profile";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs an Integer page to "/v1/User/my_follow_user" and parses "data" into
     * UserFollowWrapEntity.
     */
    public static void getMyFollowUser(Context context, int page, final HttpCallBackImp<UserFollowWrapEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        String apiPath = "/v1/User/my_follow_user";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                // JSONObject.parseObject with a class is the static method inherited from JSON, so
                // it matches the JSON.parseObject calls used elsewhere.
                UserFollowWrapEntity entity = JSONObject.parseObject(jsonObject.getString("data"), UserFollowWrapEntity.class);
                httpCallBackImp.success(entity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }
    /**
     * POSTs an Integer page to "/v1/User/follow_my_user". It uses the same wrapper type as
     * getMyFollowUser, so one list view can show both directions.
     */
    public static void getFollowMeUser(Context context, int page, final HttpCallBackImp<UserFollowWrapEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        String apiPath = "/v1/User/follow_my_user";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                UserFollowWrapEntity entity = JSONObject.parseObject(jsonObject.getString("data"), UserFollowWrapEntity.class);
                httpCallBackImp.success(entity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }
    /**
     * Uses the same path as getMyFollowUser but adds "user_id". That key is the only difference in
     * the request, so it selects whose list the server returns.
     */
    public static void getUserFollowUser(Context context, int userId, int page, final HttpCallBackImp<UserFollowWrapEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("page", page);

        String apiPath = "/v1/User/my_follow_user";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                UserFollowWrapEntity entity = JSONObject.parseObject(jsonObject.getString("data"), UserFollowWrapEntity.class);
                httpCallBackImp.success(entity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Same path as getFollowMeUser plus "user_id". For example, userId 88 and page 2 send user_id
     * 88 and page 2, both as Integers.
     */
    public static void getUserFollowMeUser(Context context, int userId, int page, final HttpCallBackImp<UserFollowWrapEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("page", page);
        String apiPath = "/v1/User/follow_my_user";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                UserFollowWrapEntity entity = JSONObject.parseObject(jsonObject.getString("data"), UserFollowWrapEntity.class);
                httpCallBackImp.success(entity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs an Integer page to "/v1/User/my_comment" and parses "data" into CommentOutWrap.
     */
    public static void getMyComment(Context context, int page, final HttpCallBackImp<CommentOutWrap> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        String apiPath = "/v1/User/my_comment";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                CommentOutWrap wrap = JSON.parseObject(jsonObject.getString("data"), CommentOutWrap.class);
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs to the unversioned "/User/my_post_comment" and parses into the same CommentOutWrap as
     * getMyComment, so both comment lists share one item model.
     */
    public static void getCommentMe(Context context, int page, final HttpCallBackImp<CommentOutWrap> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        String apiPath = "/User/my_post_comment";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                CommentOutWrap wrap = JSON.parseObject(jsonObject.getString("data"), CommentOutWrap.class);
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * GETs a page of viewed news from "/v1/User/browse_news" as ListWrap<HistoryNews>.
     * delMyHistory clears this history.
     */
    public static void getHistoryNews(Context context, int page, final HttpCallBackImp<ListWrap<HistoryNews>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        String apiPath = "/v1/User/browse_news";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                ListWrap<HistoryNews> wrap = JSON.parseObject(jsonObject.getString("data"), new TypeReference<ListWrap<HistoryNews>>(){});
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * GETs a page of viewed posts from "/v1/User/browse_posts". The items are parsed as
     * HomeCommunityPaperEntity, the post model used elsewhere.
     */
    public static void getHistoryPosts(Context context, int page, final HttpCallBackImp<ListWrap<HomeCommunityPaperEntity>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        String apiPath = "/v1/User/browse_posts";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                ListWrap<HomeCommunityPaperEntity> wrap = JSON.parseObject(jsonObject.getString("data"), new TypeReference<ListWrap<HomeCommunityPaperEntity>>(){});
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * GETs a page of blocked users from "/User/user_black_list" into BlackUserWrap. setBlack
     * changes this list.
     */
    public static void getBlackList(Context context, int page, final HttpCallBackImp<BlackUserWrap> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        String apiPath = "/User/user_black_list";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                BlackUserWrap wrap =  JSON.parseObject(jsonObject.getString("data"), BlackUserWrap.class);
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            // login is not relayed for the block list.
            @Override
            public void login() {

            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs an Integer page to "/User/sys_msg" and parses "data" into SystemMsgWrap.
     */
    public static void getSystemMsg(Context context, int page, final HttpCallBackImp<SystemMsgWrap> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        String apiPath = "/User/sys_msg";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                SystemMsgWrap wrap =  JSON.parseObject(jsonObject.getString("data"), SystemMsgWrap.class);
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs a page to "/v1/User/collection_posts" and returns ListWrap<CollectionPost>. These are
     * the items changePaperCollection and setCollection add.
     */
    public static void getCollectionPager(Context context, int page, final HttpCallBackImp<ListWrap<CollectionPost>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        String apiPath = "/v1/User/collection_posts";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                ListWrap<CollectionPost> wrap = JSON.parseObject(jsonObject.getString("data"), new TypeReference<ListWrap<CollectionPost>>(){});
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs a page to "/v1/User/collection_news" and returns ListWrap<CollectionNews>.
     */
    public static void getCollectionNews(Context context, int page, final HttpCallBackImp<ListWrap<CollectionNews>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        String apiPath = "/v1/User/collection_news";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                ListWrap<CollectionNews> wrap = JSON.parseObject(jsonObject.getString("data"), new TypeReference<ListWrap<CollectionNews>>(){});
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs with no parameters to "/v1/User/task_center" and parses "data" into TaskCenter.
     */
    public static void getTaskCenter(Context context, final HttpCallBackImp<TaskCenter> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/User/task_center";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                TaskCenter taskCenter = JSON.parseObject(jsonObject.getString("data"), TaskCenter.class);
                httpCallBackImp.success(taskCenter);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs to "/v1/User/do_sign" and builds a SignBackEntity by hand from two fields inside
     * "data", rather than letting fastjson map the whole object.
     */
    public static void sign(Context context, final HttpCallBackImp<SignBackEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/User/do_sign";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                // getString returns numbers as their decimal text, so a score of 5 becomes "5". A
                // response without a "data" object makes getJSONObject return null and these calls
                // throw.
                String scoreCount = jsonObject.getJSONObject("data").getString("score");
                String moneyCount = jsonObject.getJSONObject("data").getString("money");
                SignBackEntity signBackEntity = new SignBackEntity();
                signBackEntity.setScore(scoreCount);
                signBackEntity.setMoney(moneyCount);
                httpCallBackImp.success(signBackEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs a new question to "/v1/Question/add_question". Arguments are renamed on the way out:
     * descr goes as "content", options as "optionjson", rightIndex as "answer" and cateId as
     * "type". The points handling on success matches addComment, but failure shows no dialog.
     */
    public static void addQuestion(Context context, String title, String descr, String images, String options, String rightIndex, String cateId, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("content", descr);
        params.put("images", images);
        params.put("optionjson", options);
        params.put("answer", rightIndex);
        params.put("type", cateId);
        String apiPath = "/v1/Question/add_question";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                // The outer response becomes the BaseEntity, and a "data" object, when present, is
                // attached through setPointsData, the same two-pass parse as in addComment.
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                JSONObject jsonObject = JSONObject.parseObject(data);
                JSONObject dataObj = jsonObject.getJSONObject("data");
                if (dataObj != null) {
                    baseEntity.setPointsData(dataObj);
                }
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }


    /**
     * POSTs an error report on a question to "/v1/Question/sub_err". questionId goes as "id" and
     * descr as "content", and images and answer are sent as given.
     */
    public static void subQuestionError(Context context, String questionId, String descr, String images, String answer, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", questionId);
        params.put("content", descr);
        params.put("images", images);
        params.put("answer", answer);
        String apiPath = "/v1/Question/sub_err";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs an Integer page id to "/User/get_page_new" and parses "data" into SinglePageData.
     */
    public static void getSinglePageData(Context context, int pageId, final HttpCallBackImp<SinglePageData> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", pageId);
        String apiPath = "/User/get_page_new";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                SinglePageData pageData = JSON.parseObject(jsonObject.getString("data"), SinglePageData.class);
                httpCallBackImp.success(pageData);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Loads one page of the account's feedback list.
     */
    public static void myFeedBackList(Context context, int page, final HttpCallBackImp<FeedbackWrap> httpCallBackImp) {
        // page goes into the map as an Integer. The GET to "/User/user_feedback_list" then returns
        // "data", which is parsed into FeedbackWrap.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        String apiPath = "/User/user_feedback_list";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                // A response without "data" yields null here, so the caller must handle a null
                // FeedbackWrap.
                FeedbackWrap wrap = JSON.parseObject(jsonObject.getString("data"), FeedbackWrap.class);
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * GETs one feedback entry from "/User/user_feedback_info". The id is taken as a String and
     * sent unchanged, and "data" becomes a FeedbackDetail.
     */
    public static void myFeedBackDetail(Context context, String id, final HttpCallBackImp<FeedbackDetail> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        String apiPath = "/User/user_feedback_info";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                FeedbackDetail wrap = JSON.parseObject(jsonObject.getString("data"), FeedbackDetail.class);
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs to "/Game/get_banner" and parses the "data" array into HomeBannerEntity, the same item
     * class used for news and community banners.
     */
    public static void getHomeGameFocus(Context context, final HttpCallBackImp<List<HomeBannerEntity>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/Game/get_banner";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                List<HomeBannerEntity> bannerEntityList = JSON.parseArray(jsonObject.getString("data"), HomeBannerEntity.class);
                httpCallBackImp.success(bannerEntityList);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }


    /**
     * POSTs to "/Game/get_game_cate" and parses the "data" array into GameCateItem objects. No
     * parameters are sent.
     */
    public static void getHomeGameCate(Context context, final HttpCallBackImp<List<GameCateItem>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/Game/get_game_cate";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                List<GameCateItem> bannerEntityList = JSON.parseArray(jsonObject.getString("data"), GameCateItem.class);
                httpCallBackImp.success(bannerEntityList);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs game list filters to "/v1/Game/game_list". Each filter string is put into the map as
     * given, including null, and only page is an int. The nine keys are type, page, plat_cate_id,
     * game_cate_id, score, release_time, is_free, name and is_historical_lowest. "data" becomes a
     * GameListWrap.
     */
    public static void getGameList(Context context, String type, String platCateId, String gameCateId, String score, String releaseTime, String isFree, String isHistoricalLowest,
                                   String name,
                                   int page,
                                   final HttpCallBackImp<GameListWrap> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("page", page);
        params.put("plat_cate_id", platCateId);
        params.put("game_cate_id", gameCateId);
        params.put("score", score);
        params.put("release_time", releaseTime);
        params.put("is_free", isFree);
        params.put("name", name);
        params.put("is_historical_lowest", isHistoricalLowest);
        String apiPath = "/v1/Game/game_list";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                // GameListWrap is parsed without a TypeReference, so its list field types come
                // from that class's own declarations.
                GameListWrap listWrap = JSON.parseObject(jsonObject.getString("data"), GameListWrap.class);
                httpCallBackImp.success(listWrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * GETs "/Game/new_game" with type and release_time. The "data" array comes back as an untyped
     * JSONArray, and getJSONArray returns null when "data" is absent.
     */
    public static void getNewsGameList(Context context, String type, String releaseTime, final HttpCallBackImp<JSONArray> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("release_time", releaseTime);
        String apiPath = "/Game/new_game";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                httpCallBackImp.success(jsonObject.getJSONArray("data"));
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs filters to "/v1/Game/new_game_v3". Here the list sits one level deeper: a response
     * shaped {"data":{"data":[...]}} yields the inner array.
     */
    public static void getNewsGameListV2(Context context, String type, String platCateId, String gameCateId, String releaseTime, String name, int page, final HttpCallBackImp<JSONArray> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("plat_cate_id", platCateId);
        params.put("game_cate_id", gameCateId);
        params.put("release_time", releaseTime);
        params.put("page", page);
        params.put("name", name);
        String apiPath = "/v1/Game/new_game_v3";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                // jsonObject is reassigned to the outer "data" object. If that object is absent,
                // jsonObject becomes null and the next call throws inside success.
                jsonObject = jsonObject.getJSONObject("data");
                httpCallBackImp.success(jsonObject.getJSONArray("data"));
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * GETs "/v1/Game/info" with the game id as a String and parses "data" into GameDetailWrap.
     */
    public static void getGameDetail(Context context, String gameId, final HttpCallBackImp<GameDetailWrap> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", gameId);
        String apiPath = "/v1/Game/info";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                GameDetailWrap wrap = JSON.parseObject(jsonObject.getString("data"), GameDetailWrap.class);
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }


    /**
     * POSTs a game_id, sent as text, to the shared posts_list path to get that game's posts. Like
     * the other community list calls, it does not relay login.
     */
    public static void getGamePosts(Context context, int gameId, final HttpCallBackImp<HomeCommunityPaperWrapEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", gameId + "");
        String apiPath = "/v1/Userposts/posts_list";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String dataObj = jsonObject.getString("data");

                HomeCommunityPaperWrapEntity wrapEntity = JSON.parseObject(dataObj, HomeCommunityPaperWrapEntity.class);
                httpCallBackImp.success(wrapEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            // login is dropped here.
            @Override
            public void login() {

            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * GETs "/v1/Question/get_cate" and parses the "data" array into QuestionCateEntity items.
     */
    public static void getQuestionCate(Context context, final HttpCallBackImp<List<QuestionCateEntity>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/Question/get_cate";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String array = jsonObject.getString("data");
                List<QuestionCateEntity> questionCateEntities = JSON.parseArray(array, QuestionCateEntity.class);
                httpCallBackImp.success(questionCateEntities);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Joins the chosen category ids into one comma-separated "cate_id" value and GETs
     * "/v1/Question/get_question_v2". The "data" array is parsed into QuestionEntity items.
     */
    public static void getQuestionList(Context context, JSONArray cateIds, final HttpCallBackImp<List<QuestionEntity>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String cateId = "";
        // Walkthrough: ["3","7","9"] builds "3", then "3,7", then "3,7,9". An empty array leaves
        // "". The comma is added only once cateId is non-empty, so an empty first element is
        // followed by no comma. A null array makes size() throw.
        for (int i = 0; i < cateIds.size(); i++) {
            if (!cateId.equals("")) {
                cateId += ",";
            }
            // getString turns numeric elements into their text, so [3,7] gives "3,7" just as
            // ["3","7"] does.
            cateId += cateIds.getString(i);
        }
        params.put("cate_id", cateId);
        String apiPath = "/v1/Question/get_question_v2";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String array = jsonObject.getString("data");
                List<QuestionEntity> questionCateEntities = JSON.parseArray(array, QuestionEntity.class);
                httpCallBackImp.success(questionCateEntities);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * The string argument named params is already the full answer payload and is sent under
     * "questions". The map is named httpParams to avoid the name clash. The top-level response
     * comes back as BaseEntity.
     */
    public static void subQuestion(Context context, String params, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> httpParams = new HashMap<>();
        httpParams.put("questions", params);
        String apiPath = "/Question/sub_question";
        Http.postAsync(context, apiPath, httpParams, new HttpCallBack() {
            @Override
            public void success(String data) {
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs with no parameters to "/v1/User/index" and parses "data" into UserIndex.
     */
    public static void getUserIndex(Context context, final HttpCallBackImp<UserIndex> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/User/index";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                UserIndex userIndex = JSON.parseObject(jsonObject.getString("data"), UserIndex.class);
                httpCallBackImp.success(userIndex);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs a user_id, taken as a String, to "/v1/User/user_info" and parses "data" into UserInfo.
     */
    public static void getUserInfo(Context context, String userId, final HttpCallBackImp<UserInfo> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        String apiPath = "/v1/User/user_info";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                UserInfo info = JSON.parseObject(jsonObject.getString("data"), UserInfo.class);
                httpCallBackImp.success(info);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs user_id and a caller-chosen type to "/User/user_black". Unlike most BaseEntity calls
     * here, it parses the "data" member rather than the whole response, so the caller sees only
     * the fields inside "data".
     */
    public static void setBlack(Context context, String userId, String type, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("type", type);
        String apiPath = "/User/user_black";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                BaseEntity baseEntity = JSON.parseObject(jsonObject.getString("data"), BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs a page to "/v1/User/like_news" and returns ListWrap<MyLikeNews>.
     */
    public static void getMyLikeNews(Context context, int page, final HttpCallBackImp<ListWrap<MyLikeNews>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        String apiPath = "/v1/User/like_news";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                ListWrap<MyLikeNews> wrap = JSON.parseObject(jsonObject.getString("data"), new TypeReference<ListWrap<MyLikeNews>>(){});
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs a page to "/v1/User/like_posts", the same path getLikeMyPostList GETs. Here the items
     * are typed as MyLikePost.
     */
    public static void getMyLikePosts(Context context, int page, final HttpCallBackImp<ListWrap<MyLikePost>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        String apiPath = "/v1/User/like_posts";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                ListWrap<MyLikePost> wrap = JSON.parseObject(jsonObject.getString("data"), new TypeReference<ListWrap<MyLikePost>>(){});
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * GETs a page from "/v1/User/sift_posts_list" and returns ListWrap<HomeCommunityPaperEntity>.
     */
    public static void getHandPickPost(Context context, int page, final HttpCallBackImp<ListWrap<HomeCommunityPaperEntity>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        String apiPath = "/v1/User/sift_posts_list";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                ListWrap<HomeCommunityPaperEntity> wrap = JSON.parseObject(jsonObject.getString("data"), new TypeReference<ListWrap<HomeCommunityPaperEntity>>(){});
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Overload without a page: it POSTs only user_id, as text, to the shared posts_list path, so
     * the server's default page comes back.
     */
    public static void getUserPosts(Context context, int userId, final HttpCallBackImp<HomeCommunityPaperWrapEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId + "");
        String apiPath = "/v1/Userposts/posts_list";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String dataObj = jsonObject.getString("data");

                HomeCommunityPaperWrapEntity wrapEntity = JSON.parseObject(dataObj, HomeCommunityPaperWrapEntity.class);
                httpCallBackImp.success(wrapEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Overload that also sends page. For example, userId 5 and page 2 send page "2" and user_id
     * "5".
     */
    public static void getUserPosts(Context context, int userId, int page, final HttpCallBackImp<HomeCommunityPaperWrapEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page + "");
        params.put("user_id", userId + "");
        String apiPath = "/v1/Userposts/posts_list";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String dataObj = jsonObject.getString("data");

                HomeCommunityPaperWrapEntity wrapEntity = JSON.parseObject(dataObj, HomeCommunityPaperWrapEntity.class);
                httpCallBackImp.success(wrapEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Same as the paged getUserPosts but adds type "sift", combining the user filter with the
     * hot-list type used by getCommunityHotPaperList.
     */
    public static void getUserSiftPosts(Context context, int userId, int page, final HttpCallBackImp<HomeCommunityPaperWrapEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page + "");
        params.put("user_id", userId + "");
        params.put("type", "sift");
        String apiPath = "/v1/Userposts/posts_list";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String dataObj = jsonObject.getString("data");

                HomeCommunityPaperWrapEntity wrapEntity = JSON.parseObject(dataObj, HomeCommunityPaperWrapEntity.class);
                httpCallBackImp.success(wrapEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * GETs a page of the money log from "/v1/User/get_user_money_log" as ListWrap<MyMoney>.
     */
    public static void getUserMoney(Context context, int page, final HttpCallBackImp<ListWrap<MyMoney>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        String apiPath = "/v1/User/get_user_money_log";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                ListWrap<MyMoney> wrap = JSON.parseObject(jsonObject.getString("data"), new TypeReference<ListWrap<MyMoney>>(){});
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }


    /**
     * GETs a page of the score log from "/v1/User/get_user_score_log" as ListWrap<MyPoint>.
     */
    public static void getUserPoint(Context context, int page, final HttpCallBackImp<ListWrap<MyPoint>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        String apiPath = "/v1/User/get_user_score_log";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                ListWrap<MyPoint> wrap = JSON.parseObject(jsonObject.getString("data"), new TypeReference<ListWrap<MyPoint>>(){});
                httpCallBackImp.success(wrap);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * GETs "/v1/User/emoji", where "data" is an array of plain strings, and wraps each string in
     * an Emoji that has only its url set. For example, two strings yield two Emoji objects in the
     * same order.
     */
    public static void getEmoji(Context context, final HttpCallBackImp<List<Emoji>> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/User/emoji";
        Http.getAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                // parseArray returns null if "data" is absent, and the loop below would then
                // throw, so this method needs the array to be present.
                List<String> emojiUrls = JSON.parseArray(jsonObject.getString("data"), String.class);
                List<Emoji> emojis = new ArrayList<>();
                for (String item : emojiUrls) {
                    Emoji emoji = new Emoji();
                    emoji.setUrl(item);
                    emojis.add(emoji);
                }
                httpCallBackImp.success(emojis);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs to "/User/logout". On success it sets the stored token to an empty string and the
     * stored user info to null before parsing the response, so the local session is gone by the
     * time the caller hears back.
     */
    public static void logout(Context context, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/User/logout";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                // Local state is cleared only on success. After a fail, the stored token and user
                // info are left as they were.
                LocalStorageUtils.setToken(context, "");
                LocalStorageUtils.setMyUserInfo(context, null);
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs to "/v1/User/logoff" and, on success, clears the same local token and user info as
     * logout before passing the top-level response on.
     */
    public static void logoOff(Context context, final HttpCallBackImp<BaseEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/User/logoff";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                LocalStorageUtils.setToken(context, "");
                LocalStorageUtils.setMyUserInfo(context, null);
                BaseEntity baseEntity = JSON.parseObject(data, BaseEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail(msg);
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs mobile and event to "/v1/Sms/send". Both outcomes are parsed into SmsEntity, and on
     * failure only its message text reaches the caller.
     */
    public static void sendSms(Context context, String mobile, String event, final HttpCallBackImp<SmsEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("event", event);
        String apiPath = "/v1/Sms/send";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                SmsEntity baseEntity = JSON.parseObject(data, SmsEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                // This parse requires msg to be JSON. Its "msg" field becomes the string the
                // caller receives, not the raw failure text.
                SmsEntity baseEntity = JSON.parseObject(msg, SmsEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Registers by phone through "/User/mobilelogin" with both passwords and the SMS code. It
     * sends the "openid" and "platform" keys with empty values, while regByMobileWithWx and
     * regByMobileWithQQ fill them. "data" becomes a RegMobileCallBackEntity.
     */
    public static void regByMobile(Context context, String mobile, String pwd1, String pwd2, String smsCode, final HttpCallBackImp<RegMobileCallBackEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", pwd1);
        params.put("con_password", pwd2);
        params.put("captcha", smsCode);
        params.put("openid", "");
        params.put("platform", "");
        String apiPath = "/User/mobilelogin";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                // The data parameter is reassigned to the inner "data" text. From here on it no
                // longer holds the full response.
                data = jsonObject.getString("data");
                RegMobileCallBackEntity baseEntity = JSON.parseObject(data, RegMobileCallBackEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                // As in sendSms, the failure text is parsed as JSON, and only its message reaches
                // the caller.
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Logs in with an SMS code through the same "/User/mobilelogin" path, sending only mobile and
     * captcha. The result type is the same as registration's.
     */
    public static void loginByCaptcha(Context context, String mobile, String smsCode, final HttpCallBackImp<RegMobileCallBackEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captcha", smsCode);
        String apiPath = "/User/mobilelogin";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                data = jsonObject.getString("data");
                RegMobileCallBackEntity baseEntity = JSON.parseObject(data, RegMobileCallBackEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Registration variant that sends the given openId and platform "wechat". Everything else
     * matches regByMobile.
     */
    public static void regByMobileWithWx(Context context, String mobile, String pwd1, String pwd2, String openId, String smsCode, final HttpCallBackImp<RegMobileCallBackEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", pwd1);
        params.put("con_password", pwd2);
        params.put("captcha", smsCode);
        params.put("openid", openId);
        params.put("platform", "wechat");
        String apiPath = "/User/mobilelogin";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                data = jsonObject.getString("data");
                RegMobileCallBackEntity baseEntity = JSON.parseObject(data, RegMobileCallBackEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Registration variant that sends the given openId and platform "qq", again on
     * "/User/mobilelogin".
     */
    public static void regByMobileWithQQ(Context context, String mobile, String pwd1, String pwd2, String openId, String smsCode, final HttpCallBackImp<RegMobileCallBackEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", pwd1);
        params.put("con_password", pwd2);
        params.put("captcha", smsCode);
        params.put("openid", openId);
        params.put("platform", "qq");
        String apiPath = "/User/mobilelogin";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                data = jsonObject.getString("data");
                RegMobileCallBackEntity baseEntity = JSON.parseObject(data, RegMobileCallBackEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs to "/v1/Index/get_start_image" and passes the raw response text to success. Any
     * parsing is left to the caller.
     */
    public static void getSplashImg(Context context, final HttpCallBackImp<String> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/Index/get_start_image";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                httpCallBackImp.success(data);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs to "/v1/Question/get_question_qw" and passes the whole parsed response as a
     * JSONObject.
     */
    public static void getQuestionExample(Context context, final HttpCallBackImp<JSONObject> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/Question/get_question_qw";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject baseEntity = JSONObject.parseObject(data);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs account and password to "/User/login" and parses "data" into the same
     * RegMobileCallBackEntity that the SMS flows return. Callers can handle all login results the
     * same way.
     */
    public static void loginByPassword(Context context, String account, String pwd, final HttpCallBackImp<RegMobileCallBackEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", pwd);
        String apiPath = "/User/login";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                data = jsonObject.getString("data");
                RegMobileCallBackEntity baseEntity = JSON.parseObject(data, RegMobileCallBackEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs platform "wechat" and the given code to "/v1/User/third". It parses the whole
     * response, not "data", into WXLoginBackEntity.
     */
    public static void loginByWxCode(Context context, String code, final HttpCallBackImp<WXLoginBackEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("platform", "wechat");
        params.put("code", code);
        String apiPath = "/v1/User/third";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                WXLoginBackEntity baseEntity = JSON.parseObject(data, WXLoginBackEntity.class);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs the new mobile and SMS code to "/v1/User/changemobile". Success passes an empty string
     * instead of the response, so only the fact of success reaches the caller.
     */
    public static void changeMobile(Context context, String mobile, String smsCode, final HttpCallBackImp<String> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captcha", smsCode);
        String apiPath = "/v1/User/changemobile";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                httpCallBackImp.success("");
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs to "/v1/User/resetpwd". The confirmation is sent as "conpassword", without the
     * underscore that registration's "con_password" has. Success again carries an empty string.
     */
    public static void resetPassword(Context context, String mobile, String pwd, String conPwd, String smsCode, final HttpCallBackImp<String> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", pwd);
        params.put("conpassword", conPwd);
        params.put("captcha", smsCode);
        String apiPath = "/v1/User/resetpwd";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                httpCallBackImp.success("");
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs to "/v1/user/get_nrmsg_num", whose path starts with lowercase "user" unlike most here,
     * and returns the whole parsed response.
     */
    public static void getUnreadMsgNum(Context context, final HttpCallBackImp<JSONObject> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/user/get_nrmsg_num";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject baseEntity = JSONObject.parseObject(data);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs a caller-chosen type to "/v1/user/read_msg" and returns the whole parsed response.
     */
    public static void readMsg(Context context, String type, final HttpCallBackImp<JSONObject> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        String apiPath = "/v1/user/read_msg";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject baseEntity = JSONObject.parseObject(data);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs the given account as "user_name" to "/v1/User/get_psn_user" and returns the parsed
     * response.
     */
    public static void getPsnUser(Context context, String account, final HttpCallBackImp<JSONObject> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_name", account);
        String apiPath = "/v1/User/get_psn_user";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject baseEntity = JSONObject.parseObject(data);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs with no parameters to "/v1/User/get_steam_trophysummary" and returns the parsed
     * response.
     */
    public static void getSteamUser(Context context, final HttpCallBackImp<JSONObject> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/User/get_steam_trophysummary";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject baseEntity = JSONObject.parseObject(data);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs type "PSN" to "/v1/user/unbind_game_user". unBindSteamCount uses the same path with
     * type "STEAM".
     */
    public static void unBindPnsCount(Context context, final HttpCallBackImp<JSONObject> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "PSN");
        String apiPath = "/v1/user/unbind_game_user";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject baseEntity = JSONObject.parseObject(data);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }


    /**
     * POSTs type "STEAM" to the same unbind path as unBindPnsCount.
     */
    public static void unBindSteamCount(Context context, final HttpCallBackImp<JSONObject> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "STEAM");
        String apiPath = "/v1/user/unbind_game_user";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject baseEntity = JSONObject.parseObject(data);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs type "PSN" with the account as "game_user_name" to "/v1/user/bind_game_user".
     */
    public static void bindPnsUser(Context context, String account, final HttpCallBackImp<JSONObject> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "PSN");
        params.put("game_user_name", account);
        String apiPath = "/v1/user/bind_game_user";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject baseEntity = JSONObject.parseObject(data);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs type "STEAM" with the account as "game_user_name" to the same bind path as
     * bindPnsUser.
     */
    public static void bindSteamUser(Context context, String account, final HttpCallBackImp<JSONObject> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "STEAM");
        params.put("game_user_name", account);
        String apiPath = "/v1/user/bind_game_user";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject baseEntity = JSONObject.parseObject(data);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs to "/v1/Question/get_share_url" and returns the whole parsed response for the caller
     * to read.
     */
    public static void getShareData(Context context, final HttpCallBackImp<JSONObject> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/Question/get_share_url";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject baseEntity = JSONObject.parseObject(data);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs with no parameters to "/v1/User/do_share" and returns the parsed response.
     */
    public static void shareToServer(Context context, final HttpCallBackImp<JSONObject> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        String apiPath = "/v1/User/do_share";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject baseEntity = JSONObject.parseObject(data);
                httpCallBackImp.success(baseEntity);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * POSTs platform "qq" and the access token to "/User/third". This path has no "/v1" prefix,
     * unlike loginByWxCode's, and sends "access_token" where that call sends "code". The whole
     * parsed response is returned as a JSONObject.
     */
    public static void loginByQQ(Context context, String accessToken, final HttpCallBackImp<JSONObject> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("platform", "qq");
        params.put("access_token", accessToken);
        String apiPath = "/User/third";
        Http.postAsync(context, apiPath, params, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject object = JSON.parseObject(data);
                httpCallBackImp.success(object);
            }

            @Override
            public void fail(String msg) {
                BaseEntity baseEntity = JSON.parseObject(msg, BaseEntity.class);
                httpCallBackImp.fail(baseEntity.getMsg());
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }


    /**
     * Hands the file path and an empty parameter map to Http.uploadFile, with no endpoint path
     * given here. The whole response is parsed into UploadWrapEntity.
     */
    public static void uploadFile(Context context, String filePath, final HttpCallBackImp<UploadWrapEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        Http.uploadFile(context, params, filePath, new HttpCallBack() {
            @Override
            public void success(String data) {
                UploadWrapEntity entity = JSON.parseObject(data, UploadWrapEntity.class);
                httpCallBackImp.success(entity);
            }

            @Override
            public void fail(String msg) {
                // Http's own failure text is dropped, and the caller always receives the same
                // fixed message string.
                httpCallBackImp.fail("上传失败");
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }

    /**
     * Same shape as uploadFile but goes through Http.uploadFileForChat. Here only "data" is
     * parsed, into UploadEntity, and failure again yields the fixed message string.
     */
    public static void uploadFileForChat(Context context, String filePath, final HttpCallBackImp<UploadEntity> httpCallBackImp) {
        HashMap<String, Object> params = new HashMap<>();
        Http.uploadFileForChat(context, params, filePath, new HttpCallBack() {
            @Override
            public void success(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                UploadEntity entity = JSON.parseObject(jsonObject.getString("data"), UploadEntity.class);
                httpCallBackImp.success(entity);
            }

            @Override
            public void fail(String msg) {
                httpCallBackImp.fail("上传失败");
            }

            @Override
            public void login() {
                httpCallBackImp.login();
            }

            @Override
            public void complete() {
                httpCallBackImp.complete();
            }
        });
    }
}
