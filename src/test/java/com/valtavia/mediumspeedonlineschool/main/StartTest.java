/*
 * Launches from SplashActivity against a reset stub server. On first launch the consent dialog
 * appears, and accepting it stores firstLauncher as false. After the splash delay, MainActivity
 * shows home data from the server and its five bottom tabs, and a second launch skips the dialog.
 * The other test checks that Main offers an update and that the offered APK link answers.
 */
package com.valtavia.mediumspeedonlineschool.main;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.valtavia.library.utils.SPUtils;
import com.valtavia.mediumspeedonlineschool.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: Splash, the consent dialog on first launch, then Main with its five tabs and Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void consentIsStoredAndHomeShowsTheServersData() throws Exception {
        Screens.server().reset();
        Activity splash = Screens.start(SplashActivity.class, new Intent());
        Screens.click(splash, "tvSure");
        // Consent is saved as soon as tvSure is tapped, before the splash moves on.
        assertEquals(false, SPUtils.get("firstLauncher", true));
        // The 2500 ms wait covers the splash delay before Main starts.
        Screens.settle(2500);
        Activity main = Screens.next(splash);
        assertTrue(main instanceof MainActivity);
        String home = Screens.tree(main.getWindow().getDecorView());
        assertTrue(home, home.contains("Level one constructor, full course"));
        assertTrue(home, home.contains("Constructor exam"));
        for (String tab : new String[]{"bottom_main", "bottom_course", "bottom_question", "bottom_shop", "bottom_person"})
            Screens.find(main, tab);

        // Clears the recorded dialog so the null check below sees only what the second launch
        // showed.
        ShadowDialog.reset();
        Activity again = Screens.start(SplashActivity.class, new Intent());
        assertNull(ShadowDialog.getLatestDialog());
        Screens.settle(2500);
        assertTrue(Screens.next(again) instanceof MainActivity);
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheUpdate() throws Exception {
        Screens.server().reset();
        Activity main = Screens.start(MainActivity.class, new Intent());
        // The server reports a newer version, so Main opens with a dialog showing its notes.
        // Confirming starts an activity whose data is the server's APK URL, which answers 200.
        assertEquals("Bug fixes", Screens.text(main, "tv_tips"));
        Screens.click(main, "tv_confirm");
        String url = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getDataString();
        assertEquals(Screens.server().base() + "/files/app.apk", url);
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
    }
}
