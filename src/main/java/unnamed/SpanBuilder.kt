package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.BulletSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Styles parts of its own text in a chained style: selection methods replace the current ranges in
 * rangeList, and every apply method sets a new span object on each stored range, so a selection
 * lasts until the next selection call.
 */
class SpanBuilder(private val context: Context, text: CharSequence):
    SpannableString(text)
{

    /**
     * Holds 0 until applyColor runs; applyBullet uses it as the bullet color when no color
     * resource is given.
     */
    private var textColor: Int = 0
    private val spanMode: Int = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    /**
     * Starts as the whole text, so apply calls made before any selection style everything; ends
     * are exclusive, as setSpan expects.
     */
    private val rangeList: MutableList<Pair<Int, Int>> = mutableListOf(0 to text.length)

    fun applyItalic(): SpanBuilder {
        rangeList.forEach { (start, end) ->
            setSpan(StyleSpan(Typeface.ITALIC), start, end, spanMode)
        }
        return this
    }

    fun addAllMatches(target: String): SpanBuilder
    {
        rangeList.clear()
        // Overlapping matches are all kept, e.g. "aa" in "aaa" gives ranges 0..2 and 1..3.
        indexesOf(toString(), target).forEach {
            rangeList.add(it to it + target.length)
        }
        return this
    }

    fun selectBetween(startText: String, endText: String): SpanBuilder {
        rangeList.clear()
        // The range skips startText plus one more character and stops one character before the
        // last endText; in "a: bc ;" with ":" and ";", start is 1+1+1=3 and end is 6-1=5, covering
        // "bc".
        val start = toString().indexOf(startText) + startText.length + 1
        val end = toString().lastIndexOf(endText) - 1

        rangeList.add(start to end)
        return this
    }

    fun applyBold(): SpanBuilder {
        rangeList.forEach { (start, end) ->
            setSpan(StyleSpan(Typeface.BOLD), start, end, spanMode)
        }
        return this
    }


    fun applyBoldItalic(): SpanBuilder {
        rangeList.forEach { (start, end) ->
            setSpan(StyleSpan(Typeface.BOLD_ITALIC), start, end, spanMode)
        }
        return this
    }

    fun addFirstMatch(target: String): SpanBuilder
    {
        rangeList.clear()
        // When target does not occur, start is -1, and setSpan rejects that range at the next
        // apply call.
        val start = toString().indexOf(target)
        rangeList.add(start to start + target.length)
        return this
    }

    fun applyBullet(
        gapWidth: Int,
        @ColorRes colorRes: Int?): SpanBuilder
    {
        rangeList.forEach { (start, end) ->
            setSpan(BulletSpan(
                gapWidth,
                colorRes?.let { ContextCompat.getColor(context, it) } ?: textColor
            ), start, end, spanMode)
        }
        return this
    }


    fun applyFont(font: String): SpanBuilder {
        rangeList.forEach { (start, end) ->
            setSpan(TypefaceSpan(font), start, end, spanMode)
        }
        return this
    }



    fun indexesOf(src: String, target: String): List<Int> {
        val indexes = mutableListOf<Int>()
        var index: Int = src.indexOf(target)
        while (index >= 0) {
            indexes.add(index)
            // Searching again from index + 1 rather than past the whole match is what lets matches
            // overlap.
            index = src.indexOf(target, startIndex = index + 1)
        }
        return indexes
    }

    fun addLastMatch(target: String): SpanBuilder
    {
        rangeList.clear()
        // Same as addFirstMatch but anchored on the last occurrence, so one range at most is
        // stored.
        val start = toString().lastIndexOf(target)
        rangeList.add(start to start + target.length)
        return this
    }

    fun applyNormal(): SpanBuilder {
        rangeList.forEach { (start, end) ->
            setSpan(StyleSpan(Typeface.NORMAL), start, end, spanMode)
        }
        return this
    }

    fun makeClickable(
        textView: TextView,
        onTextClickListener: () -> Unit): SpanBuilder
    {
        rangeList.forEach { (start, end) ->
            setSpan(ClickSpan(onTextClickListener), start, end, spanMode)
        }
        // Without LinkMovementMethod the TextView never sends touches to ClickSpan; the
        // transparent highlight hides the press highlight on the tapped text.
        textView.apply {
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()
        }
        return this
    }

    class ClickSpan(
        private val onTextClickListener: () -> Unit): ClickableSpan() {

        override fun onClick(widget: View) {
            onTextClickListener()
        }

    }

    /**
     * Pairs are stored as given and used with exclusive ends, unlike setRange, which takes an
     * inclusive end.
     */
    fun setRanges(ranges: List<Pair<Int, Int>>): SpanBuilder {

        rangeList.clear()
        rangeList.addAll(ranges)
        return this
    }

    fun setRange(start: Int, end: Int): SpanBuilder {
        rangeList.clear()
        // Turns the inclusive end into the exclusive one setSpan needs: setRange(2, 4) stores 2 to
        // 5, styling characters 2, 3 and 4.
        rangeList.add(start to end .inc())
        return this
    }

    /**
     * The true flag makes the size count as dp rather than pixels.
     */
    fun applyAbsoluteSize(dp: Int): SpanBuilder {
        rangeList.forEach { (start, end) ->
            setSpan(AbsoluteSizeSpan(dp, true), start, end, spanMode)
        }
        return this
    }

    fun applySubscript(): SpanBuilder {
        rangeList.forEach { (start, end) ->
            setSpan(SubscriptSpan(), start, end, spanMode)
        }
        return this
    }

    fun applyStrikethrough(): SpanBuilder {
        rangeList.forEach { (start, end) ->
            setSpan(StrikethroughSpan(), start, end, spanMode)
        }
        return this
    }

    fun applySuperscript(): SpanBuilder {
        rangeList.forEach { (start, end) ->
            setSpan(SuperscriptSpan(), start, end, spanMode)
        }
        return this
    }

    fun applyUnderline(): SpanBuilder {
        rangeList.forEach { (start, end) ->
            setSpan(UnderlineSpan(), start, end, spanMode)
        }
        return this
    }

    fun applyColor(@ColorRes colorRes: Int): SpanBuilder {
        // The resolved color is kept so later applyBullet calls without a color resource match it.
        textColor = ContextCompat.getColor(context, colorRes)
        rangeList.forEach { (start, end) ->
            setSpan(ForegroundColorSpan(textColor), start, end, spanMode)
        }
        return this
    }

    /**
     * The Int is widened to a float, so only whole-number scales such as 2 for double size can be
     * given.
     */
    fun applyRelativeSize(proportion: Int): SpanBuilder {
        rangeList.forEach { (start, end) ->
            setSpan(RelativeSizeSpan(proportion.toFloat()), start, end, spanMode)
        }
        return this
    }
}
