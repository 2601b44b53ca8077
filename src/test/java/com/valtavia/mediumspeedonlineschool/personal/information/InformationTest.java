/*
 * Tests the information lists and document screens. News opens without signing in once storage is
 * allowed, while documents need a session. The data list can be filtered by a category tab, and
 * downloaded files are passed to the reader. Locked standards need a paid course, a failed
 * download offers a retry, and kept files can be read offline and deleted. list starts
 * InformationListAct with a title and a type; below, 100, 101 and 102 open the data, news and
 * standards lists.
 */
package com.valtavia.mediumspeedonlineschool.personal.information;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.login.LoginActivity;
import com.valtavia.mediumspeedonlineschool.main.fragment.HomeTest;
import com.valtavia.mediumspeedonlineschool.personal.information.act.DataFileOfflineDetailsAct;
import com.valtavia.mediumspeedonlineschool.personal.information.act.InformationDetailsAct;
import com.valtavia.mediumspeedonlineschool.personal.information.act.InformationListAct;
import com.valtavia.mediumspeedonlineschool.personal.rights.MyDownLoadActivity;
import com.tencent.smtt.sdk.TbsReaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.Pay;

import java.io.File;
import java.nio.file.Files;

/** News, study data and standards: lists, details, the document handed to the reader, offline copies. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {
    /**
     * type picks which list loads. The title extra is fixed at "list".
     */
    static Activity list(int type) {
        return Screens.start(InformationListAct.class, new Intent().putExtra("title", "list").putExtra("type", type));
    }

    @Test
    public void newsIsOpenToAllWhileDocumentsNeedSignIn() throws Exception {
        Screens.server().reset();
        Activity news = list(101);
        Screens.find(news, "Spring live classes open");
        Screens.click(news, "Exam dates for 2027 announced");
        // Without storage permission, the first tap starts the permission request instead of the
        // article. After allowStorage, the same tap opens the article.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(news).getNextStartedActivity().getAction());
        HomeTest.allowStorage();
        Screens.click(news, "Exam dates for 2027 announced");
        Activity article = Screens.next(news);
        assertEquals("Exam dates for 2027 announced", Screens.text(article, "text_title"));
        WebView web = (WebView) Screens.find(article, "webView");
        // The article body reaches the WebView through loadDataWithBaseURL, whose last data the
        // shadow keeps.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("10 and 11 September 2027"));

        Activity doc = Screens.start(InformationDetailsAct.class, new Intent().putExtra("id", 31).putExtra("type", 100));
        // Document details started without a session lead to LoginActivity.
        HomeTest.opened(doc, LoginActivity.class);
    }

    @Test
    public void aListOpenedWithoutTypeLoadsWithoutBrand() {
        Activity any = Screens.start(InformationListAct.class, new Intent());
        // With no type extra, the list shows zero items.
        assertEquals(0, ((RecyclerView) Screens.find(any, "recyclerView")).getAdapter().getItemCount());
    }

    @Test
    public void documentsDownloadToTheReaderAndLockedOnesOpenOnceTheirCourseIsPaid() throws Exception {
        Screens.server().reset();
        HomeTest.signIn();
        Activity data = list(100);
        Screens.find(data, "Site safety handbook");
        // The Cost tab filters the data list: the handbook disappears and the cost templates
        // remain.
        Screens.click(data, "Cost");
        assertFalse(Screens.tree(data.getWindow().getDecorView()).contains("Site safety handbook"));
        Screens.click(data, "Cost estimate templates");
        InformationDetailsAct doc = (InformationDetailsAct) Screens.next(data);
        // Waits for the download. The temp file then holds the document's title and the reader
        // view has a parent.
        Screens.settle(1500);
        assertTrue(new String(Files.readAllBytes(new File(doc.getMTempFilePath()).toPath())).contains("Cost estimate templates"));
        assertTrue(doc.getMTbsReaderView().getParent() != null);
        // handed to the reader, which has no core here to show a pdf with
        assertEquals("not supported by:pdf", org.robolectric.shadows.ShadowLog.getLogsForTag("TbsReaderView").get(0).msg);

        Activity standards = list(102);
        // Two rounds. In the first, with no paid order, the download is refused. The order for
        // course 7 made at the end of round one lets round two download.
        for (int paid = 0; paid < 2; paid++) {
            Screens.click(standards, "Concrete works standard");
            Activity locked = Screens.next(standards);
            Screens.settle(1500);
            Screens.click(locked, "lib_iv_right");
            Screens.settle(1000);
            assertEquals(paid == 0 ? "请先解锁课程" : "下载完成", ShadowToast.getTextOfLatestToast());
            Pay.newOrder(Screens.server(), 1, 2, 0).addProperty("course_id", 7);
        }
    }

    @Test
    public void aFailedDownloadOffersToTryAgain() throws Exception {
        Screens.server().reset();
        HomeTest.signIn();
        JsonObject handbook = Screens.server().find("documents", "id", 31);
        // Points the handbook at missing.pdf so its download fails, as the asserted tip shows.
        handbook.addProperty("file", "/files/missing.pdf");
        Activity data = list(100);
        Screens.click(data, "Site safety handbook");
        Activity doc = Screens.next(data);
        Screens.settle(1500);
        assertEquals("文件加载出错，重新加载？", Screens.text(doc, "tv_tips"));
        Screens.click(doc, "tv_confirm"); // tries the same address again
        Screens.settle(1000);
        // After the retry, the same tip is shown again.
        assertEquals("文件加载出错，重新加载？", Screens.text(doc, "tv_tips"));
    }

    @Test
    public void aKeptDocumentIsReadOfflineAndDeleted() throws Exception {
        Screens.server().reset();
        HomeTest.signIn();
        Activity data = list(100);
        Screens.click(data, "Site safety handbook");
        Activity doc = Screens.next(data);
        Screens.settle(1500);
        Screens.click(doc, "lib_iv_right");
        Screens.settle(1000);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());

        // Recreated right after starting. Its data tab then counts one kept book.
        Activity downloads = Screens.recreate(Screens.start(MyDownLoadActivity.class, new Intent()));
        Screens.click(downloads, "text_data");
        assertEquals("1", Screens.text(downloads, "book_num"));
        // Site safety is the group the kept handbook is listed under.
        Screens.click(downloads, "Site safety");
        Activity files = Screens.next(downloads);
        Screens.click(files, "Site safety handbook");
        DataFileOfflineDetailsAct kept = (DataFileOfflineDetailsAct) Screens.next(files);
        Screens.settle(1000);
        // The offline screen takes the kept file path from its details and opens the file in a
        // TbsReaderView.
        assertTrue(new File(kept.getDetails().getFilePath()).exists());
        assertTrue(kept.getMTbsReaderView() instanceof TbsReaderView);
        Screens.click(kept, "删除");
        Screens.click(kept, "tv_confirm");
        assertTrue(kept.isFinishing());
        // Passes the finished screen's result code back to the file list, which then no longer
        // shows the handbook.
        shadowOf(files).receiveResult(kept.getIntent(), shadowOf(kept).getResultCode(), null);
        Screens.settle();
        assertFalse(Screens.tree(files.getWindow().getDecorView()).contains("Site safety handbook"));
    }
}
