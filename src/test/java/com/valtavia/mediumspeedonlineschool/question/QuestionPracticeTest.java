/*
 * Drives the question bank's home tab, category chooser and practice screens with Robolectric. It
 * checks what the app saved through Apps and Share, and what it wrote to the SchoolServer tables.
 * The static helpers are shared with QuestionExamTest. signIn resets the server and signs user 1
 * in with a chosen bank, and practise opens a practice list directly. page, in, text and tap find
 * views on the current question page by id or visible text, and tap settles after each click
 * before the test reads the screen again.
 */
package com.valtavia.mediumspeedonlineschool.question;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.valtavia.mediumspeedonlineschool.Apps;
import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.base.Share;
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBrand;
import com.valtavia.mediumspeedonlineschool.login.LoginActivity;
import com.valtavia.mediumspeedonlineschool.main.MainActivity;
import com.valtavia.mediumspeedonlineschool.question.info.ChapterInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.SchoolServer;

/** Question bank: category, home, chapter practice, daily practice, notes, search and ranking. */
@RunWith(RobolectricTestRunner.class)
public class QuestionPracticeTest {
    SchoolServer s;

    /** Signs in the seed user (bank 11 bought, bank 12 not) with the given bank chosen. */
    static SchoolServer signIn(int bank) throws Exception {
        // Because the server is reset first, a call made in the middle of a test drops every row
        // and change made before it. The token goes both on server user 1 and into Share; a token
        // the server lacks signs the app out, as anEndedSessionOnTheQuestionTabSignsOut shows.
        SchoolServer s = Screens.server();
        s.reset();
        s.find("users", "id", 1).addProperty("token", "t-test");
        Share.Companion.saveUid(Apps.getApp(), 1);
        Share.Companion.saveToken(Apps.getApp(), "t-test");
        // The question screens read category 6 and this bank from Apps, so the choice takes effect
        // without opening the chooser.
        Apps.setQuestionCate(new Gson().fromJson("{\"id\":6,\"title\":\"Constructor exams\"}", CourseBrand.class));
        Apps.setQuestionCate2(new Gson().fromJson("{\"id\":" + bank + ",\"title\":\"Bank\"}", CourseBrand.class));
        return s;
    }

    /** The practice pages of a chapter (AnswerType 1) or of a paper (AnswerType 6), as their callers open them. */
    static QuestionDetailListActivity practise(int answerType, int id) {
        // Only id and title are filled in, and the extra type is fixed at 2 whatever AnswerType is
        // given.
        ChapterInfo.DataDTO.TwolistDTO chapter = new ChapterInfo.DataDTO.TwolistDTO();
        chapter.id = id;
        chapter.title = "Practice";
        return Screens.start(QuestionDetailListActivity.class, new Intent().putExtra("type", 2)
                .putExtra("AnswerType", answerType).putExtra("chapterInfo", chapter));
    }

    static View page(QuestionDetailListActivity a) {
        // Returns the page of the question now shown. It changes when the test moves to another
        // question, so callers fetch it again after each move.
        return a.getCurrentFragment().requireView();
    }

    static View in(View root, String idOrText) {
        View v = Screens.find(root, idOrText);
        // The message carries the whole view tree, so a missing id or text shows what the screen
        // did contain.
        if (v == null) throw new AssertionError("no view " + idOrText + " on\n" + Screens.tree(root));
        return v;
    }

    static String text(View root, String id) {
        return ((TextView) in(root, id)).getText().toString();
    }

    static void tap(View root, String idOrText) {
        // A text match is often a label inside a clickable row, so the loop climbs to the nearest
        // clickable ancestor. The match itself, or one of its ancestors, has to be clickable.
        View v = in(root, idOrText);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        Screens.settle();
    }

    @Before
    public void setUp() throws Exception {
        s = signIn(11);
    }

    @Test
    public void choosingACategoryStoresTheBank() {
        // The chooser opens on the saved category. Picking the Level two bank and confirming
        // stores category 6 and bank 12, and closes the screen.
        Activity a = Screens.start(ChooseCategoryActivity.class, new Intent());
        assertEquals("Constructor exams", Screens.text(a, "text_category"));
        Screens.click(a, "Level two bank");
        Screens.click(a, "text_sure");
        assertTrue(a.isFinishing());
        assertEquals(6, Apps.getQuestionCate().id);
        assertEquals(12, Apps.getQuestionCate2().id);
    }

