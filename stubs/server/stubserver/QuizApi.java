// Stand-in for the app's server, used by the tests and the README's start command: the quiz.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer.Refuse;
import stubserver.StubServer.Req;

/**
 * Quiz categories and questions, marking a submitted answer sheet, sample questions and share
 * link for the result page, contributed questions (they join the "玩家贡献" category) and error
 * reports on questions.
 */
final class QuizApi {

    private static final int QUESTIONS_PER_QUIZ = 10;
    /** The category contributed questions are filed under. */
    private static final int CONTRIBUTED_CATE = 4;

    private final Store s;

    QuizApi(Store store) {
        this.s = store;
    }

    void register(StubServer r) {
        r.on("/v1/Question/get_cate", false, this::cates);
        r.on("/v1/Question/get_question_v2", false, this::questions);
        r.on("/Question/sub_question", true, this::submit);
        r.on("/v1/Question/get_question_qw", false, this::examples);
        r.on("/v1/Question/get_share_url", false, this::shareUrl);
        r.on("/v1/Question/add_question", true, this::contribute);
        r.on("/v1/Question/sub_err", true, this::reportError);
    }

    private Object cates(Req q) {
        JSONArray array = new JSONArray();
        for (Store.Cate c : s.questionCates) {
            JSONObject o = Store.obj();
            o.put("id", c.id);
            o.put("name", c.name);
            o.put("num", s.questions.stream().filter(x -> x.cateId == c.id).count());
            o.put("select", false);
            array.add(o);
        }
        return array;
    }

    /** A question without its answer (QuestionEntity). */
    private JSONObject questionJson(Store.Question x) {
        JSONObject o = Store.obj();
        o.put("id", x.id);
        o.put("cate_id", x.cateId);
        o.put("type", x.type);
        o.put("title", x.title);
        o.put("content", x.content);
        o.put("images", s.urls(x.images));
        JSONArray options = new JSONArray();
        for (int i = 0; i < x.optionjson.size(); i++) {
            JSONObject option = Store.obj();
            option.put("option", x.optionjson.getJSONObject(i).getString("option"));
            option.put("intro", x.optionjson.getJSONObject(i).getString("intro"));
            options.add(option);
        }
        o.put("optionjson", options);
        o.put("contribution", x.contribution);
        return o;
    }

    /** cate_id "1,2,3": up to ten questions from those categories. */
    private Object questions(Req q) {
        List<Integer> cateIds = Store.ids(q.str("cate_id"));
        if (cateIds.isEmpty()) {
            throw new Refuse("请选择题目分类");
        }
        JSONArray array = new JSONArray();
        for (Store.Question x : s.questions) {
            if (cateIds.contains(x.cateId) && array.size() < QUESTIONS_PER_QUIZ) {
                array.add(questionJson(x));
            }
        }
        return array;
    }

    /** questions = [{"id":"1","answer":"AC"}, ...]; data.score is the mark out of 100. */
    private Object submit(Req q) {
        Store.User me = q.me();
        JSONArray answers;
        try {
            answers = JSON.parseArray(q.str("questions"));
        } catch (RuntimeException e) {
            answers = null;
        }
        if (answers == null || answers.isEmpty()) {
            throw new Refuse("没有提交答案");
        }
        int right = 0;
        JSONArray ids = new JSONArray();
        for (int i = 0; i < answers.size(); i++) {
            JSONObject a = answers.getJSONObject(i);
            int id = a.getIntValue("id");
            Store.Question x = Store.find(s.questions, y -> y.id == id);
            if (x == null) {
                throw new Refuse("题目不存在");
            }
            ids.add(id);
            if (x.answer.equals(Store.normalizeAnswer(a.getString("answer")))) {
                right++;
            }
        }
        int score = Math.round(100f * right / answers.size());
        JSONObject result = Store.obj();
        result.put("user_id", me.id);
        result.put("question_ids", ids);
        result.put("right", right);
        result.put("total", answers.size());
        result.put("score", String.valueOf(score));
        result.put("time", Store.now());
        s.quizResults.add(result);
        JSONObject data = Store.obj();
        data.put("score", String.valueOf(score));
        data.put("right_num", right);
        data.put("total_num", answers.size());
        data.put("points", s.reward(me, "question", 2 * right, 1, "每日答题"));
        q.msg = "提交成功";
        return data;
    }

