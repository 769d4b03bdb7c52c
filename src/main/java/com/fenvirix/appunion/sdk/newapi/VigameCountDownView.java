/*
 * Updates its text about once a second on the main looper. start fixes an end time on the uptime
 * clock and runs tick, which shows the whole seconds left, rounded up, and reschedules itself. At
 * the end it shows "0" and reports finish once. setTimeLength must come before start, which reads
 * it.
 */
package com.fenvirix.appunion.sdk.newapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts down the seconds left of a time length, from a given progress, and reports its start and
 * finish.
 */
public class VigameCountDownView extends TextView {
    public interface CountDownListener {
        void onCountDownStart();

        void onCountDownFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private int timeLength;
    private long endAt;
    private CountDownListener listener;

    public VigameCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeLength(int millis) {
        timeLength = millis;
    }

    public void setCountDownTimerListener(CountDownListener listener) {
        this.listener = listener;
    }

    /** Counts down what is left of the time length after progress milliseconds. */
    public void start(int progress) {
        // Dropping a pending tick keeps a second start from running two tick chains at once.
        handler.removeCallbacks(tick);
        // Example: timeLength 30000 and progress 12000 leave 18000 ms. A progress at or past the
        // length makes the first tick finish at once, right after the start report.
        endAt = SystemClock.uptimeMillis() + timeLength - progress;
        if (listener != null) {
            listener.onCountDownStart();
        }
        tick();
    }

    private void tick() {
        long left = endAt - SystemClock.uptimeMillis();
        if (left <= 0) {
            setText("0");
            if (listener != null) {
                listener.onCountDownFinish();
            }
            return;
        }
        // Rounds up: 17500 ms left shows "18", and the tick 1000 ms later shows "17". The last
        // wait shrinks to what is left, so the finish lands on the end time.
        setText(String.valueOf((left + 999) / 1000));
        handler.postDelayed(tick, Math.min(1000, left));
    }

    /**
     * Cancels the next tick without reporting finish.
     */
    public void stop() {
        handler.removeCallbacks(tick);
    }

    /**
     * A running countdown overwrites this text at its next tick unless it was stopped first.
     */
    public void setEndText(String text) {
        setText(text);
    }
}
