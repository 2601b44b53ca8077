/*
 * Tests the mistake book, the collection, buying a bank and My banks against the stub server. It
 * uses signIn and tap imported from QuestionPracticeTest. setUp signs in and files two mistakes
 * and two collected questions, on topics 1001 and 1003 of bank 11. Each test starts from these
 * rows and checks both the screens and the server tables after each action.
 */
package com.valtavia.mediumspeedonlineschool.question;

import static com.valtavia.mediumspeedonlineschool.question.QuestionPracticeTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.personal.rights.MyQuestionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/** Question bank: the mistake book and its rule, the collection, buying a bank and my banks. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBookTest {
    /**
     * The server returned by signIn in setUp, which tests read and change.
     */
    SchoolServer s;

    /**
     * Adds a row for uid 1, bank 11 and chapter 102 with the given topic. success_num starts at 0,
     * so no correct answers are counted yet.
     */
    void file(String table, int id, int topic) {
        s.table(table).add(JsonParser.parseString("{\"id\":" + id + ",\"uid\":1,\"bank\":11,\"topic_id\":" + topic
                + ",\"chapter_id\":102,\"type\":1,\"topic_type\":1,\"status\":1,\"success_num\":0,\"create_time\":0}"));
    }

    @Before
    public void setUp() throws Exception {
        s = signIn(11);
        file("qb_mistakes", 1, 1001);
        file("qb_mistakes", 2, 1003);
        file("qb_collects", 1, 1001);
        file("qb_collects", 2, 1003);
    }

    @Test
    public void theRuleIsSetAndTheCategorySwitched() {
        Activity book = Screens.start(QuestionErrorActivity.class, new Intent());
        // Both filed mistakes are counted.
        assertEquals("2", Screens.text(book, "tv_question_number_2"));
        Screens.click(book, "lib_iv_right");
        Screens.click(book, "tvCancel");
        Screens.click(book, "lib_iv_right");
        Screens.type(book, "edit", "3");
        Screens.click(book, "tvSure");
        // Cancelling the rule dialog saves nothing. Confirming 3 stores num 3 in qb_rules for uid
        // 1.
        assertEquals(3, s.find("qb_rules", "uid", 1).get("num").getAsInt());
        Screens.click(book, "lib_iv_right");
        Screens.type(book, "edit", "0");
        Screens.click(book, "tvSure");
        // A rule of 0 is rejected, since only 1 to 99 is accepted.
        assertEquals("请输入1到99之间的数字", ShadowToast.getTextOfLatestToast());

        Screens.click(book, "text_question_type");
        Screens.click(book, "text_confirm");
        // Confirming the category picker without a change shows bank 11's title in 《》.
        assertEquals("《Level one bank》", Screens.text(book, "text_question_type"));
    }

    @Test
    public void wrongAnswersAreRedoneLeaveByTheRuleAndAreDeleted() {
        Activity book = Screens.start(QuestionErrorActivity.class, new Intent());
        Screens.click(book, "tv_question_number_2");
        Activity groups = Screens.next(book);
        Screens.click(groups, "Section 1 Planning");
        QuestionErrorDetailListActivity list = (QuestionErrorDetailListActivity) Screens.next(groups);
        assertEquals("2", Screens.text(list, "tv_total_num"));
        Screens.click(list, "text_setting");
        // With the rule set to 1, a single correct answer is enough to clear a mistake.
        Screens.type(list, "edit", "1");
        Screens.click(list, "tvSure");
        tap(list.getCurrentFragment().requireView(), "The chief engineer");
        tap(list.getCurrentFragment().requireView(), "tv_commit");
        // The server drops mistake 1 as soon as the answer is committed. The page only leaves the
        // list on moving next, with a toast, so the total goes from 2 to 1.
        assertNull(s.find("qb_mistakes", "id", 1));
        Screens.click(list, "tv_question_next");
        assertEquals("该题连续答对，已自动移出错题集", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Screens.text(list, "tv_total_num"));

        Screens.click(list, "tv_question_delete");
        Screens.click(list, "tvSure");
        // Deleting the last mistake empties the table and closes the list screen.
        assertTrue(list.isFinishing());
        assertEquals(0, s.table("qb_mistakes").size());
    }

    @Test
    public void uncollectingRemovesThePage() {
        Activity collection = Screens.start(QuestionCollectActivity.class, new Intent());
        Screens.click(collection, "tv_question_number_2");
        Activity groups = Screens.next(collection);
        Screens.click(groups, "Section 1 Planning");
        QuestionErrorDetailListActivity list = (QuestionErrorDetailListActivity) Screens.next(groups);
        Screens.click(list, "ivCollect");
        assertEquals("1", Screens.text(list, "tv_total_num"));
        // Uncollecting removes the current page, leaving 1, and deletes collect row 1 on the
        // server.
        assertNull(s.find("qb_collects", "id", 1));
    }

    @Test
    public void aBankIsBoughtAtOnceWhenACouponCoversItAndStaysUnboughtOtherwise() throws Exception {
        // Signs in again for the purchase case.
        signIn(12);
        Activity buy = Screens.start(QuestionBuyActivity.class, new Intent().putExtra("questionId", 12));
        assertEquals("Level two bank", Screens.text(buy, "text_question_title"));
        Screens.click(buy, "image_agree_check");
        Screens.click(buy, "text_order_commit");
        assertEquals(1, s.where("orders", "order_type", 3).get(0).getAsJsonObject().get("status").getAsInt());
        // Without a coupon, committing creates an order of type 3 with status 1 but grants no
        // access to bank 12.
        assertNull(s.find("bank_access", "bank", 12));

        Screens.click(buy, "text_coupon");
        Screens.click(buy, "Shop voucher");
        // Choosing the shop voucher brings the price to ￥ 0.00, so committing buys at once: access
        // is granted with is_buy 1 and user coupon 61 moves to status 2.
        assertEquals("￥ 0.00", Screens.text(buy, "text_order_price"));
        Screens.click(buy, "text_order_commit");
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, s.find("bank_access", "bank", 12).get("is_buy").getAsInt());
        assertEquals(2, s.find("user_coupons", "id", 61).get("status").getAsInt());
    }

    @Test
    public void aRecommendedCourseIsOrderedFromTheBankPageAndStaysUnpaid() {
        Activity buy = Screens.start(QuestionBuyActivity.class, new Intent().putExtra("questionId", 12));
        Screens.click(buy, "ivBuy");
        Activity course = Screens.next(buy);
        assertEquals("Level two constructor, basics", Screens.text(course, "text_question_title"));
        Screens.click(course, "image_agree_check");
        Screens.click(course, "text_order_commit");
        // The recommended course 8 is ordered from the bank page, and its order keeps status 1.
        assertEquals(1, s.find("orders", "course_id", 8).get("status").getAsInt());
    }

    @Test
    public void myBanksOpenTheirChapters() {
        Activity mine = Screens.start(MyQuestionsActivity.class, new Intent());
        assertEquals("Level one bank", Screens.text(mine, "tvTitle"));
        // The start tap is made on the recreated screen, so the bank id 11 must survive
        // recreation.
        mine = Screens.recreate(mine);
        Screens.click(mine, "tvStartTest");
        assertEquals(11, Screens.next(mine).getIntent().getIntExtra("cateID", 0));
    }
}
