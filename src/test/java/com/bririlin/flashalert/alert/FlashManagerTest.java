/*
 * Checks the blink loop against the TorchCamera counters in two cases: a bounded run on the test
 * thread, and an endless run on its own thread that only stop ends.
 */
package com.bririlin.flashalert.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bririlin.flashalert.AppState;
import com.bririlin.flashalert.TorchCamera;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlashManagerTest {

    @Rule
    public final TestRule state = AppState.eachTest();

    @Test
    public void aRepeatCountOfNBlinksNTimesThenReleasesTheCamera() {
        FlashManager flash = FlashManager.getInstance(50, 50, 3, false);
        // run blocks on this thread until the three blinks finish, so the counts are final when
        // they are read.
        flash.run();
        assertEquals(3, TorchCamera.torchOn);
        assertEquals(1, TorchCamera.released);
        assertFalse(flash.isRunning());
    }

    @Test
    public void repeatZeroBlinksUntilStoppedAndASecondRunReturnsAtOnce() throws Exception {
        FlashManager flash = FlashManager.getInstance(50, 50, 0, false);
        Thread blinking = new Thread(flash);
        blinking.start();
        assertTrue(AppState.blinking());
        assertTrue(AppState.within5s(() -> TorchCamera.torchOn >= 5));
        // While the first run is still looping, a second call returns at once and leaves it
        // running; the camera is then released once, by the stopped loop.
        flash.run();
        assertTrue(flash.isRunning());
        flash.stop();
        blinking.join(5000);
        assertFalse(flash.isRunning());
        assertEquals(1, TorchCamera.released);
    }
}
