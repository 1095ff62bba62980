/*
 * Declares two argument-free void callbacks that every implementer must provide.
 */
package com.garviren.easypedometer.pedometer;

public interface StepListener {
    void onStep();

    void passValue();
}
