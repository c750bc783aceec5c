/*
 * Runs one TimerTask repeatedly on a java.util.Timer thread, first right away and then every
 * period milliseconds, until stop.
 */
package com.huawei.servicec.crash;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Periodic Timer
 *
 */
public class PeriodicTimer {
    private TimerTask task;

    private long period;
    private Timer timer;

    public PeriodicTimer(long period, TimerTask task) {
        this.task = task;
        this.period = period;
        if (timer == null) {
            timer = new Timer();
        }
    }

    public void start() {
        timer.schedule(task, 0, period);
    }

    /**
     * After stop the Timer is cancelled, so a later start throws IllegalStateException.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            if (task != null) {
                task.cancel();
            }
        }
    }
}
