package model;

/**
 * The spans, in days, that invoice collection may look back over, and their labels.
 */
public class TimeRangeProvider {
    public static final TimeRangeProvider INSTANCE = new TimeRangeProvider();

    private TimeRangeProvider() {
    }

    public String rangeOneValue() {
        return "1";
    }

    public String rangeTwoValue() {
        return "7";
    }

    public String rangeThreeValue() {
        return "30";
    }

    public String rangeFourValue() {
        return "90";
    }

    public String rangeFiveValue() {
        return "180";
    }

    public String rangeSixValue() {
        return "365";
    }

    /** "近30天" for "30"; a null value gives null. */
    public String labelOf(String value) {
        if (value == null) {
            return null;
        }
        return "近" + value + "天";
    }
}