    /** [{id, title}]: the caller's last quiz, or the first three questions. */
    private Object examples(Req q) {
        List<Integer> ids = new ArrayList<>();
        if (q.user != null) {
            for (JSONObject r : s.quizResults) {
                if (r.getIntValue("user_id") == q.user.id) {
                    ids = r.getJSONArray("question_ids").toJavaList(Integer.class);
                }
            }
        }
        JSONArray array = new JSONArray();
        for (Store.Question x : s.questions) {
            if ((ids.isEmpty() || ids.contains(x.id)) && array.size() < 3) {
                JSONObject o = Store.obj();
                o.put("id", x.id);
                o.put("title", x.title);
                array.add(o);
            }
        }
        return array;
    }

    private Object shareUrl(Req q) {
        JSONObject o = Store.obj();
        o.put("url", s.baseUrl + "/share/quiz" + (q.user == null ? "" : "?uid=" + q.user.id));
        o.put("title", "来挑战游戏知识答题");
        return o;
    }

    /**
     * title, content, images (comma list), optionjson [{option, intro}], answer ("A,C") and type
     * S|D. Answers the reward as {money, score}.
     */
    private Object contribute(Req q) {
        Store.User me = q.me();
        String title = q.str("title");
        String type = q.str("type");
        if (title.isEmpty()) {
            throw new Refuse("请输入题目");
        }
        if (!"S".equals(type) && !"D".equals(type)) {
            throw new Refuse("请选择题目类型");
        }
        JSONArray options;
        try {
            options = JSON.parseArray(q.str("optionjson"));
        } catch (RuntimeException e) {
            options = null;
        }
        if (options == null || options.size() < 2) {
            throw new Refuse("至少需要两个选项");
        }
        Set<String> letters = new HashSet<>();
        for (int i = 0; i < options.size(); i++) {
            JSONObject o = options.getJSONObject(i);
            if (o.getString("intro") == null || o.getString("intro").trim().isEmpty()) {
                throw new Refuse("选项内容不能为空");
            }
            letters.add(Store.normalizeAnswer(o.getString("option")));
        }
        String answer = Store.normalizeAnswer(q.str("answer"));
        if (answer.isEmpty()) {
            throw new Refuse("请选择答案");
        }
        if ("S".equals(type) && answer.length() > 1) {
            throw new Refuse("单选答案只能有一个");
        }
        for (char c : answer.toCharArray()) {
            if (!letters.contains(String.valueOf(c))) {
                throw new Refuse("答案不在选项中");
            }
        }
        Store.Question x = new Store.Question();
        x.id = s.nextId("question");
        x.cateId = CONTRIBUTED_CATE;
        x.userId = me.id;
        x.type = type;
        x.title = title;
        x.content = q.str("content");
        x.images = new ArrayList<>();
        for (String image : Store.csv(q.str("images"))) {
            x.images.add(s.storedPath(image));
        }
        x.optionjson = options;
        x.answer = answer;
        x.contribution = "本题由 " + me.nickname + " 贡献";
        s.questions.add(x);
        JSONObject data = s.reward(me, "gxdt", 5, 2, "贡献题目");
        data.put("id", x.id);
        q.msg = "发布成功";
        return data;
    }

    private Object reportError(Req q) {
        Store.User me = q.me();
        int id = q.num("id", 0);
        if (Store.find(s.questions, x -> x.id == id) == null) {
            throw new Refuse("题目不存在");
        }
        if (q.str("content").isEmpty()) {
            throw new Refuse("请描述题目的错误");
        }
        Store.Report r = new Store.Report();
        r.id = s.nextId("report");
        r.userId = me.id;
        r.kind = "question";
        r.targetId = id;
        r.content = q.str("content");
        r.images = q.str("images");
        r.answer = q.str("answer");
        r.time = Store.now();
        s.reports.add(r);
        q.msg = "纠错已提交";
        return null;
    }
}
