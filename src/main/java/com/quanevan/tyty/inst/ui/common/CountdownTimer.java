/*
 * Counts up elapsed time across start and pause spans and writes it into a TextView as mm:ss, or
 * as hh:mm:ss once an hour is reached. start schedules a one-second tick on a single-thread
 * executor, and each tick posts a refresh to the main handler. pause adds the current span to
 * elapsedMillis and shuts the executor down. stop shuts it down and sets the total back to zero.
 */
package com.quanevan.tyty.inst.ui.common;

import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

// Shows the elapsed time in a TextView, refreshed once per second.
public class CountdownTimer {
    private TextView textView;
    private Date startTime;
    private String timeFormat = "hms";
    /**
     * Cleared by pause and stop. It only blocks the mm:ss text, so the hh:mm:ss branch still
     * writes while it is false.
     */
    private boolean running = true;
    private ScheduledExecutorService executor;
    private long elapsedMillis;

    public CountdownTimer(TextView textView, String timeformat) {
        this.textView = textView;
        this.timeFormat = timeformat;

    }

    public void start() {
        // Each call makes a new executor, and pause and stop shut down only the one held in this
        // field.
        executor = Executors.newSingleThreadScheduledExecutor();
        running = true;

        // startTime is null only before the first start. Later starts keep elapsedMillis from
        // pause(), and the first tick waits for the rest of the second it stopped in.
        if (startTime == null) {
            elapsedMillis = 0;
        }
        startTime = new Date();

        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The tick runs on the executor thread, so the TextView update is posted to the
                // main thread, where Android views must be touched.
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshDisplay();
                    }
                });
            }
        }, 1000 - elapsedMillis % 1000, 1000, TimeUnit.MILLISECONDS);

    }

    private void refreshDisplay() {
        Date current = new Date();
        long total = elapsedMillis + (current.getTime() - startTime.getTime());
        long capacity = 1000 * 60 * 60 * 24;
        // Hours wrap every 24 hours. For example, a total of 3,725,000 ms gives 1 hour, 2 minutes
        // and 5 seconds, shown as 01:02:05.
        capacity = total % capacity;
        long hours = capacity / (1000 * 60 * 60);
        long minutes = (capacity % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (total / 1000) % 60;

        // The format is chosen again on every tick, replacing the value passed to the constructor.
        if (hours > 0) {
            timeFormat = "hms";
        } else {
            timeFormat = "ms";
        }
        if (timeFormat.equalsIgnoreCase("hms")) {
            String timestr = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            textView.setText(timestr);
        } else {
            if (running) {
                String timestr = String.format("%02d:%02d", minutes, seconds);
                textView.setText(timestr);
            }
        }
    }

    public void pause() {
        if (this.executor != null && !this.executor.isShutdown()) {
            running = false;
            this.executor.shutdown();
            this.executor = null;
            Date current = new Date();
            long total = current.getTime() - startTime.getTime();
            // For example, pausing 2,300 ms after start adds 2,300 to elapsedMillis, so the next
            // start's first tick comes after 700 ms.
            elapsedMillis += total;
        }
    }

    public void stop() {
        if (executor != null && !executor.isShutdown()) {
            running = false;
            this.executor.shutdown();
            this.executor = null;
        }
        elapsedMillis = 0;
    }

}
