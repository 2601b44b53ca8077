/*
 * Exercises HomeSearchActivity and HomeSearchResultActivity with the seed user signed in. It
 * covers the hot words shown on open, a typed keyword sent with the IME search action, the history
 * row that keyword leaves, clearing the history, and the result tabs opening courses, documents,
 * standards and lives with the expected ids. It reuses HomeTest.signIn and HomeTest.opened, and
 * drives views through the Screens helpers.
 */
package com.valtavia.mediumspeedonlineschool.main.home;

import static com.valtavia.mediumspeedonlineschool.main.fragment.HomeTest.opened;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.aliyun.AliyunCourseDetailsAct;
import com.valtavia.mediumspeedonlineschool.live.act.LiveDetailsAct;
import com.valtavia.mediumspeedonlineschool.main.fragment.HomeTest;
import com.valtavia.mediumspeedonlineschool.personal.information.act.InformationDetailsAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search: hot words, keywords typed, the history kept and cleared, and the four result tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {
    @Test
    public void searchFindsCoursesAndDocumentsAndKeepsHistory() throws Exception {
        Screens.server().reset();
        HomeTest.signIn();
        Activity search = Screens.start(HomeSearchActivity.class, new Intent());
        String screen = Screens.tree(search.getWindow().getDecorView());
        // The screen text must contain both hot words and no textbook entry. The whole view tree
        // is the failure message, so a failure shows what was on screen.
        assertTrue(screen, screen.contains("constructor") && screen.contains("concrete") && !screen.contains("textbook"));

        // The spaces around the word let the next assert check that the keyword reaches the result
        // screen trimmed to "works".
        Screens.type(search, "text_search_words", " works ");
        ((TextView) Screens.find(search, "text_search_words")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The editor action starts the result screen, and Screens.next returns it as a running
        // activity.
        Activity result = Screens.next(search);
        assertEquals("works", result.getIntent().getStringExtra("keywords"));
        Screens.click(result, "Civil works cost, intensive");
        assertEquals(9, opened(result, AliyunCourseDetailsAct.class).getIntExtra("courseId", 0));
        // text_data switches to the data tab, where the same keyword finds the document with id
        // 32.
        Screens.click(result, "text_data");
        Screens.click(result, "Concrete works standard");
        assertEquals(32, opened(result, InformationDetailsAct.class).getIntExtra("id", 0));
        Screens.click(result, "text_norm");
        // The standards tab has no match for "works", so the empty-state text is expected.
        Screens.find(result, "暂无数据");

        // The history row is read only after this cancelled result reaches the search screen.
        // Child 0 holds the word just searched.
        shadowOf(search).receiveResult(result.getIntent(), Activity.RESULT_CANCELED, null);
        ViewGroup history = (ViewGroup) Screens.find(search, "record_flexbox");
        assertEquals("works", ((TextView) history.getChildAt(0).findViewById(Screens.id("text_title"))).getText().toString());
        history.getChildAt(0).performClick();
        assertEquals("works", opened(search, HomeSearchResultActivity.class).getStringExtra("keywords"));
        Screens.click(search, "constructor");
        assertEquals("constructor", opened(search, HomeSearchResultActivity.class).getStringExtra("keywords"));

        // Clearing removes every history row from the flexbox. The back word then finishes the
        // search screen.
        Screens.click(search, "text_clear");
        assertEquals(0, history.getChildCount());
        Screens.click(search, "tvBackWord");
        assertTrue(search.isFinishing());

        // A result screen can be started directly with a keywords extra, without going through the
        // search screen.
        result = Screens.start(HomeSearchResultActivity.class, new Intent().putExtra("keywords", "safety"));
        Screens.click(result, "text_norm");
        Screens.click(result, "Site safety handbook");
        Activity doc = Screens.next(result);
        // Waits 1500 ms for the document to load before tapping download, then 1000 ms before
        // reading the download toast.
        Screens.settle(1500);
        Screens.click(doc, "lib_iv_right");
        Screens.settle(1000);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());

        result = Screens.start(HomeSearchResultActivity.class, new Intent().putExtra("keywords", "sprint"));
        Screens.click(result, "text_live");
        Screens.click(result, "Exam sprint, live now");
        assertEquals(2, opened(result, LiveDetailsAct.class).getIntExtra("liveId", 0));
    }
}
