/*
 * Sets up each Robolectric test: before it, starts StubServer on port 0, points the api.base.url
 * system property at it, takes the test application and grants camera and storage permissions;
 * after it, stops the server. Helpers let tests sign in, pump the main looper while background
 * work finishes, read the latest toast and tap popup menu items.
 */
package com.symevo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import stubs.server.StubServer;

/** Starts the backend stand-in on a free loopback port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() {
        // Port 0 lets the system choose a free port; baseUrl reports the one chosen.
        server = StubServer.start(0);
        // Set again in every test because each server gets a new port.
        System.setProperty("api.base.url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected SharedPreferences prefs() {
        // The same private "appPref" store that signIn writes.
        return app.getSharedPreferences("appPref", Context.MODE_PRIVATE);
    }

    /** Signs the user in on the server and keeps the session as the login callback does. */
    protected void signIn(int userId) {
        // nanoTime makes every token distinct, so signing in twice as user 1 gives two tokens,
        // each mapped to 1.
        String token = "t" + userId + "-" + System.nanoTime();
        server.tokens.put(token, userId);
        // commit writes synchronously, so the session is in place before the next line of the
        // test.
        prefs().edit().putString("id", String.valueOf(userId)).putString("bearer_token", "Bearer " + token)
                .putBoolean("logged", true).commit();
    }

    /** Runs the main looper until the condition holds, waiting on real background threads. */
    protected void waitUntil(BooleanSupplier condition) {
        // The condition gets 15 seconds before the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main looper, such as callbacks from background threads,
            // before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                // A 20 ms pause gives real background threads time to move forward between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    protected static String toast() {
        // Returns null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the item with this id in the latest popup menu (an androidx popup shows as a list in a popup window). */
    public static void tapPopupItem(int itemId) {
        ListView items = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) items.performItemClick(null, i, 0);
        // Runs what the click handlers posted before the test checks their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        // Searches depth first and returns the first ListView; a view that is not a ViewGroup ends
        // the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        // Null when the tree has no ListView; tapPopupItem uses the result without checking.
        return null;
    }

    protected JsonObject user(int id) {
        return server.users.get(id);
    }
}
