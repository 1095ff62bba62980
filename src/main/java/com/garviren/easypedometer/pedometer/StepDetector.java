/*
 * Turns raw accelerometer readings into onStep calls for the listener given at construction,
 * keeping one flag between readings.
 */
package com.garviren.easypedometer.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Reads the accelerometer and calls onStep once for each peak of the acceleration's magnitude
 * above STEP_THRESHOLD. A peak counts once; the next one counts only after the magnitude has
 * fallen back below the threshold.
 */
public class StepDetector implements SensorEventListener {

    /**
     * In m/s². Gravity alone gives about 9.81, so a phone at rest counts no steps.
     */
    private static final float STEP_THRESHOLD = 12f;

    private StepListener stepListener;
    private boolean aboveThreshold = false;

    public StepDetector(StepListener stepListener) {
        this.stepListener = stepListener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Direction is ignored; e.g. (0, 0, 9.81) at rest gives 9.81 and no step, while (3, 4, 12)
        // gives 13 and a step.
        double magnitude = Math.sqrt(x * x + y * y + z * z);

        // A magnitude of exactly 12 does not count as above.
        if (magnitude > STEP_THRESHOLD) {
            if (!aboveThreshold) {
                aboveThreshold = true;
                stepListener.onStep();
            }
        } else {
            // Only this reset lets the next peak count.
            aboveThreshold = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
