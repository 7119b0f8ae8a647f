/*
 * Sends a bare SMS_RECEIVED broadcast with no message data. Checks that the flash uses the saved
 * SMS lengths and count, and that it stays dark when a rule is broken or the SMS switch is off.
 */
package com.bririlin.flashalert.listener;

import static com.bririlin.flashalert.AppState.app;
import static com.bririlin.flashalert.AppState.data1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bririlin.flashalert.AppState;
import com.bririlin.flashalert.alert.FlashManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SMSEventTest {

    @Rule
    public final TestRule state = AppState.eachTest();

    private static void smsReceived() {
        app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsBlinksTheSavedTimesWithTheSmsLengths() {
        // Here 150 ms on, 50 ms off and 2 times reach the flash as given, and exactly two blinks
        // run.
        data1().edit().putInt("sms_on", 150).putInt("sms_off", 50).putInt("times", 2).commit();
        AppState.litEdges();
        smsReceived();
        assertEquals(150, FlashManager.instance.getTime_on());
        assertEquals(50, FlashManager.instance.getTime_off());
        assertEquals(2, FlashManager.instance.getRepeat());
        assertTrue(AppState.blinked(2));
    }

    @Test
    public void eachBrokenRuleOrTheSmsSwitchKeepsAnSmsDark() {
        // The first lambda does nothing, the second sends the SMS, and the third turns the SMS
        // switch off.
        AppState.assertDark(() -> { }, SMSEventTest::smsReceived,
                () -> data1().edit().putBoolean("sms", false).commit());
    }
}
