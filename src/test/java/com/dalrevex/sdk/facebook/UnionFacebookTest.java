/*
 * Robolectric tests that drive UnionFacebook's static entry points: init, app events, argument
 * checks, login, Graph requests, sharing and activity-result routing. Outcomes are collected in
 * two ways: callbacks append strings to the results list, and the code under test writes log lines
 * that are read back from ShadowLog under the tags AppEventsLogger and UnionSDK. setUp clears the
 * current access token so each test starts signed out. Replies posted to the main thread only
 * arrive after the main looper is idled.
 */
package com.dalrevex.sdk.facebook;

import android.app.Activity;
import android.os.Looper;

import com.dalrevex.sdk.event.SDKSpecialEvent;
import com.dalrevex.sdk.facebook.authentication.FacebookSignIn;
import com.dalrevex.sdk.share.ShareCallback;
import com.dalrevex.sdk.share.ShareLinkPicture;
import com.dalrevex.sdk.share.SharePicture;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnionFacebookTest {

    private Activity activity;
    /**
     * JUnit creates a new test instance for each test, so this list starts empty every time.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Returns the messages logged under tag, in logging order.
     */
    private List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.add(item.msg);
        return lines;
    }

    /**
     * A success is recorded as "id token data"; string concatenation prints a null data as "null",
     * which the login test relies on.
     */
    private FacebookSignIn.SignInCallback signIn() {
        return new FacebookSignIn.SignInCallback() {
            @Override
            public void onSuccess(String facebookId, String token, JsonObject data) {
                results.add(facebookId + " " + token + " " + data);
            }

            @Override
            public void onFailure(String msg) {
                results.add("failure " + msg);
            }
        };
    }

    @Test
    public void initStartsTheSdkAndActivatesAppEvents() {
        // init takes the application context; the debug flag turns on SDK debug mode and app-event
        // logging.
        UnionFacebook.init(RuntimeEnvironment.getApplication(), true);
        assertTrue(FacebookSdk.isInitialized());
        assertTrue(FacebookSdk.isDebugEnabled());
        assertTrue(FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS));
        assertTrue(logs("AppEventsLogger").contains("activateApp com.unity3d.player"));
        assertTrue(logs("UnionSDK").contains("GT_VERSION com.dalrevex.sdk.facebook 3.4.9 SDK_VERSION " + FacebookSdk.getSdkVersion()));
        // Passing an Activity instead of the Application throws ClassCastException, and this
        // assertion pins that behavior.
        assertThrows(ClassCastException.class, () -> UnionFacebook.init(activity, false));
    }

    @Test
    public void eventsReachAppEventsLogger() {
        HashMap<String, Object> values = new HashMap<>();
        values.put("level", 7);
        UnionFacebook.trackEvent(activity, "tutorial_done");
        UnionFacebook.trackEvent(activity, "level_up", values);
        UnionFacebook.trackSpecialEvent(activity, SDKSpecialEvent.NEW_ACCOUNT, values);
        UnionFacebook.trackRevenueEvent(activity, 4.99, "USD");
        UnionFacebook.trackPreRevenueEvent(activity, -5, "EUR", values);
        // Worked trace: a call without values logs "{}"; NEW_ACCOUNT becomes
        // fb_mobile_complete_registration; a revenue call logs as purchase; a pre-revenue call
        // logs fb_mobile_initiated_checkout with the amount as -5.0 and the currency added to the
        // values under fb_currency. A negative pre-revenue amount is accepted, while a zero
        // revenue amount is rejected below.
        assertEquals(List.of("event tutorial_done {}", "event level_up {level=7}",
                "event fb_mobile_complete_registration {level=7}", "purchase 4.99 USD {}",
                "event fb_mobile_initiated_checkout -5.0 {fb_currency=EUR, level=7}"), logs("AppEventsLogger"));
    }

    @Test
    public void argumentChecksThrow() {
        // Each invalid argument throws before any callback or log, which the two assertions after
        // the list confirm.
        assertThrows(IllegalArgumentException.class, () -> UnionFacebook.trackEvent(activity, ""));
        assertThrows(IllegalArgumentException.class, () -> UnionFacebook.trackEvent(activity, null, new HashMap<>()));
        assertThrows(IllegalArgumentException.class, () -> UnionFacebook.trackRevenueEvent(activity, 0, "USD"));
        assertThrows(IllegalArgumentException.class, () -> UnionFacebook.trackPreRevenueEvent(activity, 9.99, "", null));
        assertThrows(IllegalArgumentException.class, () -> UnionFacebook.login(activity, "", signIn()));
        assertThrows(IllegalArgumentException.class, () -> UnionFacebook.getFriendList(activity, null, signIn()));
        assertTrue(results.isEmpty());
        assertTrue(logs("AppEventsLogger").isEmpty());
    }

    @Test
    public void loginGivesTheFacebookUserAndToken() {
        UnionFacebook.login(activity, "fb_app_1", signIn());
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Login reports the current token's user id and token string, with null data.
        assertEquals(List.of(token.getUserId() + " " + token.getToken() + " null"), results);
    }

    @Test
    public void graphCallsSignInFirstAndAnswerForTheUser() {
        // With no token set, getFriendList signs in first; its reply is posted to the main thread
        // and carries an empty data array.
        UnionFacebook.getFriendList(activity, "fb_app_1", signIn());
        shadowOf(Looper.getMainLooper()).idle();
        String userId = AccessToken.getCurrentAccessToken().getUserId();
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith(userId + " ") && results.get(0).endsWith("{\"data\":[]}"));

        List<JsonArray> apps = new ArrayList<>();
        UnionFacebook.requestBusinessId(activity, new FacebookSignIn.FetchAppsCallback() {
            @Override
            public void onSuccess(JsonArray list) {
                apps.add(list);
            }

            @Override
            public void onFailure(String msg) {
                results.add("failure " + msg);
            }
        });
        JsonObject business = new JsonObject();
        business.addProperty("business_app_id", "b1");
        // The expected business token is the hex of the hashCode of userId followed by the
        // business_app_id, for example ("ab").hashCode() = 97*31+98 = 3105, which gives "c21".
        UnionFacebook.requestBusinessToken(activity, userId, business, signIn());
        shadowOf(Looper.getMainLooper()).idle();
        // The first listed app carries the signed-in user's id and the app id that was used to
        // sign in.
        JsonObject app = apps.get(0).get(0).getAsJsonObject();
        assertEquals(userId, app.get("id").getAsString());
        assertEquals("fb_app_1", app.getAsJsonObject("app").get("id").getAsString());
        assertTrue(results.get(1), results.get(1).startsWith(userId + " " + Integer.toHexString((userId + "b1").hashCode()) + " "));
    }

    @Test
    public void shareALinkSucceedsAndOtherPicturesFail() {
        ShareCallback callback = new ShareCallback() {
            @Override
            public void onSuccess(String postId) {
                results.add("shared");
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }

            @Override
            public void onFailure(String msg) {
                results.add("failure");
            }
        };
        ShareLinkPicture link = new ShareLinkPicture();
        link.shareLinkUrl = "https://example.com/invite";
        link.quote = "Join me";
        UnionFacebook.share(activity, link, callback);
        UnionFacebook.share(activity, new SharePicture(), callback);
        // A plain SharePicture is not a link and fails. The fixed order shows both callbacks ran
        // synchronously within share.
        assertEquals(List.of("shared", "failure"), results);
    }

    @Test
    public void activityResultReachesSignInAndShare() {
        UnionFacebook.login(activity, "fb_app_1", signIn());
        ShareLinkPicture link = new ShareLinkPicture();
        link.shareLinkUrl = "https://example.com/invite";
        UnionFacebook.share(activity, link, new ShareCallback() {
            public void onSuccess(String postId) {}
            public void onCancel() {}
            public void onFailure(String msg) {}
        });
        // RESULT_OK is -1, which is why it appears as -1 in the logged lines; sign-in consumes
        // 64206, and share consumes 64207 but not 64206.
        UnionFacebook.onActivityResult(64206, Activity.RESULT_OK, null);
        UnionFacebook.onActivityResult(64207, Activity.RESULT_OK, null);
        List<String> lines = logs("UnionSDK");
        assertTrue(lines.contains("plugin-facebook sign-in onActivityResult 64206 -1 true"));
        assertTrue(lines.contains("plugin-facebook share onActivityResult 64206 -1 false"));
        assertTrue(lines.contains("plugin-facebook share onActivityResult 64207 -1 true"));
    }
}
