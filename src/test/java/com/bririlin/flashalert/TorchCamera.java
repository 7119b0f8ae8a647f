/*
 * Robolectric shadow for android.hardware.Camera that counts, in static fields, how often torch
 * flash mode is applied and how often the camera is released, then defers to ShadowCamera.
 * AppState zeroes the counts and polls them from the test thread.
 */
package com.bririlin.flashalert;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric's camera, counting the times the torch is switched on and the camera released
 * (robolectric.properties names it for every test).
 */
@Implements(Camera.class)
public class TorchCamera extends ShadowCamera {
    /**
     * volatile because the flash thread writes these counts while the test thread reads them.
     */
    public static volatile int torchOn;
    public static volatile int released;

    @Implementation
    @Override
    protected void setParameters(Camera.Parameters parameters) {
        // Only parameters whose flash mode is torch count; turning the torch off or any other
        // change does not.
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
