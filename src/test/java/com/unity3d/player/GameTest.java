package com.unity3d.player;

import com.dalrevex.sdk.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Starts the SDK server stand-in and opens the game, as UnityHost does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected SdkServer server;
    protected UnityHost host;

    @Before
    public void openGame() throws Exception {
        server = new SdkServer().start();
        host = new UnityHost(server);
        host.open();
    }

    @After
    public void closeServer() {
        server.stop();
    }

    /** Runs input lines as UnityHost reads them. */
    protected void run(String... lines) throws Exception {
        for (String line : lines) host.run(line);
    }

    /** The last message Unity got on that callback, or null. */
    protected String last(String callback) {
        String found = null;
        for (String message : host.unity) {
            if (message.startsWith(callback + " ")) found = message.substring(callback.length() + 1);
        }
        return found;
    }

    protected String lastExtra(String code) {
        String found = null;
        for (String message : host.unity) {
            if (message.startsWith("U3D_extraCallBack " + code)) found = message.substring(18);
        }
        return found;
    }

    protected void assertDialog(String text) {
        assertTrue(host.dialogText(), host.dialogText().contains(text));
    }
}
