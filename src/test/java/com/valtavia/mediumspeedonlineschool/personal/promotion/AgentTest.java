/*
 * Drives the agent screens end to end under Robolectric against the stub server from
 * Screens.server(). Each test first calls WalletTest.signIn, which resets that server. Tests move
 * between screens by tapping views by id or visible text and taking the activity started next,
 * then check toasts, on-screen text and server rows. Two shared helpers do the plumbing: returns
 * hands a child screen's result back to its parent, and pick opens a selector, taps one row of the
 * first ListView in the window and confirms. Rows fetched from the server are live objects, so
 * tests change them or read them directly to set up or observe state.
 */
package com.valtavia.mediumspeedonlineschool.personal.promotion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtavia.mediumspeedonlineschool.Apps;
import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.personal.rights.RightsTest;
import com.valtavia.mediumspeedonlineschool.personal.rights.WalletTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** Agents: applying with a signed contract, review, ranking and cards, students, exam eligibility. */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {
    /** The screen `from` started for a result returns it to `to`. */
    static void returns(Activity from, Activity to) {
        // Robolectric does not deliver activity results by itself. The parent's pending for-result
        // intent is taken off its queue and paired with the child's result code and data. The
        // screens are then settled so the parent has handled the result before the caller asserts.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Screens.settle();
    }

    /**
     * Reads the HTML last handed to the WebView with this id through loadDataWithBaseURL, as
     * recorded by its Robolectric shadow. The cast requires the view to be a WebView.
     */
    static String web(Activity a, String id) {
        return shadowOf((WebView) Screens.find(a, id)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void anApplicationWithASignedContractAwaitsReviewUntilApproved() throws Exception {
        // The users row is kept so the test can later see approval raise user_type to 2.
        JsonObject u = WalletTest.signIn(1);
        Activity intro = RightsTest.fromMe("layout_proxy_add");
        Screens.click(intro, "tv_proxy_type");
        Activity form = Screens.next(intro);
        // Each field gets a distinct value, so the server's real_name can be matched to et_name
        // alone.
        for (String id : new String[]{"et_name", "et_phone", "et_wechat_number", "et_wechat_name", "et_address"}) Screens.type(form, id, "Li Ming " + id);
        Screens.click(form, "button_submit");
        // Submitting before a signature exists is refused with a toast asking the user to read and
        // sign the contract.
        assertEquals("请阅读合同并签字确认", ShadowToast.getTextOfLatestToast());

        Screens.click(form, "tv_sign");
        Activity contract = Screens.next(form);
        // Granted before the contract's sign tap so that step can go on to the drawing screen.
        shadowOf(Apps.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click(contract, "tv_sign");
        Activity paint = Screens.next(contract);
        // The drawing pad is reached by position: the first child of the first child of the
        // content view. Any change to that screen's layout nesting breaks this lookup.
        View pad = ((ViewGroup) ((ViewGroup) paint.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A single stroke of down, move and up at (20,20), (80,80) and (120,120), all stamped at
        // time t. It gives the pad a drawn signature before 完成 is tapped.
        for (int[] p : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 80}, {MotionEvent.ACTION_UP, 120}})
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, p[0], p[1], p[1], 0));
        Screens.click(paint, "完成");
        // The signature flows back to the contract screen, and its right title button then hands
        // the signed contract back to the form.
        returns(paint, contract);
        Screens.click(contract, "lib_tv_right");
        returns(contract, form);
        Screens.click(form, "button_submit");
        assertEquals("提交申请成功", ShadowToast.getTextOfLatestToast());
        JsonObject applied = Screens.server().find("agent_applies", "uid", 1);
        assertEquals("Li Ming et_name", applied.get("real_name").getAsString());
        // The row's sign_icon must name an existing upload, which shows the signature image was
        // sent along with the application.
        assertNotNull(Screens.server().find("uploads", "id", applied.get("sign_icon").getAsString()));

        // Reopening the entry after submitting shows a view-result label, and the history screen
        // shows the application as under review.
        intro = Screens.start(ProxyIntroductionActivity.class, new Intent());
        assertEquals("查看申请结果", Screens.text(intro, "tv_proxy_type"));
        Screens.click(intro, "tv_proxy_type");
        assertEquals("审核中", Screens.text(Screens.next(intro), "tvState"));

        // Approval goes straight to the admin endpoint. setDoOutput makes this a POST whose JSON
        // body sets check_status 3 for the new application's id.
        HttpURLConnection review = (HttpURLConnection) new URL(Screens.server().base() + "/app/Admin/agent_review").openConnection();
        review.setDoOutput(true);
        review.getOutputStream().write(("{\"id\":" + applied.get("id").getAsInt() + ",\"check_status\":3}").getBytes());
        assertEquals(200, review.getResponseCode());
        // u is the live users row, so the server's approval is visible here without fetching it
        // again.
        assertEquals(2, u.get("user_type").getAsInt());
        assertEquals("申请通过", Screens.text(Screens.start(ProxyIntroductionHistoryActivity.class, new Intent()), "tvState"));
        assertEquals("申请通过", Screens.text(Screens.start(ProxyIntroductionActivity.class, new Intent()), "tv_proxy_type"));
    }

    @Test
    public void theRankingLeadsToAnAgentsCardAndAnAgentSeesTheirOwn() throws Exception {
        // User 1 is not an agent, which the detail check further down relies on.
        WalletTest.signIn(1);
        Activity rank = RightsTest.fromMe("layout_proxy_rank");
        Screens.click(rank, "Zhang Wei");
        Activity card = Screens.next(rank);
        // The card's HTML must carry the WeChat id of the agent tapped in the ranking.
        assertTrue(web(card, "webView").contains("微信号：zhangwei_wx"));
        Screens.start(ProxyDetailActivity.class, new Intent().putExtra("proxyId", 1));
        // Opening the detail screen for user 1 directly is refused with a toast saying the user is
        // not an agent.
        assertEquals("该用户不是代理", ShadowToast.getTextOfLatestToast());

        // Signing in again resets the server, this time as agent 20.
        WalletTest.signIn(20);
        Activity own = RightsTest.fromMe("layout_proxy_add");
        // For an agent, the same Me entry opens their own card, with proxyId set to their uid.
        assertEquals(20, own.getIntent().getIntExtra("proxyId", 0));
        assertTrue(web(own, "webView").contains("Zhang Wei"));
    }

    @Test
    public void anAgentOpensACourseForAStudentWhoThenHasItAndSeesTheRecord() throws Exception {
        // Agent 20 is given a balance of 2000.00 on the live row before any screen loads.
        WalletTest.signIn(20).addProperty("balance", "2000.00");
        Activity students = RightsTest.fromMe("layout_student");
        // The course count starts at 0 and becomes 1 once a course is opened below.
        assertEquals("0", Screens.text(students, "text_course_number"));
        Screens.click(students, "text_open_question");
        Activity banks = Screens.next(students);
        assertTrue(Screens.tree(Screens.root(banks)).contains("Level one bank"));
        Screens.click(banks, "text_open");
        // Only the intent is checked. Taking it off the queue means the buy screen never actually
        // runs, and it must carry bank 11 and the selected student.
        Intent buy = shadowOf(banks).getNextStartedActivity();
        assertEquals(11, buy.getIntExtra("questionId", 0));
        assertNotNull(buy.getSerializableExtra("student"));

        Screens.click(students, "text_open_course");
        Activity open = Screens.next(students);
        Screens.click(open, "text_open");
        Activity confirm = Screens.next(open);
        // These taps set the payment options on the confirm screen before text_pay places the
        // order and opens the result screen.
        Screens.click(confirm, "balance_layout");
        Screens.click(confirm, "rl_use");
        Screens.click(confirm, "tv_pay_btn");
        Screens.click(confirm, "zfb_layout");
        Screens.click(confirm, "text_pay");
        Activity done = Screens.next(confirm);
        assertEquals("Chen Jing", Screens.text(done, "tvStudentName"));
        assertEquals("开课", Screens.text(done, "tvStudentType"));

        students = Screens.start(MyStudentActivity.class, new Intent());
        assertEquals("1", Screens.text(students, "text_course_number"));
        Screens.click(students, "Chen Jing");
        assertTrue(Screens.tree(Screens.root(Screens.next(students))).contains("Level one constructor, full course"));
        String record = Screens.tree(Screens.root(Screens.start(StudentOpenHistoryActivity.class, new Intent())));
        // The amounts are matched with their quotes so they hit whole text values in the tree
        // dump, not substrings of other numbers.
        assertTrue(record, record.contains("Chen Jing") && record.contains("Level one constructor, full course") && record.contains("\"300.00\"") && record.contains("\"1580.00\""));
        open = Screens.start(StudentOpenCourseActivity.class, new Intent(open.getIntent()));
        // Reopened with the same intent, the open-course list no longer offers the course the
        // student now has.
        assertFalse(Screens.tree(Screens.root(open)).contains("Level one constructor, full course"));
    }

    @Test
    public void aNewlyPickedBankCategoryStartsAtItsFirstPage() throws Exception {
        WalletTest.signIn(20);
        // Category 7 sits under parent 65. The loop then adds banks 13 to 28, with bank 13 under
        // category 7 and the rest under 6, each with a 12-month price row.
        Screens.server().table("categories").add(JsonParser.parseString("{'id':7,'pid':65,'title':'Cost exams'}"));
        for (int id = 13; id <= 28; id++) {
            Screens.server().table("categories").add(JsonParser.parseString("{'id':" + id + ",'pid':" + (id == 13 ? 7 : 6) + ",'title':'Bank " + id + "'}"));
            Screens.server().table("qb_prices").add(JsonParser.parseString("{'id':" + (100 + id) + ",'bank':" + id + ",'months':12,'new_price':299.0}"));
        }
        Activity students = RightsTest.fromMe("layout_student");
        Screens.click(students, "text_open_question");
        Activity banks = Screens.next(students);
        RecyclerView rows = (RecyclerView) Screens.find(banks, "recycler_course_open");
        Screens.loadMore(banks, rows);
        // After loading more, the list holds 17 rows, one more than the sixteen banks added here.
        assertEquals(17, rows.getAdapter().getItemCount());
        pick(banks, "tv_course", 1);
        // Picking selector row 1 leaves a single row, so the list was reloaded from its first page
        // rather than appended to the pages already loaded.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    /**
     * Depth-first search returning the first ListView in the tree, or null if there is none.
     * Non-group views end the search at once.
     */
    static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (list(((ViewGroup) v).getChildAt(i)) != null) return list(((ViewGroup) v).getChildAt(i));
        return null;
    }

    /**
     * Taps the opener, clicks a row in the first ListView under the activity's root using the row
     * as both position and id with a null view, then taps the text 确定.
     */
    static void pick(Activity a, String opener, int row) {
        Screens.click(a, opener);
        list(Screens.root(a)).performItemClick(null, row, row);
        Screens.click(a, "确定");
    }

    @Test
    public void examEligibilityFollowsTheProjectsRules() throws Exception {
        WalletTest.signIn(1);
        Activity query = RightsTest.fromMe("layout_examination_query");
        Screens.type(query, "et_name", "Li Ming");
        Screens.type(query, "et_phone", "13800000001");
        Screens.click(query, "button_submit");
        // With name and phone filled but no graduation time chosen, submitting asks for the
        // graduation time first.
        assertEquals("请选择毕业时间", ShadowToast.getTextOfLatestToast());
        // Rows 11, 0 and 2 choose graduation time, exam category and education. This combination
        // is reported as eligible, and no text_year view appears.
        pick(query, "tv_graduation_time", 11);
        pick(query, "tv_exam_cate", 0);
        pick(query, "tv_Education", 2);
        Screens.click(query, "button_submit");
        assertEquals("您符合Level one constructor报考条件", Screens.text(query, "tvTitle"));
        assertFalse(Screens.tree(Screens.root(query)).contains("text_year"));
        // The dialog is cancelled so the same form can be resubmitted with other choices.
        Screens.click(query, "tvCancel");

        pick(query, "tv_graduation_time", 1);
        pick(query, "tv_Education", 0);
        Screens.click(query, "button_submit");
        assertEquals("您暂不符合Level one constructor报考条件", Screens.text(query, "tvTitle"));
        assertEquals("College diploma", Screens.text(query, "text_eduction"));
        // For the failing case, the result echoes the chosen education and a year computed from
        // today, current year minus 4, followed by 年.
        assertEquals(java.time.LocalDate.now().getYear() - 4 + "年", Screens.text(query, "text_year"));
    }
}
