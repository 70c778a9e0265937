/*
 * setEndTime starts a loop in which tick shows the remaining time and reposts itself every second
 * until the end time passes. The listener hears remainFiveMinutes once per setEndTime, when five
 * minutes or less remain, and hears timeEnd when the time is up. Detaching from the window stops
 * the loop.
 */
package cc.evrotra.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A countdown text: shows the time left until the end time, once a second.
 */
public class CustomDigitalClock extends TextView {

    public interface ClockListener {
        void timeEnd();

        void remainFiveMinutes();
    }

    private static final long FIVE_MINUTES = 5 * 60 * 1000;

    private long endTime;
    private int type;
    private boolean fiveMinutesTold;
    private ClockListener clockListener;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public CustomDigitalClock(Context context) {
        super(context);
    }

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * type 1 shows the days ("2天03:04:05"); any other type only hours, minutes and seconds.
     */
    public void setEndTime(long endTime, int type) {
        this.endTime = endTime;
        this.type = type;
        fiveMinutesTold = false;
        // Dropping any pending tick keeps two loops from running after the end time is changed.
        removeCallbacks(ticker);
        tick();
    }

    public void setClockListener(ClockListener clockListener) {
        this.clockListener = clockListener;
    }

    private void tick() {
        long left = endTime - System.currentTimeMillis();
        // There is no repost here, so the loop stops. An end time already in the past shows
        // "00:00:00" (or "0天00:00:00" for type 1) and calls timeEnd at once.
        if (left <= 0) {
            setText(format(0));
            if (clockListener != null) {
                clockListener.timeEnd();
            }
            return;
        }
        if (left <= FIVE_MINUTES && !fiveMinutesTold) {
            fiveMinutesTold = true;
            if (clockListener != null) {
                clockListener.remainFiveMinutes();
            }
        }
        setText(format(left));
        postDelayed(ticker, 1000);
    }

    private String format(long millis) {
        long seconds = millis / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        if (type != 1) {
            // For 183845000 ms, type 1 gives "2天03:04:05"; other types fold the days into the
            // hours and give "51:04:05".
            hours += days * 24;
        }
        String time = String.format("%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        return type == 1 ? days + "天" + time : time;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(ticker);
    }
}
