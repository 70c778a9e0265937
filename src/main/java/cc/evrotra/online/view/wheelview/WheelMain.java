/*
 * Date and time wheels over five NumberPickers found in the given view, with the date or the time
 * pickers hidden as the flags ask. initDateTimePicker sets each wheel's range and start value. It
 * also hooks year and month, so the day wheel's maximum follows the length of the chosen month.
 * getTime reads the wheels back as text and should be called only after initDateTimePicker has set
 * the ranges.
 */
package cc.evrotra.online.view.wheelview;

import android.view.View;
import android.widget.NumberPicker;

import cc.evrotra.online.R;

import java.util.Calendar;

/**
 * 年、月、日、时、分滚轮，读 timepicker 布局里的五个 NumberPicker
 */
public class WheelMain {
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker min;
    /**
     * Decides only getTime's format; the date part is always in the text, even when the date
     * wheels are hidden.
     */
    private final boolean hasSelectTime;
    //屏幕高度，由调用者设置
    public int screenheight;

    /**
     * @param hasSelectDate 显示年月日
     * @param hasSelectTime 显示时分
     */
    public WheelMain(View view, boolean hasSelectDate, boolean hasSelectTime) {
        year = (NumberPicker) view.findViewById(R.id.year);
        month = (NumberPicker) view.findViewById(R.id.month);
        day = (NumberPicker) view.findViewById(R.id.day);
        hour = (NumberPicker) view.findViewById(R.id.hour);
        min = (NumberPicker) view.findViewById(R.id.min);
        this.hasSelectTime = hasSelectTime;
        int dateVisibility = hasSelectDate ? View.VISIBLE : View.GONE;
        year.setVisibility(dateVisibility);
        month.setVisibility(dateVisibility);
        day.setVisibility(dateVisibility);
        int timeVisibility = hasSelectTime ? View.VISIBLE : View.GONE;
        hour.setVisibility(timeVisibility);
        min.setVisibility(timeVisibility);
    }

    /**
     * @param m 月份，从 0 开始（同 Calendar.MONTH）
     */
    public void initDateTimePicker(int y, int m, int d, int h, int minute) {
        // The year wheel spans ten years on each side of the start year.
        year.setMinValue(y - 10);
        year.setMaxValue(y + 10);
        year.setValue(y);
        month.setMinValue(1);
        month.setMaxValue(12);
        // The wheel shows months 1 to 12, so the 0-based month is shifted. Example: m = 1 shows 2.
        month.setValue(m + 1);
        day.setMinValue(1);
        // Runs before day.setValue so the day range already fits the start month.
        updateDayMax();
        day.setValue(d);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        hour.setValue(h);
        min.setMinValue(0);
        min.setMaxValue(59);
        min.setValue(minute);
        // 换年或月时，日的上限随当月天数变
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayMax();
            }
        };
        // Only year and month affect the day range, so the day wheel needs no listener.
        year.setOnValueChangedListener(listener);
        month.setOnValueChangedListener(listener);
    }

    private void updateDayMax() {
        Calendar calendar = Calendar.getInstance();
        // Clearing drops the current time fields, and day 1 keeps set() from rolling into the next
        // month. Example: February in a leap year gives a maximum of 29. NumberPicker lowers a day
        // above the new maximum to it, so day 31 becomes 30 when a 30-day month is chosen.
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 选中的时间，格式 yyyy-MM-dd HH:mm；不选时分时为 yyyy-MM-dd
     */
    public String getTime() {
        if (!hasSelectTime) {
            // Example: month 3 and day 7 give "-03-07" after the year; with time, hour 9 and
            // minute 5 add " 09:05".
            return String.format("%d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
        }
        return String.format("%d-%02d-%02d %02d:%02d", year.getValue(), month.getValue(), day.getValue(),
                hour.getValue(), min.getValue());
    }
}
