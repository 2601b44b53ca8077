/*
 * Checks the sign-in session kept through Share.Companion: a saved uid and token read back, and
 * clearing the session resets uid to 0 and token to an empty string while the saved account is
 * kept.
 */
package com.valtavia.mediumspeedonlineschool.base;

import static org.junit.Assert.*;

import com.valtavia.mediumspeedonlineschool.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Test
    public void sessionIsKeptUntilClearedAndTheAccountStays() {
        Share.Companion c = Share.Companion;
        c.saveUid(Apps.getApp(), 12);
        c.saveToken(Apps.getApp(), "t-12");
        c.saveAccount(Apps.getApp(), "13800000001");
        assertEquals(12, c.getUid(Apps.getApp()));
        assertEquals("t-12", c.getToken(Apps.getApp()));

        // The account assertion after this call shows that clearing touches only the uid and token
        // pair.
        c.clearUidOrToken(Apps.getApp());
        assertEquals(0, c.getUid(Apps.getApp()));
        assertEquals("", c.getToken(Apps.getApp()));
        assertEquals("13800000001", c.getAccount(Apps.getApp()));
    }
}
