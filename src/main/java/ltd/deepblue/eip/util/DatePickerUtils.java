/*
 * Builds a year-month-day picker that starts at the current moment. Its range runs from four years
 * back up to today. When a date is chosen, it is formatted with DateUtils and written into the
 * view the picker reports, if that view is a TextView.
 */
package ltd.deepblue.eip.util;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;

import ltd.deepblue.eip.utils.DateUtils;

/**
 * <p>
 * 创建一个时间选择器
 * </p>
 */
public class DatePickerUtils {

    public static TimePickerView createDatePicker(Context context) {
        final TimePickerView pvCustomTime;

        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        // Only the year is moved back, so the lower bound keeps today's month, day and time of
        // day.
        startDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR) - 4);

        Calendar endDate = Calendar.getInstance();
        // Setting year, month and day to their current values leaves the time fields as they are,
        // so the upper bound is today.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));

        //时间选择器
        TimePickerView.Builder builder = new TimePickerView.Builder(context, (date1, v) -> {
            // Views that are not TextViews get no text; the chosen date is then dropped.
            if (v instanceof TextView) {
                ((TextView) v).setText(DateUtils.formatDate(date1));
            }
        });


        // Shows the year, month and day wheels and hides the hour, minute and second wheels.
        builder.setType(new boolean[]{true, true, true, false, false, false});
        builder.setLabel("", "", "", "", "", "");
        builder.isCenterLabel(false);
        builder.setDividerColor(Color.DKGRAY);
        builder.setContentSize(21);
        builder.setDate(selectedDate);
        builder.setRangDate(startDate, endDate);
        builder.setBgColor(0xffffffff);
        builder.setDecorView((ViewGroup) null);

        pvCustomTime = builder.build();
        return pvCustomTime;
    }
}
