/*
 * Game-level tests built on GameTest: each one feeds command strings to run (SDK calls, taps on
 * buttons by label, typing, restart), then checks the visible dialog text, the messages sent back
 * to Unity and the state of a local SdkServer. They cover the login dialog and saved-user login,
 * direct third-party sign-in, the bind page, the switch page chosen by login records, email
 * linking, FeatureLaunch's type lookups, and how dialogs behave with no UI config. dialogText
 * joins the title and button labels with " | ", and a leading ~ marks a disabled button.
 */
package com.unity3d.player;

import com.dalrevex.sdk.auth.UserPersisted;
import com.dalrevex.sdk.base.storage.UIDataStorage;
import com.dalrevex.sdk.bean.UnionAccount;
import com.dalrevex.sdk.db.DataRepository;
import com.dalrevex.sdk.db.entity.LoginRecordEntity;
import com.dalrevex.sdk.feature.FeatureLaunch;
import com.dalrevex.sdk.server.SdkServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AccountsTest extends GameTest {

    /**
     * Role JSON passed with 7012, which opens the email-link dialog.
     */
    static final String ROLE = "{\"serverId\":\"s1\",\"serverName\":\"Alpha\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLv\":\"3\",\"createTime\":\"1700000000\"}";

    /**
     * Only valid while a user is saved; it throws when none is.
     */
    private String userId() {
        return UserPersisted.getAuthUser(host.activity).userId;
    }

    @Test
    public void loginDialogThenSavedUserThenRefusedToken() throws Exception {
        run("U3DSDKLogin");
        assertEquals("Sign in | Facebook | Account | Guest", host.dialogText());
        run("tap Guest");
        // A guest sign-in is reported under 3001 with account_type 4.
        assertTrue(lastExtra("3001").endsWith("\"account_type\":4}"));
        String login = last("U3D_loginCallBack");
        assertTrue(login, login.startsWith("1,登陆成功,{\"userId\":\"" + userId() + "\""));

        host.unity.clear();
        // After restart the saved user signs in without any dialog, and the user id stays the
        // same.
        run("restart", "U3DSDKLogin");
        assertEquals("", host.dialogText());
        assertTrue(last("U3D_loginCallBack").startsWith("1,登陆成功,{\"userId\":\"" + userId() + "\""));

        // With the server stopped, login reports -1; once the server is back, the saved token is
        // refused with CODE_NOT_SIGNED_IN and the saved user is cleared.
        server.stop();
        run("U3DSDKLogin");
        assertTrue(last("U3D_loginCallBack").startsWith("-1,"));
        server = new SdkServer().start();
        run("restart", "U3DSDKLogin");
        assertEquals(SdkServer.CODE_NOT_SIGNED_IN + ",Your login has expired, please sign in again", last("U3D_loginCallBack"));
        assertNull(UserPersisted.getAuthUser(host.activity));
    }

    @Test
    public void loginBeforeInitIsAnsweredOnceInitLands() {
        // A login issued before init finishes gets no reply at first; after settling, the login
        // dialog appears.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().get().U3DSDKLogin();
        assertNull(last("U3D_loginCallBack"));
        host.settle();
        assertEquals("Sign in | Facebook | Account | Guest", host.dialogText());
    }

    @Test
    public void signInWithThirdVisitorAndFacebook() throws Exception {
        // 7002 with a type signs in directly without a dialog: visitor maps to account_type 4 and
        // facebook to 3, and 7015 then reads facebook back as latest_login_type.
        run("U3DSDKExtraFuntion 7002,visitor");
        assertTrue(lastExtra("3001").endsWith("\"account_type\":4}"));
        run("U3DSDKExtraFuntion 7002,facebook", "U3DSDKExtraFuntion 7015,latest_login_type");
        assertTrue(lastExtra("3001").endsWith("\"account_type\":3}"));
        assertTrue(last("U3D_loginCallBack").contains("\"loginType\":\"facebook\""));
        assertEquals("7015,{\"name\":\"latest_login_type\",\"value\":\"facebook\"}", lastExtra("7015"));
    }

    @Test
    public void bindPageAndBindWithThird() throws Exception {
        run("U3DSDKExtraFuntion 7002,visitor", "U3DSDKExtraFuntion 7013");
        assertEquals("Bind account | Facebook | Close", host.dialogText());
        run("tap Facebook");
        assertTrue(lastExtra("7013").startsWith("7013,1,绑定成功,{\"userId\":\"" + userId() + "\""));
        assertTrue(lastExtra("7013").endsWith("\"bindList\":[\"facebook\"]}"));
        run("U3DSDKExtraFuntion 7013");
        // A second visit to the bind page shows Facebook as bound and disabled; 7001 binds it
        // again without opening a dialog.
        assertEquals("Bind account | ~Facebook (Bound) | Close", host.dialogText());
        run("U3DSDKExtraFuntion 7001,facebook");
        assertTrue(lastExtra("7001").startsWith("7001,1,绑定成功,{\"userId\":\"" + userId() + "\""));
    }

    @Test
    public void bindingAnotherUsersFacebookOpensThePromptThenTheSwitchPage() throws Exception {
        // Binding a Facebook account that belongs to another user sends no 7001 reply and shows a
        // prompt instead; its button leads to the recent accounts list.
        run("U3DSDKExtraFuntion 7002,facebook", "U3DSDKLogout", "U3DSDKExtraFuntion 7002,visitor", "U3DSDKExtraFuntion 7001,facebook");
        assertNull(lastExtra("7001"));
        assertEquals("This facebook account is already bound to another game account | Switch account", host.dialogText());
        run("tap Switch account");
        assertTrue(host.dialogText(), host.dialogText().startsWith("Recent accounts | visitor "));
    }

    @Test
    public void switchAccountChoosesByLoginRecords() throws Exception {
        // With a single login record the switch page lists sign-in types; once a second record
        // exists it lists recent accounts, newest first.
        run("U3DSDKExtraFuntion 7002,visitor", "U3DSDKExtraFuntion 7016");
        assertEquals("Switch account | Facebook | Account | Guest | Close", host.dialogText());
        String visitor = userId();
        run("tap Close", "U3DSDKExtraFuntion 7002,facebook", "U3DSDKExtraFuntion 7016");
        assertEquals("Recent accounts | facebook " + userId() + " | visitor " + visitor + " | Other account | Close", host.dialogText());
        host.unity.clear();
        // Choosing a recent account signs the current user out, which sends the logout callback,
        // and the saved user becomes the chosen one.
        run("tap visitor " + visitor);
        assertEquals("1,注销成功", last("U3D_logoutCallBack"));
        assertEquals(visitor, userId());
    }

    @Test
    public void linkEmailThenLogoutAndSignInWithIt() throws Exception {
        // Confirming with an empty field shows a toast, and the server keeps a null email.
        run("U3DSDKExtraFuntion 7002,visitor", "U3DSDKExtraFuntion 7012," + ROLE, "tap Confirm");
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        assertNull(server.accounts.get(userId()).email);
        run("type me@example.com", "tap Confirm", "U3DSDKExtraFuntion 7013");
        // The linked email appears as union both in the bind info and in the saved user.
        assertTrue(lastExtra("7013").contains("\"union\":\"me@example.com\""));
        assertEquals("me@example.com", UserPersisted.getAuthUser(host.activity).union);
        String user = userId();

        run("U3DSDKLogout");
        assertEquals("1,注销成功", last("U3D_logoutCallBack"));
        assertNull(UserPersisted.getAuthUser(host.activity));
        // After logout, signing in with the Account type and the same email restores the original
        // user.
        run("U3DSDKLogin", "tap Account", "type me@example.com", "tap Confirm");
        assertTrue(last("U3D_loginCallBack").startsWith("1,登陆成功,{\"userId\":\"" + user + "\""));
    }

    @Test
    public void typeLookupsMarkOnlyFoundEntries() {
        UnionAccount goat = new UnionAccount("goat");
        goat.email = "me@example.com";
        List<UnionAccount> list = new ArrayList<>(List.of(new UnionAccount("facebook"), goat));
        // getTypeBean returns the matching entry and marks it bound; an unknown type yields a new
        // unbound entry that is not added to the list, so the size stays 2.
        assertSame(goat, FeatureLaunch.getTypeBean(list, "goat"));
        assertTrue(goat.isBind);
        UnionAccount missing = FeatureLaunch.getTypeBean(list, "vk");
        assertFalse(missing.isBind);
        assertEquals(2, list.size());
        assertEquals("me@example.com", FeatureLaunch.getTypeEmail(list, "goat"));
        // getTypeEmail returns "" for a type that is not in the list; the facebook entry is left
        // unbound.
        assertEquals("", FeatureLaunch.getTypeEmail(list, "vk"));
        assertFalse(list.get(0).isBind);
    }

    @Test
    public void dialogRulesRecordsCancelableAndMissingConfig() {
        DataRepository repository = DataRepository.getInstance(host.activity);
        // Each pass saves a record and launches the login page, so two dialogs stack up;
        // lastLoginTime values 1 and 2 set the order.
        for (String id : new String[]{"1", "2"}) {
            LoginRecordEntity record = new LoginRecordEntity();
            record.userId = id;
            record.name = "user " + id;
            record.lastLoginTime = Long.parseLong(id);
            repository.saveLoginRecord(record);
            FeatureLaunch.launchAccountBindOrSwitchDialog(host.activity, "login");
            host.settle();
        }
        assertEquals("Recent accounts | user 2 | user 1 | Other account", host.dialogText());
        // Dismissing the top dialog shows the one launched with a single record, which is the type
        // list.
        host.topDialog().dismiss();
        assertEquals("Sign in | Facebook | Account | Guest", host.dialogText());
        // Passing true for cancelable adds a Close button.
        FeatureLaunch.launchAccountBindOrSwitchDialog(host.activity, "switchAccount", true);
        assertTrue(host.dialogText().endsWith("| Close"));

        // Without UI config, both launches show a toast instead of a dialog, so exactly two toasts
        // are added.
        UIDataStorage.setCfg(null);
        int shown = ShadowToast.shownToastCount();
        FeatureLaunch.launchPromptDialog(host.activity, "message");
        FeatureLaunch.launchAccountLinkDialog(host.activity);
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        assertEquals("Sorry, the UI config was abnormal, please close the game and reopen it", ShadowToast.getTextOfLatestToast());
        assertFalse(host.dialogText().contains("message"));
    }
}
