package com.bririlin.flashalert.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import com.bririlin.flashalert.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlashManagerTest.TorchCamera.class)
public class FlashManagerTest {

    /** Robolectric's camera, counting the times the torch is switched on and the releases. */
    @Implements(Camera.class)
    public static class TorchCamera extends ShadowCamera {
        static volatile int torchOn;
        static volatile int released;

        @Implementation
        @Override
        protected void setParameters(Camera.Parameters parameters) {
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                torchOn++;
            }
            super.setParameters(parameters);
        }

        @Implementation
        @Override
        protected void release() {
            released++;
            super.release();
        }
    }

    @Before
    public void setUp() {
        AppState.reset();
        TorchCamera.torchOn = 0;
        TorchCamera.released = 0;
    }

    @After
    public void tearDown() {
        AppState.endFlash();
    }

    @Test
    public void aRepeatCountOfNBlinksNTimesThenReleasesTheCamera() {
        FlashManager flash = FlashManager.getInstance(50, 50, 3, false);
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
        long end = System.nanoTime() + 5_000_000_000L;
        while (TorchCamera.torchOn < 5 && System.nanoTime() < end) {
            Thread.yield();
        }
        assertTrue(TorchCamera.torchOn >= 5);
        flash.run();
        assertTrue(flash.isRunning());
        flash.stop();
        blinking.join(5000);
        assertFalse(flash.isRunning());
        assertEquals(1, TorchCamera.released);
    }
}
