/*
 * Exercises what follows a role report: the activity popup and how often it may reappear, one-time
 * reward claims, questionnaire, share, translate and IP lookups, events sent both to the server
 * and to the AppEventsLogger log, log upload switching, and links opened as view intents. Most
 * tests sign in as a visitor first, because the server's session-checked calls refuse requests
 * without a token. Results are read back from the server's recorded lists and sets and from the
 * lines Unity received.
 */
package com.unity3d.player;

import com.dalrevex.sdk.auth.UserPersisted;
import com.dalrevex.sdk.bean.UnionConstants;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.common.utils.Cache;
import com.dalrevex.sdk.feature.FeatureLaunch;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RolesTest extends GameTest {

    /**
     * Every use appends either "}" or more fields and then "}", so ROLE holds a JSON object left
     * open for callers to extend.
     */
    static final String ROLE = AccountsTest.ROLE.substring(0, AccountsTest.ROLE.length() - 1);

    private List<String> events() {
        List<String> names = new ArrayList<>();
        // Flattens each event to its name followed by its params JSON, for example
        // sdk_popup_loading_pre_start{}, so whole sequences compare as plain strings.
        for (JsonObject event : server.events) names.add(event.get("event").getAsString() + event.get("params"));
        return names;
    }

    private String popupKey() {
        // Cache key holding when the popup was last shown: the activities prefix, the user id,
        // role r1 and popup id 301, which is the same id reported in the content-finish event.
        return UnionConstants.CACHE_KEY_ACTIVITIES + UserPersisted.getAuthUser(host.activity).userId + "r1" + 301;
    }

    @Test
    public void roleReachesTheServerThenThePopupShowsUntilClosed() throws Exception {
        run("U3DSDKExtraFuntion 7002,visitor", "U3DSDKExtraFuntion 1," + ROLE + "}");
        JsonObject role = server.roles.get(0);
        assertEquals(10003, role.get("enterType").getAsInt());
        assertEquals("Hero", role.get("roleName").getAsString());
        assertEquals("Spring Festival | Log in every day for double rewards | Go | Close", host.dialogText());
        // A shown popup logs four events in order: pre start, pre finish with result 1, content
        // start, and content finish carrying popup_id 301.
        assertEquals(List.of("sdk_popup_loading_pre_start{}", "sdk_popup_loading_pre_finish{\"result\":\"1\"}",
                "sdk_popup_loading_content_start{}", "sdk_popup_loading_content_finish{\"result\":\"1\",\"popup_id\":\"301\"}"), events().subList(0, 4));
        // After Close, three more reports with codes 2, 3 and 8 bring no popup back, because it
        // was shown within the waiting period.
        run("tap Close", "U3DSDKExtraFuntion 2," + ROLE + "}", "U3DSDKExtraFuntion 3," + ROLE + "}", "U3DSDKExtraFuntion 8," + ROLE + "}");
        assertEquals("", host.dialogText());
        // The role codes map to enterType as asserted: 1 gives 10003, 2 gives 10002, 3 gives 10004
        // and 8 gives 0, and the server stores the reports in call order.
        assertEquals(10002, server.roles.get(1).get("enterType").getAsInt());
        assertEquals(10004, server.roles.get(2).get("enterType").getAsInt());
        assertEquals(0, server.roles.get(3).get("enterType").getAsInt());

        // Backdating the stored time by 8 days lets the next report show the popup again.
        Cache.getInstance().getFileCache(host.activity).writeLong(popupKey(), System.currentTimeMillis() - 8L * 86400000);
        run("U3DSDKExtraFuntion 8," + ROLE + "}");
        assertTrue(host.dialogText().startsWith("Spring Festival"));
    }

    @Test
    public void popupRules() throws Exception {
        run("U3DSDKExtraFuntion 7002,visitor");
        // A stored time 7 days minus one hour ago still suppresses the popup, so together with the
        // 8-day case the wait lies between those two values.
        Cache.getInstance().getFileCache(host.activity).writeLong(popupKey(), System.currentTimeMillis() - 7L * 86400000 + 3600000);
        run("U3DSDKExtraFuntion 8," + ROLE + "}");
        assertEquals("", host.dialogText());

        // Even with the stored time reset to 0, popupType 3 shows nothing in this flow.
        server.data.getAsJsonObject("popup").addProperty("popupType", 3);
        Cache.getInstance().getFileCache(host.activity).writeLong(popupKey(), 0);
        run("U3DSDKExtraFuntion 8," + ROLE + "}");
        assertEquals("", host.dialogText());

        // With popup removed, /popup/check answers has_popup false, so only the two pre events are
        // logged and no content is requested.
        server.data.remove("popup");
        server.events.clear();
        run("U3DSDKExtraFuntion 8," + ROLE + "}");
        assertEquals(List.of("sdk_popup_loading_pre_start{}", "sdk_popup_loading_pre_finish{\"result\":\"1\"}"), events());

        run("U3DSDKLogout");
        server.events.clear();
        UnionRole role = new UnionRole();
        role.setRoleId("r1");
        FeatureLaunch.launchActivitiesDialog(host.activity, role);
        host.settle();
        // After logout, launching the popup directly still logs the pre events, but pre_finish
        // reports result 0 because no user is signed in.
        assertEquals(List.of("sdk_popup_loading_pre_start{}", "sdk_popup_loading_pre_finish{\"result\":\"0\"}"), events());
    }

    @Test
    public void rewardsAreGrantedOnce() throws Exception {
        run("U3DSDKExtraFuntion 7002,visitor", "U3DSDKExtraFuntion 7021," + ROLE + "}", "U3DSDKExtraFuntion 7022," + ROLE + "}");
        assertEquals("7021", lastExtra("7021"));
        assertEquals("7022", lastExtra("7022"));
        host.unity.clear();
        run("U3DSDKExtraFuntion 7021," + ROLE + "}", "U3DSDKExtraFuntion 7022," + ROLE + "}");
        // Repeated claims get no Unity reply at all. The server keys claimedRewards on path, user
        // and role, so only the first claim of each reward is stored.
        assertTrue(host.unity.isEmpty());
        assertEquals(2, server.claimedRewards.size());
    }

    @Test
    public void questionnaireShareTranslateAndIp() throws Exception {
        run("U3DSDKExtraFuntion 7002,visitor",
                "U3DSDKExtraFuntion 7028," + ROLE + ",\"url\":\"https://survey.example.com/s1\",\"operation\":\"open\"}",
                "U3DSDKExtraFuntion 7023,c100,r1",
                "U3DSDKExtraFuntion 7105,{\"lang\":\"fr\",\"content\":\"hello\"}", "U3DSDKExtraFuntion 8001");
        // Status 1 means the URL is in the server's questionnaires list; slashes reach Unity
        // escaped as \/.
        assertEquals("7028,{\"url\":\"https:\\/\\/survey.example.com\\/s1\",\"operation\":\"open\",\"is_submit\":false,\"status\":1}", lastExtra("7028"));
        String share = lastExtra("7023");
        // The share code comes from a hash of user, role and campaign, so it is read back from the
        // reply, between the last :" and the closing "}.
        String code = share.substring(share.lastIndexOf(":\"") + 2, share.length() - 2);
        assertEquals("7023,{\"text\":\"Join me in the game!\",\"url\":\"https:\\/\\/share.example.com\\/c100?code=" + code + "\",\"code\":\"" + code + "\"}", share);
        // The server's translate call only prefixes the text with the language in brackets.
        assertEquals("7105,{\"lang\":\"fr\",\"content\":\"[fr] hello\"}", lastExtra("7105"));
        assertEquals("8001,{\"ip\":\"127.0.0.1\",\"country\":\"local\"}", lastExtra("8001"));
    }

    @Test
    public void shareGoesThroughFacebookOnly() throws Exception {
        run("U3DSDKExtraFuntion 7024,{\"url\":\"https://example.com/i\",\"text\":\"hi\",\"platform\":\"facebook\"}");
        assertEquals("7024", lastExtra("7024"));
        host.unity.clear();
        run("U3DSDKExtraFuntion 7024,{\"url\":\"https://example.com/i\",\"text\":\"hi\",\"platform\":\"twitter\"}");
        // Only platform facebook gets a 7024 reply; twitter gets no callback at all.
        assertNull(lastExtra("7024"));
    }

    @Test
    public void eventsReachTheServerAndFacebook() throws Exception {
        run("U3DSDKExtraFuntion 7008,{\"eventName\":\"e1\"}", "U3DSDKExtraFuntion 7009,{\"eventName\":\"e2\"}",
                "U3DSDKExtraFuntion 7010,{\"eventName\":\"e3\",\"currency\":\"USD\",\"amount\":\"9.99\"}");
        assertEquals(List.of("e1{}", "e2{}", "e3{\"amount\":9.99,\"currency\":\"USD\"}"), events());
        List<String> facebook = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) facebook.add(item.msg);
        // subList(1, 4) skips the first AppEventsLogger line. Amount reaches the server as the
        // number 9.99, and both outputs list amount before currency.
        assertEquals(List.of("event e1 {}", "event e2 {}", "event e3 {amount=9.99, currency=USD}"), facebook.subList(1, 4));
    }

    @Test
    public void logsAreUploadedUntilClosed() throws Exception {
        run("U3DSDKExtraFuntion 7006");
        assertTrue(server.logs.contains("UnionSDK initSDK"));
        int sent = server.logs.size();
        // Once 7007 has closed uploading, a later 7006 sends no further lines.
        run("U3DSDKExtraFuntion 7007", "U3DSDKExtraFuntion 7006");
        assertEquals(sent, server.logs.size());
    }

    @Test
    public void linksOpenAsIntents() throws Exception {
        run("U3DSDKExtraFuntion 7002,visitor", "U3DSDKExtraFuntion 7026," + ROLE + ",\"url\":\"https://example.com/terms\"}",
                "U3DSDKExtraFuntion 7027," + ROLE + ",\"url\":\"https://example.com/privacy\"}",
                "U3DSDKExtraFuntion 7005," + ROLE + "}", "U3DSDKExtraFuntion 7025,com.example.game");
        List<String> opened = new ArrayList<>();
        for (android.content.Intent intent : host.intents) opened.add(intent.getAction() + " " + intent.getData());
        String user = UserPersisted.getAuthUser(host.activity).userId;
        assertEquals(List.of("android.intent.action.VIEW https://example.com/terms", "android.intent.action.VIEW https://example.com/privacy",
                "android.intent.action.VIEW https://support.example.com/chat?user_id=" + user + "&role_id=r1&server_id=s1",
                "android.intent.action.VIEW market://details?id=com.example.game"), opened);
        assertEquals("7025", lastExtra("7025"));
    }
}
