/*
 * Walks the question bank's exam screens with Robolectric, as user 1 signed in with bank 11
 * through QuestionPracticeTest.signIn. It checks what each screen shows and what changes in the
 * server's qb_volumes, qb_mistakes and qb_collects tables. Some tests move through the screens
 * from a list. Others seed a qb_volumes row that puts a paper in the state under test, then start
 * one screen directly with an intent from paper. In these tests an open attempt carries status 1,
 * and handing it in sets status 2.
 */
package com.valtavia.mediumspeedonlineschool.question;

import static com.valtavia.mediumspeedonlineschool.question.QuestionPracticeTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.main.MainActivity;
import com.valtavia.mediumspeedonlineschool.question.info.ExamListInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/** Question bank: mock exams, reports, reviews, attempts and practice over a paper. */
@RunWith(RobolectricTestRunner.class)
public class QuestionExamTest {
    SchoolServer s;

    /**
     * Builds the intent the paper screens read. AnswerType picks the kind of paper (2 for mock
     * exams, 4 for past papers here), and type is fixed at 3. SimInfo is an ExamListInfo parsed
     * from JSON holding only id and title. The tests pass the chapter_id of the volume rows they
     * seed as that id.
     */
    static Intent paper(int id, int answerType) {
        return new Intent().putExtra("AnswerType", answerType).putExtra("title", "Mock").putExtra("type", 3)
                .putExtra("SimInfo", new Gson().fromJson("{\"id\":" + id + ",\"title\":\"Paper\"}", ExamListInfo.class));
    }

    @Before
    public void setUp() throws Exception {
        s = signIn(11);
    }

    @Test
    public void aMockExamIsSatAndScoredByTheServer() {
        // AnswerType 2 lists the mock papers, and clicking a paper's title opens its prepare
        // screen, which counts 4 questions.
        Activity list = Screens.start(QuestionSimulationActivity.class, new Intent().putExtra("AnswerType", 2).putExtra("title", "Mock"));
        Screens.click(list, "Chapter 1 mock paper");
        Activity prepare = Screens.next(list);
        assertEquals("4", Screens.text(prepare, "tvNumExam"));
        Screens.click(prepare, "tv_start");
        Activity section = Screens.next(prepare);
        assertEquals("第一部分 单项选择题", Screens.text(section, "tvQuesitonType"));
        Screens.click(section, "tv_start");
        // Recreating the exam before any answer checks that its pages survive a configuration
        // change; the first page must still sit at scroll 0.
        QuestionExamDetailListActivity exam = (QuestionExamDetailListActivity) Screens.recreate(Screens.next(section));
        View page = exam.getCurrentFragment().requireView();
        assertEquals(0, Screens.find(page, "scroll").getScrollY());
        // This is the only answer given, so the report below counts 4 - 1 = 3 errors and scores
        // 2.0 for the one right answer.
        tap(page, "The chief engineer");
        tap(page, "tv_commit");
        Activity intro = Screens.next(exam);
        assertEquals("第二部分 多项选择题", Screens.text(intro, "tvQuesitonType"));
        // Until the intro's start button is pressed, follow stays on the intro; afterwards it
        // returns to the same exam screen, now on question 2.
        assertSame(intro, Screens.follow(intro));
        // The title shows the running clock, so reading it before part two and again after shows
        // that time moved on across the part change.
        String time = Screens.text(exam, "text_title");
        Screens.click(intro, "tv_start");
        assertSame(exam, Screens.follow(intro));
        assertEquals("2", Screens.text(exam, "tv_current_num"));
        assertNotEquals(time, Screens.text(exam, "text_title"));
        // Handing in needs the answer sheet, its commit button and then the confirm dialog. The
        // exam screen finishes, and seed volume 1 moves to status 2.
        Screens.click(exam, "ivAnswerSheet");
        Screens.click(exam, "tvCommit");
        Screens.click(exam, "tvSure");
        Activity report = Screens.next(exam);
        assertTrue(exam.isFinishing());
        assertEquals("2.0", Screens.text(report, "tvScore"));
        assertEquals("3", Screens.text(report, "tv_error_number"));
        assertEquals(2, s.find("qb_volumes", "id", 1).get("status").getAsInt());
    }

    @Test
    public void pastPapersAreGroupedAndAnAttemptThatRunsOutOfTimeIsHandedIn() {
        Activity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main, "bottom_question");
        Screens.click(main, "text_question_year");
        Activity groups = Screens.next(main);
        assertEquals("共1套", Screens.text(groups, "tv_desc"));
        Screens.click(groups, "iv_item_game_icon_add");
        Activity papers = Screens.next(groups);
        assertEquals("2025 past paper", Screens.text(papers, "text_exam_title"));

