package com.ralrarix.eurofresh;

import com.ralrarix.eurofresh.Utils.PrefUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SignInTest extends ServerTest {
    @Test
    public void signInSavesTheUser() {
        LoginActivity login = signIn();
        assertFalse(PrefUtils.getPrefIsLogout(login));
        assertEquals("41000000017", PrefUtils.getUser(login).getMemberNumber());
    }
}
