/*
 * Checks that a login saved through one UserLoginManager is read back by a new manager on the same
 * context, and that loginOut clears it.
 */
package com.minerel.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserLoginManagerTest {
    @Test
    public void keepsALoginInSharedPreferencesUntilLogout() {
        Context context = RuntimeEnvironment.getApplication();
        // The arguments are phone, password and token, in the order the later getters read them
        // back.
        new UserLoginManager(context).UserLoginSuccInit("13800000000", "secret", "tok-1");

        UserLoginManager later = new UserLoginManager(context);
        assertTrue(later.getIsLogin());
        assertEquals("13800000000", later.getUserPhone());
        assertEquals("tok-1", later.getUserToken());

        later.loginOut();
        UserLoginManager after = new UserLoginManager(context);
        // After logout the token and password read as empty strings, not null.
        assertFalse(after.getIsLogin());
        assertEquals("", after.getUserToken());
        assertEquals("", after.getPassword());
    }
}
