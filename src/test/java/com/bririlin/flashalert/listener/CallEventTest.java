/*
 * Feeds phone states to the app by setting the telephony shadow's call state and broadcasting
 * PHONE_STATE, then checks the flash and StopFlashService. Ringing starts an endless blink with
 * the call lengths and starts the service. Idle stops both, off-hook stops only a flash that is
 * still running, and a volume key ends the flash only in vibrate mode. Started and stopped
 * services are read one at a time from the application shadow's queues.
 */
package com.bririlin.flashalert.listener;

import static com.bririlin.flashalert.AppState.app;
import static com.bririlin.flashalert.AppState.data1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bririlin.flashalert.AppState;
import com.bririlin.flashalert.alert.FlashManager;
import com.bririlin.flashalert.service.StopFlashService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class CallEventTest {

    @Rule
    public final TestRule state = AppState.eachTest();

    private static ShadowTelephonyManager telephony() {
        return shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
    }

    /**
     * The state is set before the broadcast so that anything reading the call state on receipt
     * sees the new one; idling then runs the receivers.
     */
    private static void phoneState(int state) {
        telephony().setCallState(state);
        app().sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void volumeKey() {
        app().sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null means no stop has been queued since the last read.
     */
    private static String serviceStopped() {
        Intent stopped = shadowOf(app()).getNextStoppedService();
        return stopped == null ? null : stopped.getComponent().getClassName();
    }

    @Test
    public void ringingBlinksWithTheCallLengthsUntilIdle() {
        // Lengths are stored in ms and should reach the flash unchanged: 100 on, 250 off, with a
        // repeat of 0 for a call.
        data1().edit().putInt("call_on", 100).putInt("call_off", 250).commit();
        AppState.litEdges();
        phoneState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(AppState.blinking());
        assertEquals(100, FlashManager.instance.getTime_on());
        assertEquals(250, FlashManager.instance.getTime_off());
        assertEquals(0, FlashManager.instance.getRepeat());
        assertEquals(StopFlashService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());

        phoneState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(AppState.stopped());
        assertEquals(StopFlashService.class.getName(), serviceStopped());
    }

    @Test
    public void eachBrokenRuleOrTheCallSwitchKeepsARingingCallDark() {
        // The first lambda returns the phone to idle, the second rings, and the third turns the
        // call switch off.
        AppState.assertDark(() -> phoneState(TelephonyManager.CALL_STATE_IDLE),
                () -> phoneState(TelephonyManager.CALL_STATE_RINGING),
                () -> data1().edit().putBoolean("call", false).commit());
    }

    @Test
    public void theListenerOfAnEndedCallHearsNoLaterRing() {
        phoneState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(AppState.blinking());
        // No broadcast is sent here, so the stop must come from the listener registered for the
        // ringing call. Once idle has ended it, a second ring without a broadcast starts nothing,
        // and only the first ring's StopFlashService start is queued.
        telephony().setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(AppState.stopped());
        telephony().setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(StopFlashService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void offHookStopsARunningFlash() {
        phoneState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(AppState.blinking());
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(AppState.stopped());
        assertEquals(StopFlashService.class.getName(), serviceStopped());
    }

    @Test
    public void offHookLeavesAnEndedFlashButIdleStillStopsTheService() {
        phoneState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(AppState.blinking());
        // Ending the flash by hand first shows that off-hook acts only on a running flash, while
        // idle stops the service regardless.
        FlashManager.instance.stop();
        assertTrue(AppState.stopped());
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertNull(serviceStopped());
        phoneState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(StopFlashService.class.getName(), serviceStopped());
    }

    @Test
    public void volumeKeyLeavesACallThatRingsInNormalMode() {
        phoneState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(AppState.blinking());
        volumeKey();
        assertTrue(FlashManager.instance.isRunning());
    }

    @Test
    public void volumeKeyStopsACallThatRingsInVibrateMode() {
        // Vibrate mode is set before the ring; in the normal mode of the previous test, the same
        // key leaves the flash running.
        AppState.ringer(AudioManager.RINGER_MODE_VIBRATE);
        phoneState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(AppState.blinking());
        volumeKey();
        assertTrue(AppState.stopped());
    }

    @Test
    public void screenOffStopsTheCallFlashThroughStopFlashService() {
        phoneState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(AppState.blinking());
        // The service is built from the same intent the ring started, so its screen-off handling
        // is what this test checks; destroy tears it down afterwards.
        ServiceController<StopFlashService> service = Robolectric
                .buildService(StopFlashService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppState.stopped());
        service.destroy();
    }
}