    @Test
    public void savedChoicesNoLongerListedFallBackToTheFirst() {
        // A saved category 99 that the list lacks falls back to the first category, 6, and its
        // first bank, 11. A saved bank 3 that is not listed likewise gives 11.
        Apps.setQuestionCate(new Gson().fromJson("{\"id\":99,\"title\":\"Gone\"}", CourseBrand.class));
        Activity a = Screens.start(ChooseCategoryActivity.class, new Intent());
        assertEquals("Constructor exams", Screens.text(a, "text_category"));
        Screens.click(a, "text_sure");
        assertEquals(6, Apps.getQuestionCate().id);
        assertEquals(11, Apps.getQuestionCate2().id);

        Apps.setQuestionCate2(new Gson().fromJson("{\"id\":3,\"title\":\"Level one\"}", CourseBrand.class));
        Screens.click(Screens.start(ChooseCategoryActivity.class, new Intent()), "text_sure");
        assertEquals(11, Apps.getQuestionCate2().id);
    }

    @Test
    public void homeShowsCountsAndGatesEntriesOnPurchaseAndClosure() throws Exception {
        // A single mistake row for user 1 in bank 11 makes the home tab show a count of 1.
        s.table("qb_mistakes").add(JsonParser.parseString("{\"uid\":1,\"bank\":11}"));
        Activity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main, "bottom_question");
        assertEquals("1 题", Screens.text(main, "tv_question_error_number"));
        Screens.click(main, "layout_chapter");
        Activity chapters = Screens.next(main);
        assertTrue(chapters instanceof ChapterExercisesActivity);
        chapters.finish();
        Screens.back(chapters);

        // Closing access on the first bank_access row and switching tabs reloads the home tab. The
        // ranking entry then gives a dialog whose button is the contact-customer-service one,
        // instead of the ranking.
        s.table("bank_access").get(0).getAsJsonObject().addProperty("is_close", 1);
        Screens.click(main, "bottom_main");
        Screens.click(main, "bottom_question");
        Screens.click(main, "layout_rank");
        assertEquals("联系客服", Screens.text(main, "tvSure"));

