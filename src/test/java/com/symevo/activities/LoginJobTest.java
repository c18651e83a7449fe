/*
 * Drives LoginActivity against the test server. One test checks that a successful sign-in stores
 * the user id and a bearer token and then opens the two-tab home screen. The other walks through
 * the local input checks in order, then a password the server refuses, then no network, and
 * finally the forgot link. tap fills both fields, presses login, idles the main looper and returns
 * the latest toast, so each check reads the message that its own attempt produced.
 */
package com.symevo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.symevo.AppTestBase;
import com.symevo.net.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginJobTest extends AppTestBase {

    @Test
    public void signsInAndOpensHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.edtUsername.setText("surveyor@example.com");
        login.edtPassword.setText("secret123");
        login.findViewById(R.id.btLogin).performClick();
        // Sign-in is a network call, so the test waits until the login screen finishes.
        waitUntil(login::isFinishing);
        assertEquals("1", prefs().getString("id", ""));
        assertTrue(prefs().getString("bearer_token", "").startsWith("Bearer "));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        TabActivity home = Robolectric.buildActivity(TabActivity.class, next).setup().get();
        assertEquals(2, ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void refusesBadInputOfflineAndWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A username of only spaces counts as empty.
        assertEquals(login.getString(R.string.errorEmptyUserName), tap(login, "  ", "secret123"));
        assertEquals(login.getString(R.string.errorWorngUserName), tap(login, "surveyor@", "secret123"));
        assertEquals(login.getString(R.string.errorEmptyPassword), tap(login, "surveyor@example.com", ""));
        // The empty-password check moves focus to the password field.
        assertTrue(login.edtPassword.hasFocus());
        // The password is rejected locally before any request is sent, so no progress dialog is
        // showing afterwards.
        assertEquals(login.getString(R.string.errorWorngPassword), tap(login, "surveyor@example.com", "12345"));
        assertFalse(login.progressDialog.isShowing());

        // Input that passes the local checks goes to the server, and the rejection arrives later
        // as the server's own message.
        tap(login, "surveyor@example.com", "wrong-password");
        waitUntil(() -> "Wrong password".equals(toast()));
        assertFalse(login.isFinishing());
        // A refused password leaves the user signed out and starts nothing.
        assertFalse(prefs().getBoolean("logged", false));
        assertNull(shadowOf(login).getNextStartedActivity());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        // With no network, valid input is refused with the internet error, and no progress dialog
        // stays open.
        assertEquals(login.getString(R.string.errorInternet), tap(login, "surveyor@example.com", "secret123"));
        assertFalse(login.progressDialog.isShowing());
        login.findViewById(R.id.txtForgot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The forgot link neither starts an activity nor closes the screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /**
     * Returns the latest toast, so a check that shows no toast would return the one from the
     * attempt before.
     */
    private static String tap(LoginActivity login, String email, String password) {
        login.edtUsername.setText(email);
        login.edtPassword.setText(password);
        login.findViewById(R.id.btLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return toast();
    }
}
