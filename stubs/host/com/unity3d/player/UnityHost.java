/*
 * The start. Does the Unity engine's and the device's part and no more: starts the SDK server
 * stand-in, builds UnityPlayerActivity under Robolectric, then reads lines from standard input:
 *   <PublicMethod> [argument]   calls that method of the activity, e.g. U3DSDKExtraFuntion 7014,os_type
 *   tap <text>                  clicks the view with that text in the top dialog
 *   type <text>                 fills the top dialog's first text field
 *   restart                     closes the game and opens it again (app data and server state kept)
 *   stop-server                 stops the SDK server stand-in, as when the network is down
 * After each line it runs the main looper until the server's replies are in, and prints what the
 * player would see: unity: lines (what Unity receives), dialog:, toast:, intent:.
 * Tests drive the game through the same class.
 */
package com.unity3d.player;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.sdk.server.SdkServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

public class UnityHost {

    /** What Unity received, as "<method> <message>". */
    public final List<String> unity = new ArrayList<>();
    /** The activities the game started. */
    public final List<Intent> intents = new ArrayList<>();
    public final SdkServer server;
    public UnityPlayerActivity activity;
    private ActivityController<UnityPlayerActivity> controller;
    private String shownDialog = "";
    private int shownToasts;

    public UnityHost(SdkServer server) {
        this.server = server;
        PrintStream console = System.out;
        System.setOut(new PrintStream(console, true) {
            @Override
            public void println(String line) {
                if (line.startsWith("unity: ")) unity.add(line.substring(7));
                console.println(line);
            }
        });
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            SdkServer server = new SdkServer().start();
            try {
                UnityHost host = new UnityHost(server);
                host.open();
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.trim().isEmpty() || line.startsWith("#")) continue;
                    System.out.println("> " + line.trim());
                    host.run(line.trim());
                }
            } finally {
                server.stop();
            }
        }
    }

    public void open() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        }
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        settle();
    }

    /** Runs one input line, then shows what changed. */
    public void run(String line) throws Exception {
        String[] parts = line.split(" ", 2);
        String argument = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "tap":
                tap(argument);
                break;
            case "type":
                type(argument);
                break;
            case "restart":
                for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
                controller.pause().stop().destroy();
                open();
                break;
            case "stop-server":
                server.stop();
                break;
            default:
                call(parts[0], argument);
        }
        settle();
    }

    public void call(String method, String argument) throws Exception {
        for (Method m : UnityPlayerActivity.class.getMethods()) {
            if (m.getName().equals(method)) {
                if (m.getParameterCount() == 0) m.invoke(activity);
                else m.invoke(activity, argument);
                settle();
                return;
            }
        }
        System.out.println("no such method: " + method);
    }

    public void tap(String text) {
        View view = find(topDialog() == null ? null : topDialog().getWindow().getDecorView(), text);
        if (view == null) System.out.println("nothing to tap: " + text);
        else view.performClick();
        settle();
    }

    public void type(String text) {
        View view = find(topDialog() == null ? null : topDialog().getWindow().getDecorView(), null);
        if (view == null) System.out.println("no text field");
        else ((EditText) view).setText(text);
    }

    /** Runs the main looper until no server reply is on its way. */
    public void settle() {
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        int seen = -1;
        while (quiet < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            boolean pending = server.busy() > 0 || server.handled() != seen || !shadowOf(Looper.getMainLooper()).isIdle();
            seen = server.handled();
            quiet = pending ? 0 : quiet + 1;
        }
        report();
    }

    public Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    /** The texts of the top dialog, joined by " | "; "" when none is showing. */
    public String dialogText() {
        Dialog dialog = topDialog();
        List<String> texts = new ArrayList<>();
        if (dialog != null) collect(dialog.getWindow().getDecorView(), texts);
        return String.join(" | ", texts);
    }

    private void report() {
        String dialog = dialogText();
        if (!dialog.equals(shownDialog)) System.out.println(dialog.isEmpty() ? "dialog: closed" : "dialog: " + dialog);
        shownDialog = dialog;
        if (ShadowToast.shownToastCount() > shownToasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        shownToasts = ShadowToast.shownToastCount();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            intents.add(intent);
            System.out.println("intent: " + intent.getAction() + " " + intent.getData());
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) texts.add("[icon]");
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((view.isEnabled() ? "" : "~") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The view with that text, or with text null the first text field. */
    private static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (text == null ? view instanceof EditText : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
