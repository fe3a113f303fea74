/*
 * Drives the quiz screens end to end under Robolectric by tapping real views, starting each flow
 * from a freshly built task centre and picking up each next activity through TestServer.started.
 * Every test first logs in as one of three phone-number accounts. Server work is awaited by
 * polling conditions with TestServer.waitFor instead of fixed delays. Tests share only the static
 * SERVER, whose last report they read and whose next refusal they arm. Pictures go through
 * openPicker and then pickInAlbum, and server-side outcomes are read back by calling HttpUtil
 * directly with callbacks that fill a local holder.
 */
package com.belbenor.jilianshe;

import static com.belbenor.jilianshe.TestServer.allowPicker;
import static com.belbenor.jilianshe.TestServer.frame;
import static com.belbenor.jilianshe.TestServer.pickInAlbum;
import static com.belbenor.jilianshe.TestServer.picture;
import static com.belbenor.jilianshe.TestServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.QuestionEntity;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.luck.picture.lib.config.SelectorProviders;
import com.yanzhenjie.recyclerview.SwipeMenuView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * The quiz against the stand-in server: choosing categories and answering, the result page,
 * contributing a question and reporting an error in one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuizTest {
    /**
     * Shared with TestServer, so baseUrl, refuseNext and lastReport all refer to the same server
     * the app talks to.
     */
    private static final StubServer SERVER = TestServer.SERVER;
    /**
     * Used for local user storage, for direct HttpUtil calls and, through its shadow, to see the
     * activity the picker starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void chooseACategoryAnswerEachKindAndTheServerScores() throws Exception {
        TestServer.login("13800000001", "123456");
        // Category 0 serves three questions, which is why the header starts at 1 of 3.
        ExamActivity exam = startQuiz(0);
        TextView header = exam.findViewById(R.id.header_title);
        RecyclerView options = exam.findViewById(R.id.option_listview);
        assertEquals("答题（1/3）", header.getText().toString());

        // Choosing the first option and answering moves to the second question, whose text carries
        // the multiple-choice suffix.
        row(options, 0).performClick();
        exam.findViewById(R.id.btn_answer).performClick();
        TextView question = exam.findViewById(R.id.question_textview);
        assertTrue(question.getText().toString().endsWith("(多选题)"));

        // A multiple-choice question answered with one option is refused and stays on screen.
        row(options, 0).performClick();
        exam.findViewById(R.id.btn_answer).performClick();
        Dialog warning = notice();
        assertEquals("此题至少选择2个答案", ((TextView) warning.findViewById(R.id.content_textview)).getText().toString());
        warning.findViewById(R.id.btn_confirm).performClick();
        // The header still reading 2 of 3 after the warning is dismissed proves the refused answer
        // did not advance the quiz.
        assertEquals("答题（2/3）", header.getText().toString());
        // Two more options are chosen before answering again, which is accepted and loads the
        // third question.
        row(options, 1).performClick();
        row(options, 3).performClick();
        exam.findViewById(R.id.btn_answer).performClick();

        // The last question has a picture and the submit button; C is the wrong answer.
        RecyclerView images = exam.findViewById(R.id.img_listview);
        // Waits for exactly one picture row whose ImageView already has a drawable, so the image
        // has finished loading before the screenshot.
        TestServer.waitFor(() -> images.getChildCount() == 1
                && ((ImageView) images.getChildAt(0).findViewById(R.id.image_view)).getDrawable() != null);
        // The submit button appears only on the last question, so its visibility also confirms the
        // quiz reached question 3.
        assertEquals(View.VISIBLE, exam.findViewById(R.id.save_answer).getVisibility());
        row(options, 2).performClick();
        frame();
        TestServer.screenshot(exam, "quiz_exam");
        exam.findViewById(R.id.save_answer).performClick();
        // Submitting finishes ExamActivity once the server replies, so the test polls isFinishing
        // instead of checking it at once.
        TestServer.waitFor(exam::isFinishing);

        ExamResultActivity result = TestServer.started(ExamResultActivity.class);
        // The expected 67 fits two correct answers out of three: 2/3 of 100 is 66.7, shown as 67.
        assertEquals("67", ((TextView) result.findViewById(R.id.score_textview)).getText().toString());
    }

    @Test
    public void resultShowsScoreUserQrCodeSamplesAndShares() throws Exception {
        TestServer.login("13800000002", "123456");
        // Category 1 holds two questions, answered here so that the server scores them 100.
        ExamActivity exam = startQuiz(1);
        RecyclerView options = exam.findViewById(R.id.option_listview);
        row(options, 0).performClick();
        exam.findViewById(R.id.btn_answer).performClick();
        row(options, 0).performClick();
        row(options, 1).performClick();
        row(options, 3).performClick();
        exam.findViewById(R.id.save_answer).performClick();
        TestServer.waitFor(exam::isFinishing);

        ExamResultActivity result = TestServer.started(ExamResultActivity.class);
        RecyclerView samples = result.findViewById(R.id.question_list_view);
        ImageView qrcode = result.findViewById(R.id.qrcode_img);
        // The samples are the questions of this quiz.
        TestServer.waitFor(() -> samples.getAdapter().getItemCount() == 2 && qrcode.getDrawable() != null);
        // Each sample row is itself a TextView, so the row view is cast directly.
        assertEquals("家用游戏机通常接在什么设备上使用？", ((TextView) row(samples, 0)).getText().toString());
        assertEquals("100", ((TextView) result.findViewById(R.id.score_textview)).getText().toString());
        // The view named phone_text is expected to show the stored nickname, not a phone number.
        assertEquals(LocalStorageUtils.getMyUserInfo(app).getNickname(), ((TextView) result.findViewById(R.id.phone_text)).getText().toString());
        int uid = LocalStorageUtils.getMyUserInfo(app).getUser_id();
        // The QR image is decoded from its pixels and must hold the share URL built from the
        // server base and the logged-in user's id.
        assertEquals(SERVER.baseUrl() + "/share/quiz?uid=" + uid, decodeQr(((BitmapDrawable) qrcode.getDrawable()).getBitmap()));
        frame();
        TestServer.screenshot(result, "quiz_result");

        result.findViewById(R.id.qq_btn).performClick();
        // Sharing completes asynchronously; completion is detected by a log line under tag TAG111
        // whose message starts with onComplete.
        TestServer.waitFor(() -> ShadowLog.getLogsForTag("TAG111").stream().anyMatch(l -> l.msg.startsWith("onComplete")));

        result.findViewById(R.id.btn_publish).performClick();
        // The result page's publish button leads to the contribution form.
        TestServer.started(PubQuestionActivity.class);
    }

    @Test
    public void contributeAMultipleChoiceQuestionWithPicturesAfterDeletingAnOption() throws Exception {
        TestServer.login("13800000001", "123456");
        taskCentre().findViewById(R.id.btn_pubquestion).performClick();
        PubQuestionActivity pub = TestServer.started(PubQuestionActivity.class);
        ((EditText) pub.findViewById(R.id.edit_title)).setText("哪些是开放世界游戏？");
        ((EditText) pub.findViewById(R.id.edit_content)).setText("可以多选");
        // Uploads two pictures and waits until both tiles show them.
        pickPictures(pub, 2);

        RecyclerView options = pub.findViewById(R.id.option_listview);
        typeOption(options, 0, "深渊猎手");
        typeOption(options, 1, "俄罗斯方块");
        typeOption(options, 2, "星海远征");
        // The form starts with three option rows, so a fourth row exists only after the add button
        // is tapped.
        pub.findViewById(R.id.btn_addoption).performClick();
        typeOption(options, 3, "机甲风暴");
        // Swipe B away: the others move up and keep their own text.
        SwipeMenuView menu = findFirst(row(options, 1), SwipeMenuView.class);
        // The first child of the swipe menu is the delete action, and tapping it removes row B.
        menu.getChildAt(0).performClick();
        frame();
        // Four rows minus the deleted one leaves three.
        assertEquals(3, options.getAdapter().getItemCount());
        assertEquals("深渊猎手", ((EditText) row(options, 0).findViewById(R.id.option_content_textview)).getText().toString());
        assertEquals("星海远征", ((EditText) row(options, 1).findViewById(R.id.option_content_textview)).getText().toString());

        RadioGroup type = pub.findViewById(R.id.question_type_radiogroup);
        // The second radio button picks the multiple-choice type, which the saved question reports
        // as type D.
        type.getChildAt(1).performClick();
        // After the deletion rows 0 and 2 hold the first and third typed texts, so the answer
        // reads A,C.
        row(options, 0).findViewById(R.id.btn_select).performClick();
        row(options, 2).findViewById(R.id.btn_select).performClick();
        frame();
        assertEquals("A,C", ((TextView) pub.findViewById(R.id.answer_textview)).getText().toString());
        // Advancing the main looper by a second lets pending UI work settle before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.screenshot(pub, "quiz_contribute");

        pub.findViewById(R.id.btn_publish).performClick();
        String reward = ((TextView) notice().findViewById(R.id.content_textview)).getText().toString();
        // The actual reward text is the assertion message, so a mismatch shows what the dialog
        // said.
        assertTrue(reward, reward.matches("发布成功：代币\\+\\d+,积分\\+\\d+"));

        QuestionEntity saved = contributed("哪些是开放世界游戏？");
        assertEquals("D", saved.getType());
        assertEquals(2, saved.getImages().size());
        assertEquals(3, saved.getOptionjson().size());
        // Letters are reassigned after the deletion, so the last typed option is saved as C, not
        // D.
        assertEquals("A", saved.getOptionjson().get(0).getOption());
        assertEquals("深渊猎手", saved.getOptionjson().get(0).getIntro());
        assertEquals("星海远征", saved.getOptionjson().get(1).getIntro());
        assertEquals("机甲风暴", saved.getOptionjson().get(2).getIntro());
        // The answer is sent as letters without a separator, and the server marks AC as fully
        // right.
        assertEquals("100", scoreFor(saved.getId(), "AC"));
    }

    @Test
    public void theChosenAnswerFollowsItsOptionWhenAnEarlierOneIsDeleted() throws Exception {
        TestServer.login("13800000002", "123456");
        taskCentre().findViewById(R.id.btn_pubquestion).performClick();
        PubQuestionActivity pub = TestServer.started(PubQuestionActivity.class);
        RecyclerView options = pub.findViewById(R.id.option_listview);
        typeOption(options, 0, "深渊猎手");
        typeOption(options, 1, "俄罗斯方块");
        typeOption(options, 2, "星海远征");
        // Selects C first, then deletes A, so the chosen option moves from position 2 to position
        // 1.
        row(options, 2).findViewById(R.id.btn_select).performClick();
        findFirst(row(options, 0), SwipeMenuView.class).getChildAt(0).performClick();
        frame();
        // The answer follows the option rather than its old position: C becomes B after the row
        // above it goes.
        assertEquals("B", ((TextView) pub.findViewById(R.id.answer_textview)).getText().toString());
    }

    @Test
    public void afterPublishingTheFormOffersNinePicturesAndAddingOptionsAgain() throws Exception {
        TestServer.login("13800000003", "123456");
        taskCentre().findViewById(R.id.btn_pubquestion).performClick();
        PubQuestionActivity pub = TestServer.started(PubQuestionActivity.class);
        ((EditText) pub.findViewById(R.id.edit_title)).setText("七个选项的题");
        pickPictures(pub, 1);
        RecyclerView options = pub.findViewById(R.id.option_listview);
        // Four taps take the form from three to seven option rows, after which the add button
        // hides.
        for (int i = 0; i < 4; i++) {
            pub.findViewById(R.id.btn_addoption).performClick();
        }
        assertEquals(View.GONE, pub.findViewById(R.id.btn_addoption).getVisibility());
        for (int i = 0; i < 7; i++) {
            typeOption(options, i, "选项" + i);
        }
        row(options, 0).findViewById(R.id.btn_select).performClick();
        // Publishing with option A as the answer, then confirming the notice, resets the form.
        pub.findViewById(R.id.btn_publish).performClick();
        notice().findViewById(R.id.btn_confirm).performClick();
        frame();

        // After publishing, the form is back to three option rows and the add button shows again.
        assertEquals(3, options.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, pub.findViewById(R.id.btn_addoption).getVisibility());
        ViewGroup tiles = pub.findViewById(R.id.upload_container);
        // The one remaining tile is the add tile, so the uploaded picture was cleared.
        assertEquals(1, tiles.getChildCount());
        openPicker(pub);
        // The picker limit is read from the library's global config, which openPicker just set by
        // opening the picker.
        assertEquals(9, SelectorProviders.getInstance().getSelectorConfig().maxSelectNum);
    }

    @Test
    public void reportStaysOnTheQuizWhenItsQuestionsFailToLoad() throws Exception {
        TestServer.login("13800000003", "123456");
        // Makes the next question request fail with the given message, so the quiz opens with no
        // questions.
        SERVER.refuseNext("/v1/Question/get_question_v2", "题库维护中");
        ExamActivity exam = openQuiz(0);
        TestServer.letAnswersArrive(exam);
        exam.findViewById(R.id.btn_report_wrong).performClick();
        // With no question on screen, the report button starts no activity.
        assertNull(shadowOf(exam).getNextStartedActivity());
    }

    @Test
    public void reportAnErrorInTheQuestionOnScreenWithTheChosenLetter() throws Exception {
        TestServer.login("13800000002", "123456");
        ExamActivity exam = startQuiz(0);
        // Picks option B on the first question of category 0 before reporting.
        row(exam.findViewById(R.id.option_listview), 1).performClick();
        exam.findViewById(R.id.btn_report_wrong).performClick();

        SubQuestionErrorActivity report = TestServer.started(SubQuestionErrorActivity.class);
        // The report screen carries the title of the question on screen.
        assertEquals("RPG 是哪类游戏的缩写？", ((TextView) report.findViewById(R.id.text_title)).getText().toString());
        ((EditText) report.findViewById(R.id.edit_content)).setText("B 也说得通");
        pickPictures(report, 1);
        frame();
        TestServer.screenshot(report, "quiz_report");
        report.findViewById(R.id.btn_publish).performClick();
        Dialog done = notice();
        assertEquals("操作成功", ((TextView) done.findViewById(R.id.content_textview)).getText().toString());
        done.findViewById(R.id.btn_confirm).performClick();
        // Confirming the success dialog finishes the report screen.
        assertTrue(report.isFinishing());

        // The last report the server received is parsed as JSON; target_id 1 is the id of the
        // question that was on screen.
        JSONObject filed = JSONObject.parseObject(SERVER.lastReport());
        assertEquals("question", filed.getString("kind"));
        assertEquals(1, filed.getIntValue("target_id"));
        assertEquals("B 也说得通", filed.getString("content"));
        assertEquals("B", filed.getString("answer"));
        // Each uploaded picture is referenced by a server path containing /uploads/.
        assertTrue(filed.getString("images").contains("/uploads/"));
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static TaskCenterActivity taskCentre() {
        // Builds and resumes a new task centre on each call, so no earlier screen state carries
        // over.
        return Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
    }

    /** Opens the category screen from the task centre, picks one category and starts. */
    private ExamActivity startQuiz(int cate) {
        // Returns once the option list is non-empty, that is, once the first question has loaded.
        ExamActivity exam = openQuiz(cate);
        RecyclerView options = exam.findViewById(R.id.option_listview);
        TestServer.waitFor(() -> options.getAdapter().getItemCount() > 0);
        return exam;
    }

    /** Opens the quiz of the category at position cate from the task centre, without waiting for its questions. */
    private ExamActivity openQuiz(int cate) {
        taskCentre().findViewById(R.id.btn_question).performClick();
        QuestionActivity question = TestServer.started(QuestionActivity.class);
        RecyclerView cates = question.findViewById(R.id.question_cate_listview);
        // The category list must show all four entries before a row is tapped, so positions 0 to 3
        // are valid.
        TestServer.waitFor(() -> cates.getAdapter().getItemCount() == 4);
        row(cates, cate).performClick();
        question.findViewById(R.id.btn_confirm).performClick();
        return TestServer.started(ExamActivity.class);
    }

    /** The notice dialog on screen, once it shows. */
    private static Dialog notice() {
        // Only a showing dialog with a content_textview counts, so other dialogs such as the
        // picture sheet are skipped.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_textview) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The row must already be laid out, since row returns the view at that position.
     */
    private static void typeOption(RecyclerView options, int position, String text) {
        ((EditText) row(options, position).findViewById(R.id.option_content_textview)).setText(text);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findFirst(View view, Class<T> type) {
        // Depth-first search in pre-order: the view itself is checked before its children, and
        // null means no match.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the add tile and the album button; the picker's own screen is not run here. */
    private void openPicker(AppCompatActivity activity) throws Exception {
        // The picker is allowed before the tap so that opening it starts an activity instead of
        // stopping.
        allowPicker();
        ViewGroup tiles = activity.findViewById(R.id.upload_container);
        // The add tile is always the last child of the container, after any uploaded pictures.
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        frame();
        // The sheet is found by its fragment tag after a frame lets the fragment transaction run.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CameraDialogFragment");
        sheet.requireView().findViewById(R.id.btn_photo).performClick();
        // The picker activity is started from the application context, so it is read from the
        // application's shadow.
        assertNotNull("picker not opened", shadowOf(app).getNextStartedActivity());
    }

    /** Picks count new pictures in the album and waits until each is uploaded and tiled. */
    private void pickPictures(AppCompatActivity activity, int count) throws Exception {
        ViewGroup tiles = activity.findViewById(R.id.upload_container);
        int before = tiles.getChildCount();
        openPicker(activity);
        // The first picture has a different colour from the rest, so the tiles differ.
        File[] pictures = new File[count];
        for (int i = 0; i < count; i++) {
            pictures[i] = picture(60, 60, i == 0 ? Color.rgb(240, 160, 40) : Color.rgb(40, 160, 240));
        }
        pickInAlbum(pictures);
        // Each upload adds a tile that shows the uploaded picture from the server.
        TestServer.waitFor(() -> tiles.getChildCount() == before + count && shown(tiles));
    }

    /**
     * Returns true only when every child ImageView has a drawable; an empty container also yields
     * true, and each child must be an ImageView.
     */
    private static boolean shown(ViewGroup tiles) {
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (((ImageView) tiles.getChildAt(i)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    /** The contributed question with this title, read back through the quiz's own request. */
    private QuestionEntity contributed(String title) {
        JSONArray cate = new JSONArray();
        // Reads the question list of category 4.
        cate.add(4);
        List<QuestionEntity> found = new ArrayList<>();
        HttpUtil.getQuestionList(app, cate, new HttpCallBackImp<List<QuestionEntity>>() {
            @Override
            public void success(List<QuestionEntity> list) {
                for (QuestionEntity q : list) {
                    if (title.equals(q.getTitle())) {
                        found.add(q);
                    }
                }
                // A trailing null marks that the callback ran, so the wait ends even with no
                // match, and found.get(0) is null when nothing matched.
                found.add(null);
            }
        });
        TestServer.waitFor(() -> !found.isEmpty());
        assertNotNull("not filed: " + title, found.get(0));
        return found.get(0);
    }

    /** The server's mark for answering this one question so. */
    private String scoreFor(int questionId, String answer) {
        // A one-element array is the holder the anonymous callback can write to.
        String[] score = new String[1];
        // Sends a one-item answer list as hand-built JSON, with the id quoted as a string.
        HttpUtil.subQuestion(app, "[{\"id\":\"" + questionId + "\",\"answer\":\"" + answer + "\"}]", new HttpCallBackImp<BaseEntity>() {
            @Override
            public void success(BaseEntity entity) {
                // The score is taken from the JSON in the entity's data field.
                score[0] = JSONObject.parseObject(entity.getData()).getString("score");
            }
        });
        TestServer.waitFor(() -> score[0] != null);
        return score[0];
    }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        // Pixels are read row by row with a stride equal to the width, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // Binarizes the luminance and decodes any supported barcode; MultiFormatReader.decode
        // throws NotFoundException when no code is found.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
