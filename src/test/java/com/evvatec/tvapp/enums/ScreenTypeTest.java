/*
 * Checks that ScreenType.getType maps three string values to particular constants and returns null
 * for an unknown one.
 */
package com.evvatec.tvapp.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ScreenTypeTest {

    @Test
    public void sharedValueResolvesToTheConstantDeclaredLast() {
        assertEquals(ScreenType.OTP_VERIFY, ScreenType.getType("otpverification"));
        assertEquals(ScreenType.CATCHUP_PLAYER_SUGESTIONS, ScreenType.getType("liveplayersuggestions"));
        assertEquals(ScreenType.SIGNIN_FROM_INTRO, ScreenType.getType("signin_from_intro"));
        // An unmatched value gives null rather than throwing.
        assertNull(ScreenType.getType("unknown"));
    }
}