        // The seeded attempt is open (status 1) with an early start_time, so its time is used up
        // when the exam opens. After settling, the exam hands itself in, opens the report and sets
        // volume 7 to status 2.
        s.table("qb_volumes").add(JsonParser.parseString("{\"id\":7,\"uid\":1,\"bank\":11,\"type\":4,\"chapter_id\":302,"
                + "\"status\":1,\"start_time\":1000,\"last_topic\":0}"));
        Activity exam = Screens.start(QuestionExamDetailListActivity.class, paper(302, 4));
        Screens.settle(1500);
        assertTrue(Screens.next(exam) instanceof TestReportActivity);
        assertEquals(2, s.find("qb_volumes", "id", 7).get("status").getAsInt());
    }

    @Test
    public void aFinishedPaperIsReviewedAndRetaken() {
        // end_time - start_time = 1600 - 1000 = 600 seconds, which the report shows as 00:10:00.
        // The qb_answers row records B as the wrong answer to topic 1001 in this volume.
        s.table("qb_volumes").add(JsonParser.parseString("{\"id\":7,\"uid\":1,\"bank\":11,\"type\":2,\"chapter_id\":301,"
                + "\"status\":2,\"start_time\":1000,\"end_time\":1600,\"last_topic\":0,\"score\":2,\"success_num\":1,\"error_num\":3}"));
        s.table("qb_answers").add(JsonParser.parseString("{\"id\":9,\"uid\":1,\"bank\":11,\"volume_id\":7,\"type\":2,"
                + "\"topic_id\":1001,\"child_id\":1001,\"result\":\"B\",\"right\":false,\"time\":1100}"));
        Activity report = Screens.start(TestReportActivity.class, paper(301, 2));
        assertEquals("00:10:00", Screens.text(report, "tv_time"));
        Screens.click(report, "tv_all");
        QuestionExamDetailResultListActivity review = (QuestionExamDetailResultListActivity) Screens.next(report);
        assertEquals("B", text(review.getCurrentFragment().requireView(), "tvAnswerYou"));
        // Recreating the review must still show the stored answer B.
        review = (QuestionExamDetailResultListActivity) Screens.recreate(review);
        assertEquals("B", text(review.getCurrentFragment().requireView(), "tvAnswerYou"));

        Screens.click(review, "tv_question_restart");
        Screens.click(review, "tvSure");
        assertTrue(Screens.next(review) instanceof SimulationTypeActivity);
    }

    @Test
    public void attemptsAreListedAndDeleted() {
        // Score 6 is listed as 6.0. Deleting through the confirm dialog removes volume 7 from the
        // server and its row from the list.
        s.table("qb_volumes").add(JsonParser.parseString("{\"id\":7,\"uid\":1,\"bank\":11,\"type\":2,\"chapter_id\":301,"
                + "\"status\":2,\"start_time\":1000,\"end_time\":1600,\"last_topic\":0,\"score\":6,\"success_num\":3,\"error_num\":1}"));
        Activity history = Screens.start(QuestionResultHistoryActivity.class, paper(301, 2));
        assertEquals("6.0", Screens.text(history, "tvScore"));
        Screens.click(history, "iv_delete");
        Screens.click(history, "tvSure");
        assertNull(s.find("qb_volumes", "id", 7));
        assertNull(Screens.find(history.getWindow().getDecorView(), "tvScore"));
    }

    @Test
    public void aPastPaperIsPractisedAndItsAnswersAreKeptUntilRestarted() {
        // Past paper 302 is opened in practice mode (AnswerType 4) from the prepare screen, and
        // the list is recreated to check that its three questions survive that.
        Activity prepare = Screens.start(SimulationPrepareActivity.class, new Intent().putExtra("AnswerType", 4)
                .putExtra("questionInfo", new Gson().fromJson("{\"id\":302,\"title\":\"2025 past paper\"}", ExamListInfo.class)));
        Screens.click(prepare, "tv_exercise");
        QuestionDetailListActivity list = (QuestionDetailListActivity) Screens.recreate(Screens.next(prepare));
        assertEquals("3", Screens.text(list, "tv_total_num"));
        // A wrong answer is stored as a mistake whose type is the paper's AnswerType, 4.
        tap(page(list), "Any worker");
        tap(page(list), "tv_commit");
        assertEquals(4, s.where("qb_mistakes", "topic_id", 1001).get(0).getAsJsonObject().get("type").getAsInt());
        Screens.click(list, "tv_question_next");
        // After restarting on the second question, collecting applies to question index 1. Both
        // that question and the first are back to unanswered, shown by their commit buttons.
        Screens.click(list, "tv_question_restart");
        Screens.click(list, "tvSure");
        assertEquals("重新开始答题", ShadowToast.getTextOfLatestToast());
        Screens.click(list, "ivCollect");
        assertEquals(1, s.where("qb_collects", "topic_id", list.getQuestionList().get(1).id).size());
        in(page(list), "tv_commit");
        Screens.click(list, "tv_question_pre");
        in(page(list), "tv_commit");
    }
}