        // signIn resets the server, which undoes the closure, and chooses bank 12, which the user
        // has not bought. The chapter entry then shows a dialog, and confirming it opens a screen
        // given questionId 12.
        signIn(12);
        Screens.click(main, "bottom_main");
        Screens.click(main, "bottom_question");
        Screens.click(main, "layout_chapter");
        Screens.click(main, "tvSure");
        assertEquals(12, Screens.next(main).getIntent().getIntExtra("questionId", 0));
    }

    @Test
    public void anEndedSessionOnTheQuestionTabSignsOut() {
        // The server holds no user with this token, so the question tab clears the saved uid to 0
        // and opens the sign-in screen.
        Share.Companion.saveToken(Apps.getApp(), "stale");
        Activity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main, "bottom_question");
        assertEquals(0, Share.Companion.getUid(Apps.getApp()));
        assertTrue(Screens.next(main) instanceof LoginActivity);
    }

    @Test
    public void practisingAChapterRecordsAnswersMistakesAndProgress() throws Exception {
        Activity chapters = Screens.start(ChapterExercisesActivity.class, new Intent());
        Screens.click(chapters, "Chapter 1 Site management");
        Screens.click(chapters, "Section 1 Planning");
        Activity prepare = Screens.next(chapters);
        assertEquals("开始练习", Screens.text(prepare, "tvStartChapter"));
        Screens.click(prepare, "tvStartChapter");
        QuestionDetailListActivity list = (QuestionDetailListActivity) Screens.next(prepare);
        assertEquals("3", Screens.text(list, "tv_total_num"));

        // The first answer is right, A. The second picks only one option where the answer is A,B,
        // so it is wrong and becomes the first mistake row, for topic 1002.
        tap(page(list), "The chief engineer");
        tap(page(list), "tv_commit");
        assertEquals("A", text(page(list), "tvAnswerRight"));
        Screens.click(list, "tv_question_next");
        tap(page(list), "Work permit");
        tap(page(list), "tv_commit");
        assertEquals("A,B", text(page(list), "tvAnswerRight"));
        assertEquals(1002, s.table("qb_mistakes").get(0).getAsJsonObject().get("topic_id").getAsInt());
        Screens.click(list, "ivCollect");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        Screens.click(list, "ivAnswerSheet");
        // The sheet's counts follow from the two answers above: 3 questions, 2 answered, 1 right.
        assertEquals("共 3 题，已答 2 题，答对 1 题", Screens.text(list, "tvAnswerNumber"));

        // A freshly started chapter list reads progress back from the server: 2 answered out of
        // the chapter's 4, while the section list itself held 3.
        assertEquals("已答 2 / 共 4 题", Screens.text(Screens.start(ChapterExercisesActivity.class, new Intent()), "text_exam_answer"));

        // Restarting and confirming sets seed volume 1 to status 3 and returns the page to
        // unanswered, shown by its commit button.
        Screens.click(list, "tv_question_restart");
        Screens.click(list, "tvSure");
        assertEquals(3, s.find("qb_volumes", "id", 1).get("status").getAsInt());
        in(page(list), "tv_commit");
    }

    @Test
    public void dailyPracticeAnswersTodaysQuestions() {
        Activity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main, "bottom_question");
        // Today's set holds three questions. Answering one stores a single qb_answers row for user
        // 1 and shows the chosen answer on the page.
        assertEquals("今日3题", Screens.text(main, "tvEveryDay"));
        Screens.click(main, "layout_every_day");
        Activity daily = Screens.next(main);
        assertEquals("3", Screens.text(daily, "tv_total_num"));
        View page = ((QuestionErrorDetailListActivity) daily).getCurrentFragment().requireView();
        tap(page, "B");
        tap(page, "tv_commit");
        assertEquals(1, s.where("qb_answers", "uid", 1).size());
        assertFalse(text(page, "tvAnswerYou").isEmpty());
    }

    @Test
    public void notesAreWrittenAndOthersNotesLiked() {
        QuestionDetailListActivity list = practise(1, 102);
        tap(page(list), "The chief engineer");
        tap(page(list), "tv_commit");
        // After an answer, the page shows another user's note. Liking it adds one entry to the zan
        // array of note 1.
        assertEquals("Remember: the chief engineer signs.", text(page(list), "tvContent"));
        tap(page(list), "tvLikes");
        assertEquals(1, s.find("qb_notes", "id", 1).getAsJsonArray("zan").size());

        tap(page(list), "tv_edit_notes");
        Activity notes = Screens.next(list);
        Screens.type(notes, "edit_note", "Plan first");
        Screens.click(notes, "添加");
        // Robolectric does not hand a result back by itself. So the notes screen's result is
        // delivered to the list with the intent the list started, and the settle lets the page
        // show the new note.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(notes).getResultIntent());
        Screens.settle();
        assertEquals("Plan first", text(page(list), "tvMyNotes"));
    }

    @Test
    public void searchOpensAHitAndTakesAMissingQuestionWithAPhoto() throws Exception {
        Apps.QUESTION_IS_BUY = true;
        Activity search = Screens.start(QuestionSearchActivity.class, new Intent());
        // The search runs only on the keyboard's search action, which is fired by hand on the
        // field after typing.
        Screens.type(search, "edit_search_question", "helmet");
        ((EditText) Screens.find(search, "edit_search_question")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle();
        Screens.click(search, "text_question_content");
        assertTrue(Screens.next(search) instanceof QuestionErrorDetailListActivity);

        Screens.type(search, "edit_question", "What is a plumb line?");
        Screens.type(search, "edit_answer", "A weight on a string");
        // A three-byte temporary file is given as the compressed path of a LocalMedia, the form in
        // which the picker returns photos.
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(photo.getPath());
        // Camera and storage permissions are granted before the first photo cell and text_photo
        // are pressed, so the picker can be started.
        shadowOf(Apps.getApp()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ((RecyclerView) Screens.find(search, "recycler_photo")).getChildAt(0).performClick();
        Screens.click(search, "text_photo");
        // The picker's result is built with PictureSelector.putIntentResult and delivered by hand;
        // the screen then counts one picked photo.
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        assertEquals("已选 1 张", Screens.text(search, "tv_photo_number"));
        Screens.click(search, "tv_commit");
        // The longer settle lets the submission finish before the toast is read. The stored
        // feedback row then carries one picture.
        Screens.settle(1500);
        assertEquals("录入成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(1, s.table("qb_feedback").get(0).getAsJsonObject().getAsJsonArray("pictures").size());
    }

    @Test
    public void rankingCountsRightAnswers() {
        Activity rank = Screens.start(QuestionRankActivity.class, new Intent());
        // Ranking by right answers places user 1 second, and the ranking lists Wang Fang.
        assertEquals("2", Screens.text(rank, "text_my_rank"));
        assertEquals("Wang Fang", Screens.text(rank, "text_tank_username"));
    }
}
