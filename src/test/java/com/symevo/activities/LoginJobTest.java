package com.symevo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
        waitUntil(login::isFinishing);
        assertEquals("1", prefs().getString("id", ""));
        assertTrue(prefs().getString("bearer_token", "").startsWith("Bearer "));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        TabActivity home = Robolectric.buildActivity(TabActivity.class, next).setup().get();
        assertEquals(2, ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tabs)).getTabCount());
    }
}
