/*
 * Blinks the camera flash in torch mode from a background thread, using one shared instance
 * returned by getInstance. run opens the camera, then alternates turnOnFlash and turnOffFlash with
 * sleeps of timeOn and timeOff milliseconds. It does this repeat times, or until stop when repeat
 * is 0, and then turns the flash off and releases the camera. The volatile idle flag is both the
 * running state and the stop signal: stop clears the run from another thread, and the loop checks
 * it once per cycle. Timing setters can change values mid-run, and the loop uses them at its next
 * sleep.
 */
package com.bririlin.flashalert.alert;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.os.SystemClock;

import com.bririlin.flashalert.ultis.Logcat;

import java.io.IOException;

public class FlashManager implements Runnable {

    private Camera camera;

    private Parameters cameraParameters;

    // Instance of FlashManager
    public static FlashManager instance;

    /**
     * Last flash mode this object applied; turnOnFlash and turnOffFlash use it to skip
     * setParameters when the mode would not change.
     */
    private boolean flashOn = false;

    /**
     * True while no run is in progress. run sets it to false at start and back to true at the end,
     * and stop sets it to true to end the loop.
     */
    private volatile boolean idle = true;

    public volatile boolean done = true;

    // Time for Flash on
    private int timeOn = 200;

    // Time for Flash off
    private int timeOff = 200;

    private int repeat = 0;

    /**
     * Replaces the 200 ms field defaults with 500 ms on and 500 ms off; repeat 0 means blink until
     * stopped.
     */
    private FlashManager() {
        super();
        timeOn = 500;
        timeOff = 500;
        repeat = 0;
    }

    /**
     * Open camera for flash
     */
    private void openCamera() {
        Logcat.v("Get camera");

        // Any camera still held is released before Camera.open is called, because Camera.open
        // throws when the camera is already in use.
        if (camera != null) {
            try {
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // get the camera
        if (camera == null) {
            try {
                // A RuntimeException from open or getParameters is caught below and can leave
                // camera null. turnOnFlash and turnOffFlash then only log and return, so the loop
                // still runs its sleeps without lighting anything.
                camera = Camera.open();
                cameraParameters = camera.getParameters();
                // On models whose name contains "Nexus", a dummy SurfaceTexture is set as the
                // preview target before the preview starts.
                if (Build.MODEL.contains("Nexus")) {
                    try {
                        camera.setPreviewTexture(new SurfaceTexture(0));
                    } catch (IOException ioe) {
                    }
                }
                camera.startPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get instance of FlashManager
     *
     * @return the shared instance
     */
    public static FlashManager getInstance() {
        // Created on first call; every later caller gets the same object and the same timing
        // settings.
        if (instance == null)
            instance = new FlashManager();
        return instance;
    }

    /**
     * Overwrites mode, times and repeat on the shared instance, so these settings reach any holder
     * of it, including a run already in progress. For example, the settings dialogs pass (1 +
     * progress) * 50 for each time.
     */
    public static FlashManager getInstance(int time_on, int time_off,
                                           int repeat, boolean normalmode) {
        if (instance == null)
            instance = new FlashManager();

        instance.setNormalMode(normalmode);
        instance.setTime_on(time_on);
        instance.setTime_off(time_off);
        instance.setRepeat(repeat);
        return instance;
    }

    private boolean normalMode;

    /**
     * Incremented by increaseCoundNormalMode and reset to 0 by stop.
     */
    private int countNormalMode;

    public int getCountNormalMode() {
        return countNormalMode;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getTime_off() {
        return timeOff;
    }

    public int getTime_on() {
        return timeOn;
    }

    public void increaseCoundNormalMode() {
        countNormalMode++;
    }

    public boolean isNormalMode() {
        return normalMode;
    }

    public boolean isRunning() {
        return !idle;
    }

    @Override
    public void run() {
        // A run that starts while another is active returns at once without touching the camera.
        if (idle) {
            idle = false;
            Logcat.v("Flash run: " + "on " + timeOn + " off " + timeOff
                    + " repeat " + repeat);
            openCamera();

            // repeat == 0 blinks until stopped
            if (repeat == 0) {
                // Each cycle lasts timeOn + timeOff ms; for example, 200 + 300 gives a 500 ms
                // blink period. idle is checked only between cycles, so stop takes effect after
                // the current cycle finishes.
                while (!idle) {
                    turnOnFlash();
                    SystemClock.sleep(timeOn);
                    turnOffFlash();
                    SystemClock.sleep(timeOff);
                }
            } else {
                // idle is checked before each blink, so stop can end the run early. With repeat 3
                // and 500/500 ms, the loop runs about 3 s.
                for (int i = 0; i < repeat; i++) {
                    if (idle)
                        break;
                    turnOnFlash();
                    SystemClock.sleep(timeOn);
                    turnOffFlash();
                    SystemClock.sleep(timeOff);
                }
            }

            // The flash is left off before release; this call does nothing when the last cycle
            // already turned it off.
            turnOffFlash();
            if (camera != null) {

                try {
                    camera.stopPreview();
                } catch (final RuntimeException ignored) {
                }

                try {
                    camera.release();
                    camera = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Marks the run finished, so isRunning returns false and a new run may start.
            idle = true;
        }

    }

    public void setNormalMode(boolean normalMode) {
        this.normalMode = normalMode;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setTime_off(int time_off) {
        this.timeOff = time_off;
    }

    public void setTime_on(int time_on) {
        this.timeOn = time_on;
    }

    /**
     * Only signals the loop. The running thread itself turns the flash off and releases the camera
     * once its current cycle ends.
     */
    public void stop() {
        Logcat.v("Flash stop");

        idle = true;
        countNormalMode = 0;
    }

    /**
     * Turn off flash using camera
     */
    public void turnOffFlash() {
        // flashOn is cleared only after setParameters succeeds, so a failed call leaves the state
        // unchanged and the next call tries again.
        if (flashOn) {
            if (camera == null || cameraParameters == null) {
                Logcat.v("camera off == null");
                return;
            }
            try {
                cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParameters);
                flashOn = false;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turn on flash using camera
     */
    public void turnOnFlash() {
        // Mirrors turnOffFlash: torch mode is applied only when the flash is recorded as off, and
        // flashOn is set only on success.
        if (!flashOn) {
            if (camera == null || cameraParameters == null) {
                Logcat.v("camera on == null");
                return;
            }
            try {
                cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
                flashOn = true;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

}
