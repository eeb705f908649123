/*
 * Label-value pair for a time range, built from TimeRangeProvider: each rangeX factory takes a
 * value from the provider and looks up that value's label. allRanges lists four of the six ranges
 * in a fixed order. indexOfLastDays finds the user's saved LastDays setting within that list,
 * using equals on both label and value.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.utils.user.UserSession;

public class TimeRange {
    public String label;
    public String value;

    public static TimeRange rangeOne() {
        TimeRangeProvider calendarToday = TimeRangeProvider.INSTANCE;
        String todayValue = calendarToday.rangeOneValue();
        String todayLabel = calendarToday.labelOf(todayValue);
        return new TimeRange(todayLabel, todayValue);
    }

    public static TimeRange rangeTwo() {
        TimeRangeProvider calendarToday = TimeRangeProvider.INSTANCE;
        String todayValue = calendarToday.rangeTwoValue();
        String todayLabel = calendarToday.labelOf(todayValue);
        return new TimeRange(todayLabel, todayValue);
    }

    public static TimeRange rangeThree() {
        TimeRangeProvider calendarToday = TimeRangeProvider.INSTANCE;
        String todayValue = calendarToday.rangeThreeValue();
        String todayLabel = calendarToday.labelOf(todayValue);
        return new TimeRange(todayLabel, todayValue);
    }

    public static TimeRange rangeFour() {
        TimeRangeProvider calendarToday = TimeRangeProvider.INSTANCE;
        String todayValue = calendarToday.rangeFourValue();
        String todayLabel = calendarToday.labelOf(todayValue);
        return new TimeRange(todayLabel, todayValue);
    }

    public static TimeRange rangeFive() {
        TimeRangeProvider calendarToday = TimeRangeProvider.INSTANCE;
        String todayValue = calendarToday.rangeFiveValue();
        String todayLabel = calendarToday.labelOf(todayValue);
        return new TimeRange(todayLabel, todayValue);
    }

    public static TimeRange rangeSix() {
        TimeRangeProvider calendarToday = TimeRangeProvider.INSTANCE;
        String todayValue = calendarToday.rangeSixValue();
        String todayLabel = calendarToday.labelOf(todayValue);
        return new TimeRange(todayLabel, todayValue);
    }

    /**
     * Rebuilds a TimeRange from the stored value with the provider's label, then relies on equals
     * inside indexOf to find it. It returns -1 when no listed range has the same label and value.
     */
    public static int indexOfLastDays() {
        String value = UserSession.getInstance().getUserInfo().LastDays;
        String label = TimeRangeProvider.INSTANCE.labelOf(value);
        TimeRange item = new TimeRange(label, value);
        List<TimeRange> list = allRanges();
        return list.indexOf(item);
    }

    /**
     * The order is three, five, two, four, and indexOfLastDays returns positions in this order, so
     * reordering changes the indices callers get. rangeOne and rangeSix are not included.
     */
    public static List<TimeRange> allRanges() {
        List<TimeRange> list = new ArrayList<>();
        list.add(rangeThree());
        list.add(rangeFive());
        list.add(rangeTwo());
        list.add(rangeFour());
        return list;
    }

    public TimeRange() {
    }

    public TimeRange(String label, String value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        // A null label or value on this instance throws NullPointerException. The argument's null
        // fields just make the result false.
        if (this == obj) return true;
        if (obj instanceof TimeRange) {
            TimeRange temp = (TimeRange) obj;
            if (!label.equals(temp.label)
                || !value.equals(temp.value)) {
                return false;
            }
            return true;
        }
        return false;
    }
}
