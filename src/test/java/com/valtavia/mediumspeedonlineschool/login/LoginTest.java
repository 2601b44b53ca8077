/*
 * Signs in with phone and password on LoginActivity against the stub server and checks the uid
 * saved in Share. A wrong password is tried twice: first with the agreement box unticked, which
 * leaves uid 0, then ticked, which brings the server's error toast. The right password saves uid 1
 * and opens MainActivity, and its personal tab shows the user's name.
 */
package com.valtavia.mediumspeedonlineschool.login;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.valtavia.mediumspeedonlineschool.Apps;
import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.base.Share;
import com.valtavia.mediumspeedonlineschool.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void passwordSignInStoresTheSessionAndMeShowsTheName() throws Exception {
        Screens.server().reset();
        Activity login = Screens.start(LoginActivity.class, new Intent());
        Screens.type(login, "text_account", "13800000001");
        Screens.type(login, "text_password", "wrong");
        Screens.click(login, "btn_login");
        // image_login_check is still unticked at this point, so the attempt leaves uid at 0.
        assertEquals(0, Share.Companion.getUid(Apps.getApp()));

        Screens.click(login, "image_login_check");
        Screens.click(login, "btn_login");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Share.Companion.getUid(Apps.getApp()));

        Screens.type(login, "text_password", "school123");
        Screens.click(login, "btn_login");
        assertEquals(1, Share.Companion.getUid(Apps.getApp()));
        Activity main = Screens.next(login);
        assertTrue(main instanceof MainActivity);
        Screens.click(main, "bottom_person");
        // The settle lets the personal tab load the user's details before the name is read.
        Screens.settle();
        assertEquals("Li Ming", Screens.text(main, "tv_user_name"));
    }
}
