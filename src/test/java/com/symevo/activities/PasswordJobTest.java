/*
 * Drives the forgotten-password and change-password screens under Robolectric by typing into their
 * fields, tapping their buttons and reading back toasts, started activities and user 1's stored
 * password. Validation refusals are checked through the submit and change helpers, which idle the
 * main looper once and return the latest toast. Outcomes that depend on the server are awaited
 * with waitUntil instead. offline() comes last in each test because every submit after it gets the
 * internet error.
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
import android.widget.EditText;

import com.symevo.AppTestBase;
import com.symevo.net.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PasswordJobTest extends AppTestBase {

    @Test
    public void requestsPasswordResetFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtForgot).performClick();
        // Idling the main looper makes sure the click's start of the reset screen is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The reset screen is built from the captured intent, so it starts exactly as the login
        // screen launched it.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        forgot.edtEmail.setText("surveyor@example.com");
        forgot.findViewById(R.id.btnSubmit).performClick();
        // On success the screen finishes, so waiting on isFinishing marks the end of the request.
        waitUntil(forgot::isFinishing);
        assertEquals("A password reset link was sent to surveyor@example.com", toast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetRefusesBadOrUnknownEmailAndOffline() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // A single space counts as empty, so the address is trimmed before it is checked;
        // "nobody@" then passes the empty check but fails the format check.
        assertEquals(forgot.getString(R.string.errorEmptyUserName), submit(forgot, forgot.edtEmail, " "));
        assertEquals(forgot.getString(R.string.errorWorngUserName), submit(forgot, forgot.edtEmail, "nobody@"));
        // No dialog after either refusal shows that local validation stops before any request is
        // made.
        assertFalse(forgot.progressDialog.isShowing());
        submit(forgot, forgot.edtEmail, "nobody@example.com");
        // A well-formed but unknown address is refused by the server; the screen stays open and
        // starts nothing.
        waitUntil(() -> "No user with this e-mail".equals(toast()));
        assertFalse(forgot.isFinishing());
        assertNull(shadowOf(forgot).getNextStartedActivity());
        // Offline is set last so the earlier cases could still reach the server; the internet
        // error arrives after one idle, with no wait.
        offline();
        assertEquals(forgot.getString(R.string.errorInternet), submit(forgot, forgot.edtEmail, "surveyor@example.com"));
    }

    @Test
    public void changesPasswordFromHomeMenu() {
        // User 1 starts with the password "secret123", which the later assertions read back.
        signIn(1);
        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        HomeMenuJobTest.tapMenu(app, home, R.id.action_change_password);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        change(screen, "secret123", "newpass1", "newpass1");
        waitUntil(screen::isFinishing);
        assertEquals("Password changed", toast());
        // The new password is checked on user 1's record, not only through the toast.
        assertEquals("newpass1", user(1).get("password").getAsString());
    }

    @Test
    public void changeRefusesBadFieldsWrongCurrentAnd401() {
        signIn(1);
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Fields are checked in the order current, new, confirm; each case fills the earlier
        // fields validly so only one rule fails. Five characters ("12345") are refused, while
        // eight or nine pass.
        assertEquals(screen.getString(R.string.errorEmptyOldPassword), change(screen, "", "newpass1", "newpass1"));
        assertEquals(screen.getString(R.string.errorWorngPassword), change(screen, "12345", "newpass1", "newpass1"));
        assertEquals(screen.getString(R.string.errorEmptyNewPassword), change(screen, "secret123", "", "newpass1"));
        assertEquals(screen.getString(R.string.errorWorngPassword), change(screen, "secret123", "12345", "newpass1"));
        // A bad new password also moves focus to that field.
        assertTrue(screen.edtNewPassword.hasFocus());
        assertEquals(screen.getString(R.string.errorEemptyConfPassword), change(screen, "secret123", "newpass1", ""));
        assertEquals(screen.getString(R.string.errorWorngPassword), change(screen, "secret123", "newpass1", "12345"));
        assertEquals(screen.getString(R.string.errorPasswordNotMartch), change(screen, "secret123", "newpass1", "newpass2"));
        // As in the reset test, none of the refusals above opened the progress dialog.
        assertFalse(screen.progressDialog.isShowing());

        // A wrong current password is refused by the server: a toast, the screen kept open and the
        // stored password unchanged.
        change(screen, "wrongpass", "newpass1", "newpass1");
        waitUntil(() -> "The current password is wrong".equals(toast()));
        assertFalse(screen.isFinishing());
        assertEquals("secret123", user(1).get("password").getAsString());

        // A token the server does not know makes the request fail as unauthenticated; commit
        // writes it at once, so the next click sees it.
        prefs().edit().putString("bearer_token", "Bearer bogus").commit();
        change(screen, "secret123", "newpass1", "newpass1");
        waitUntil(screen::isFinishing);
        assertEquals("Unauthenticated: please log in again", toast());
        // The whole preferences store is cleared, not only the token, and the login screen is
        // started.
        assertTrue(prefs().getAll().isEmpty());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("secret123", user(1).get("password").getAsString());

        // A fresh screen is needed because the first one is already finishing after the logout.
        ChangePasswordActivity offlineScreen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        offline();
        assertEquals(screen.getString(R.string.errorInternet), change(offlineScreen, "secret123", "newpass1", "newpass1"));
    }

    /**
     * Removes every network from the shadow ConnectivityManager so the screens see no connection;
     * nothing here restores it.
     */
    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
    }

    /**
     * Returns whatever toast is latest after one idle, which can be one left from an earlier step
     * if this click shows none.
     */
    private static String submit(ForgotPasswordActivity forgot, EditText field, String text) {
        field.setText(text);
        forgot.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return toast();
    }

    /**
     * Fills all three fields, taps update and returns the latest toast after one idle of the main
     * looper.
     */
    private static String change(ChangePasswordActivity screen, String current, String password, String confirm) {
        screen.edtOldPassword.setText(current);
        screen.edtNewPassword.setText(password);
        screen.edtConfPassword.setText(confirm);
        screen.findViewById(R.id.btnUpdating).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return toast();
    }
}
