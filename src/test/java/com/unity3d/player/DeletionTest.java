/*
 * Drives account deletion (extra code 7011) through the host. The confirmation dialog it expects
 * depends on whether the signed-in account has any binds. After confirming, it checks the logout
 * callback, the cleared local user and the server's deletedAt stamp. It also covers restoring a
 * deleted account by signing in again, the refusal shown when nobody is signed in, and the
 * toast-only path taken when the UI config is null.
 */
package com.unity3d.player;

import com.dalrevex.sdk.auth.UserPersisted;
import com.dalrevex.sdk.base.storage.UIDataStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DeletionTest extends GameTest {

    @Test
    public void visitorWithNothingBoundGetsTheConditionsDialog() throws Exception {
        run("U3DSDKExtraFuntion 7002,visitor");
        String userId = UserPersisted.getAuthUser(host.activity).userId;
        run("U3DSDKExtraFuntion 7011");
        assertDialog("This account has nothing bound and cannot be recovered any other way once deleted. "
                + "Log in to it on this device within 15 days to restore it. | Confirm | Cancel");
        run("tap Confirm");
        assertEquals("1,注销成功", last("U3D_logoutCallBack"));
        assertNull(UserPersisted.getAuthUser(host.activity));
        // The server sets deletedAt to the current time on /account/delete and keeps the account
        // in its map, so a positive value proves the deletion reached it.
        assertTrue(server.accounts.get(userId).deletedAt > 0);
        run("U3DSDKLogin");
        // With the local user cleared, a plain login call falls back to the sign-in chooser
        // instead of resuming the deleted visitor.
        assertEquals("Sign in | Facebook | Account | Guest", host.dialogText());
    }

    @Test
    public void boundAccountIsDeletedAndRestoredBySigningInAgain() throws Exception {
        run("U3DSDKExtraFuntion 7002,facebook", "U3DSDKExtraFuntion 7011");
        String userId = UserPersisted.getAuthUser(host.activity).userId;
        assertEquals("Your account will be deleted. Log in to it within 15 days to restore it. | Confirm | Cancel", host.dialogText());
        run("tap Confirm");
        assertEquals("1,注销成功", last("U3D_logoutCallBack"));
        assertTrue(server.accounts.get(userId).deletedAt > 0);
        // The same facebook id matches the account through its binds while still inside
        // regret_days, and login then resets deletedAt to 0 and keeps the userId.
        run("U3DSDKExtraFuntion 7002,facebook");
        assertEquals(userId, UserPersisted.getAuthUser(host.activity).userId);
        assertEquals(0, server.accounts.get(userId).deletedAt);
    }

    @Test
    public void notSignedInShowsTheServersRefusal() throws Exception {
        run("U3DSDKExtraFuntion 7011");
        // With no session token, the server's user lookup fails with code 1002 and "Please sign in
        // first", and that message appears as a one-button dialog.
        assertEquals("Please sign in first | Confirm", host.dialogText());
    }

    @Test
    public void withoutUiConfigOnlyAToast() throws Exception {
        run("U3DSDKExtraFuntion 7002,visitor");
        UIDataStorage.setCfg(null);
        int handled = server.handled();
        run("U3DSDKExtraFuntion 7011");
        assertEquals("Sorry, the UI config was abnormal, please close the game and reopen it", ShadowToast.getTextOfLatestToast());
        // An unchanged handled count shows the missing config stops deletion before any request
        // reaches the server.
        assertEquals(handled, server.handled());
        assertEquals("", host.dialogText());
    }
}
