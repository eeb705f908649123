/*
 * Colors the first occurrence of keyword inside text with the app's primary color and returns the
 * styled copy.
 */
package ltd.deepblue.eip.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import ltd.deepblue.print.R;

public class HighlightUtils {

    public static SpannableString highlightText(Context context, String text, String keyword) {
        // indexOf finds only the first match, so later occurrences stay uncolored.
        int start = text.indexOf(keyword);
        int end = start + keyword.length();

        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.EipcolorPrimary)),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }
}
