/*
 * Mutable holder for a named score with current, minimum, maximum and start values, plus a count,
 * a rank and semicolon-separated tags. Rank and count arrive as strings and are parsed when set.
 * Tags are split into a list on each read. getProgress derives a value from the start, current,
 * min and max values.
 */
package model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScoreStats {
    private double currentValue;

    private double minValue;

    private double maxValue;

    private double startValue;

    private String name;

    private int count;

    private int rank;

    // 以分号分隔的标签
    private String tags;

    public double getMaxValue() {
        return maxValue;
    }

    public double getStartValue() {
        return startValue;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Builds a new list on each call, and null or empty tags give an empty list. For example,
     * "a;b" yields [a, b], while "a;" yields only [a] because split drops trailing empty strings.
     */
    public List<String> getTagList() {
        if (TextUtils.isEmpty(tags)) {
            return new ArrayList<>();
        }
        String[] tagArray = tags.split(";");
        List<String> tagList = new ArrayList<>();
        Collections.addAll(tagList, tagArray);
        return tagList;
    }

    public double getCurrentValue() {
        return currentValue;
    }

    public String getName() {
        return name;
    }

    public double getMinValue() {
        return minValue;
    }

    /**
     * 在起始值与当前值之间按 minValue / maxValue 的比例插值
     */
    public double getProgress() {
        // Example: start 10, current 30, min 1 and max 4 give 10 + 20 × 0.25 = 15. A maxValue of 0
        // yields Infinity or NaN, since double division does not throw.
        double start = startValue;
        double length = currentValue -  start;
        double max = minValue / maxValue;
        double end = start + (length * max);
        return end;
    }

    public int getCount() {
        return count;
    }

    public void setStartValue(double startValue) {
        this.startValue = startValue;
    }

    public void setRank(String rank) {
        // A null or non-numeric string is caught and logged. The previous rank is left unchanged,
        // and it is 0 if never set.
        try {
            this.rank = Integer.parseInt(rank);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setCurrentValue(double currentValue) {
        this.currentValue = currentValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(String count) {
        // Works like setRank: unparsable input keeps the previous count.
        try {
            this.count = Integer.parseInt(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }
}
