/*
 * Checks start-up and device queries. It covers the fields of the init callback, a repeated
 * U3DSDKInit answering with the identical line, and failure reporting when the server accepts a
 * connection but never replies. It also covers system and SDK info lookups, a language choice and
 * device id surviving a restart, browser and exit dialogs, and Gson mapping a PstChannel from
 * snake_case JSON.
 */
package com.unity3d.player;

import android.app.AlertDialog;
import android.content.Intent;

import com.dalrevex.sdk.base.storage.UIDataStorage;
import com.dalrevex.sdk.pst.bean.PstChannel;
import com.dalrevex.sdk.server.SdkServer;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends GameTest {

    @Test
    public void startSendsInitCallbackWithDeviceAndPackage() throws Exception {
        String init = last("U3D_initCallBack");
        // The device id is the third comma-separated field of the init line, the 36-character id
        // after "Unity Game".
        String udid = host.unity.size() > 0 ? init.split(",")[2] : null;
        // Fields in order: status and message, device id, package, version 1.0, android, three
        // free non-empty fields, GooglePlay, game_1001, then four empty fields.
        assertTrue(init, init.matches("1,初始化完成\\|Unity Game,[-0-9a-f]{36},com\\.unity3d\\.player,1\\.0,android,[^,]+,[^,]+,[^,]+,GooglePlay,game_1001,,,,"));
        assertNotNull(UIDataStorage.getCfg());
        run("U3DSDKExtraFuntion 7103");
        assertEquals("7103," + udid, lastExtra("7103"));

        host.unity.clear();
        run("U3DSDKInit");
        assertEquals(init, last("U3D_initCallBack"));
    }

    @Test
    public void withServerDownInitAndADeferredLoginReportTheFailure() throws Exception {
        server.stop();
        host.unity.clear();
        // The init request fails only once the login is deferred: the socket drops it unanswered.
        try (ServerSocket down = new ServerSocket(SdkServer.PORT, 50, InetAddress.getByName("127.0.0.1"))) {
            // A fresh activity is built so its init runs against the port that will never answer.
            Robolectric.buildActivity(UnityPlayerActivity.class).setup().get().U3DSDKLogin();
            down.accept().close();
        }
        host.settle();
        // Both the init and the login callbacks start with -1, and no UI config was stored.
        assertTrue(last("U3D_initCallBack").startsWith("-1,"));
        assertTrue(last("U3D_loginCallBack").startsWith("-1,"));
        assertNull(UIDataStorage.getCfg());
    }

    @Test
    public void systemInfoAnswersEveryKeyTheActivityAsksFor() throws Exception {
        String[] keys = {"os_type", "os_version", "phone_model", "timezone", "client_language", "client_country_code",
                "last_open_phone_ts", "last_os_update_ts", "cpu_model", "cpu_core", "ram", "disk", "device_name",
                "board_model", "phone_brand", "manufacturer", "net_type", "gaid", "app_set_id", "android_id", "device_id",
                "platform", "env"};
        for (String key : keys) {
            run("U3DSDKExtraFuntion 7014," + key);
            String reply = lastExtra("7014");
            // substring(5) drops the "7014," prefix; the JSON left over must hold a non-empty
            // value for the key that was asked for.
            assertFalse(key, new JSONObject(reply.substring(5)).getString(key).isEmpty());
        }
        run("U3DSDKExtraFuntion 7014,os_type", "U3DSDKExtraFuntion 7104");
        assertEquals("7014,{\"os_type\":\"android\"}", lastExtra("7014"));
        String gaid = lastExtra("7104").substring(5);
        run("U3DSDKExtraFuntion 7014,gaid");
        // The gaid from 7014 must equal the one 7104 returned.
        assertEquals("7014,{\"gaid\":\"" + gaid + "\"}", lastExtra("7014"));
        run("U3DSDKExtraFuntion 7014,timezone");
        // Throws NumberFormatException, and so fails the test, unless the timezone is a whole
        // number.
        Integer.parseInt(new JSONObject(lastExtra("7014").substring(5)).getString("timezone"));
    }

    @Test
    public void sdkInfoLanguageDeviceIdAndBrowser() throws Exception {
        run("U3DSDKExtraFuntion 7015,latest_login_type", "U3DSDKExtraFuntion 7103");
        // No sign-in has happened yet, so latest_login_type is empty.
        assertEquals("7015,{\"name\":\"latest_login_type\",\"value\":\"\"}", lastExtra("7015"));
        String udid = lastExtra("7103");

        run("U3DSDKExtraFuntion 7101,fr", "U3DSDKExtraFuntion 7102");
        assertEquals("7102,fr", lastExtra("7102"));
        // After the restart the locale is fr and the device id is unchanged.
        run("restart", "U3DSDKExtraFuntion 7103");
        assertEquals("fr", host.activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(udid, lastExtra("7103"));

        run("U3DSDKExtraFuntion 9990,https://example.com/page");
        Intent intent = host.intents.get(host.intents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/page", intent.getDataString());
    }

    @Test
    public void exitShowsTheDialogWithTheAppIcon() throws Exception {
        run("U3DSDKExit");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exit", shadowOf(dialog).getTitle().toString());
        assertNotNull(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        // The dialog text starts with the app icon placeholder, followed by the Exit title.
        assertTrue(host.dialogText().startsWith("[icon] | Exit"));
    }

    @Test
    public void pstChannelReadsSnakeCaseKeysAndRendersThem() {
        PstChannel channel = new Gson().fromJson("{\"name\":\"Cash\",\"pid\":374,\"is_outside_browser\":true,\"is_pay_switch\":1,"
                + "\"first_tag\":\"first\",\"points_desc\":\"12.3\",\"is_confirm\":true,\"confirm_ui\":\"ui\"}", PstChannel.class);
        assertTrue(channel.isOutsideBrowser);
        assertEquals(1, channel.isPaySwitch);
        assertEquals("12.3", channel.pointsDesc);
        String text = channel.toString();
        // toString prints field names in camelCase and writes the unset icon as the text "null".
        assertTrue(text, text.contains("\"name\":\"Cash\", \"icon\":\"null\", \"pid\":374"));
        assertTrue(text, text.contains("\"isOutsideBrowser\":true") && text.contains("\"firstTag\":\"first\"")
                && text.endsWith("\"isConfirm\":true, \"confirmUi\":\"ui\"}"));
    }
}
