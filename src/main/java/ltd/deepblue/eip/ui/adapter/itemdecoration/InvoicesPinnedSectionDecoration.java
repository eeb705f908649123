/*
 * Draws date-grouped section headers for an invoice RecyclerView and keeps the current group's
 * header pinned at the top. getItemOffsets reserves headerHeight above the first row of each
 * group, onDraw paints a header band into that space, and onDrawOver paints the sticky header over
 * the list, pushing it up as the next group arrives. Rows are grouped by RecordDate formatted to
 * the day, and each non-null item is cast to InvoiceItemEntry. Header text comes from
 * InvoiceDao.findInvoiceGroup keyed by day and userId. All three methods subtract headerCount from
 * layout positions to index items, so items and headerCount must match the adapter.
 */
package ltd.deepblue.eip.ui.adapter.itemdecoration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.dao.InvoiceDao;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceGroup;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceItemEntry;
import ltd.deepblue.eip.utils.AmountFormatter;
import ltd.deepblue.eip.utils.DateUtils;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;

import logging.Logger;

/**
 * 文件描述：发票列表悬浮ItemDecoration
 */
public class InvoicesPinnedSectionDecoration extends RecyclerView.ItemDecoration {

    /**
     * One Paint is shared by every drawing call, so each draw sets its color before use.
     */
    private Paint paint;
    /**
     * Reused rects filled by getTextBounds; the title's height sets the text baseline and the
     * amount's width right-aligns it.
     */
    private Rect titleBounds;
    private Rect amountBounds;
    private int headerHeight;
    private int groupSpacing;
    /**
     * Adapter rows before the first invoice; with headerCount 1, layout position 3 maps to items
     * index 2.
     */
    private int headerCount = 0;
    private int backgroundColor = Color.parseColor("#FFDFDFDF");
    private int textColor = Color.parseColor("#FF999999");
    private int textSize = 11;
    private int iconTextGap = 12;
    private int rightMargin = 24;
    private int iconLeft = 24;
    private Bitmap icon;
    /**
     * Read once when the decoration is created; later logins need setUserId for the group lookups
     * to match.
     */
    private String userId = AppPreferences.getInstance().getUserId();


    public List<InvoiceEntity> getItems() {
        return items;
    }

    /**
     * Stores the given list reference; the next layout and draw pass groups by its contents.
     */
    public void setItems(List<InvoiceEntity> items) {
        this.items = items;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private List<InvoiceEntity> items = new ArrayList<>();

    /**
     * Only the Context constructor creates paint, the bounds rects and the icon and converts sizes
     * to pixels; after this one they stay null or keep their raw defaults.
     */
    public InvoicesPinnedSectionDecoration() {
    }

    public InvoicesPinnedSectionDecoration(Context context, List<InvoiceEntity> items) {
        this.items = items;
        paint = new Paint();
        titleBounds = new Rect();
        amountBounds = new Rect();
        backgroundColor = context.getResources().getColor(R.color.eip_gray1);
        textColor = context.getResources().getColor(R.color.eip_text_color_1);
        // Converts dp to pixels and truncates, e.g. 36dp at density 2.0 gives 72px.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());
        groupSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        iconTextGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        iconLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        // Uses dip rather than sp, so header text ignores the user's font scale.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        // The icon sits left of the title in both header kinds, and its width offsets the title's
        // x position.
        icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_invoice_mail_date);
    }

    /**
     * 设置itemDecoration
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        final int itemsCount = parent.getAdapter().getItemCount();
        // lastPosition counts rows from the first invoice to the adapter end; with 11 rows and
        // headerCount 1 it is 10, so index 9 is the final invoice row.
        int itemPosition = position - getHeaderCount();
        int lastPosition = itemsCount - getHeaderCount();
        // Rows outside items, such as leading headers or trailing footers, get no offset.
        if (null == items || items.isEmpty() || itemPosition > items.size() - 1 || itemPosition <= -1) {
            return;
        }
        // The first invoice always starts a group, so it always gets header space.
        if (itemPosition == 0) {
            outRect.set(0, headerHeight, 0, 0);
        } else {
            String lastTag;
            String currentTag;
            // A null item yields an empty key, so adjacent null items count as one group.
            currentTag = items.get(itemPosition) != null ? DateUtils.formatDate(((InvoiceItemEntry) items.get(itemPosition)).invoiceResBean.RecordDate, "%d年%02d月%02d日") : "";
            lastTag = items.get(itemPosition - 1) != null ? DateUtils.formatDate(((InvoiceItemEntry) items.get(itemPosition - 1)).invoiceResBean.RecordDate, "%d年%02d月%02d日") : "";
            // For dates A, A, B: index 1 gets only groupSpacing on top, index 2 gets headerHeight
            // on top, plus groupSpacing below if it is the last invoice row.
            if (!currentTag.equals(lastTag)) {
                if (itemPosition == lastPosition - 1) {
                    outRect.set(0, headerHeight, 0, groupSpacing);
                } else {
                    outRect.set(0, headerHeight, 0, 0);
                }
            } else {
                if (itemPosition == lastPosition - 1) {
                    outRect.set(0, groupSpacing, 0, groupSpacing);
                } else {
                    outRect.set(0, groupSpacing, 0, 0);
                }
            }
        }
    }

    /**
     * 画原本区域内容
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The band spans the content width between the list's left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            final int position = layoutParams.getViewLayoutPosition();
            int itemPosition = position - getHeaderCount();
            if (null == items || items.isEmpty() || itemPosition > items.size() - 1 || itemPosition < 0) {
                continue;
            }
            String currentTag = items.get(itemPosition) != null ?
                    DateUtils.formatDate(((InvoiceItemEntry) items.get(itemPosition)).invoiceResBean.RecordDate, "%d年%02d月%02d日") : "";
            if (itemPosition > -1) {
                if (itemPosition == 0) {
                    drawHeader(c, left, right, child, layoutParams,itemPosition, currentTag);
                } else {
                    String prevTag = items.get(itemPosition - 1) != null ? DateUtils.formatDate(((InvoiceItemEntry) items.get(itemPosition - 1)).invoiceResBean.RecordDate, "%d年%02d月%02d日") : "";
                    // Headers are drawn only where getItemOffsets reserved headerHeight, so the
                    // band fills that gap rather than covering a row.
                    if (!currentTag.equals(prevTag)) {
                        drawHeader(c, left, right, child, layoutParams,itemPosition, currentTag);
                    }
                }

            }
        }
    }

    private void drawHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams layoutParams,int position, String currentTag) {
        String title;
        String amount;
        // The lookup key uses a dash date format unlike the displayed one; a null item or missing
        // group leaves the text empty but still draws the band and icon.
        InvoiceGroup invoiceGroup = items.get(position) == null ? null : InvoiceDao.findInvoiceGroup(DateUtils.formatDate(((InvoiceItemEntry) items.get(position)).invoiceResBean.RecordDate, "%d-%02d-%02d"), userId);
        if (null == invoiceGroup) {
            title = "";
            amount = "";
        } else {
            title = String.format("%s(%s张)", currentTag, invoiceGroup.invoiceCount);
            amount = String.format("合计：%s元", AmountFormatter.format(invoiceGroup.totalAmount));
        }
        paint.setColor(backgroundColor);
        // The band covers the headerHeight directly above the child's top margin.
        c.drawRect(left, child.getTop() - layoutParams.topMargin - headerHeight, right, child.getTop() - layoutParams.topMargin, paint);
        // Centres the icon in the band: with headerHeight 72 and icon height 30, its top is 51px
        // above the band bottom, so it spans 51 to 21 above.
        c.drawBitmap(icon, iconLeft, child.getTop() - layoutParams.topMargin - (headerHeight / 2 + icon.getHeight() / 2), paint);
        paint.setColor(textColor);
        paint.getTextBounds(title, 0, title.length(), titleBounds);
        paint.getTextBounds(amount, 0, amount.length(), amountBounds);
        // The baseline sits headerHeight/2 minus half the text height above the band bottom,
        // roughly centring the text; the amount reuses the title's height so both share a
        // baseline.
        c.drawText(title, iconLeft + icon.getWidth() + iconTextGap, child.getTop() - layoutParams.topMargin - (headerHeight / 2 - titleBounds.height() / 2), paint);
        // Right-aligns the amount against the child's width less rightMargin.
        c.drawText(amount, child.getWidth() - amountBounds.width() - rightMargin, child.getTop() - layoutParams.topMargin - (headerHeight / 2 - titleBounds.height() / 2), paint);
    }

    /**
     * 画悬浮区域内容
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Casts to LinearLayoutManager; the first visible row decides which group's header is
        // pinned.
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        final int itemPosition = position - getHeaderCount();
        if (null == items || items.isEmpty() || itemPosition > items.size() - 1 || itemPosition < 0) {
            return;
        }

        View child = parent.findViewHolderForLayoutPosition(itemPosition + getHeaderCount()).itemView;
        InvoiceItemEntry itemEntry = (InvoiceItemEntry) items.get(itemPosition);
        String title;
        String amount;
        String currentTag = itemEntry != null ?
                DateUtils.formatDate(itemEntry.invoiceResBean.RecordDate, "%d年%02d月%02d日") : "";
        boolean transFlag = false;
        // Push-up only applies when another invoice follows and it belongs to a different group,
        // i.e. the visible row ends its group.
        if (itemPosition + 1 < items.size()) {
            InvoiceItemEntry nextItemEntry = (InvoiceItemEntry) items.get(itemPosition + 1);
            String nextTag = nextItemEntry != null ?
                    DateUtils.formatDate(nextItemEntry.invoiceResBean.RecordDate, "%d年%02d月%02d日") : "";
            // push the pinned header up when the next group's header reaches it
            if (!currentTag.equals(nextTag)) {
                Logger.d("PinnedSection", "onDrawOver() called with: c = [" + child.getTop());
                // When the row's bottom rises above headerHeight, the canvas shifts up by the gap:
                // top -50 and height 100 give bottom 50, so with headerHeight 72 it translates by
                // -22 and the header's bottom tracks the row's bottom.
                if (child.getHeight() + child.getTop() < headerHeight) {
                    // Saved only on this branch; transFlag makes the final restore match this
                    // save.
                    c.save();
                    transFlag = true;
                    c.translate(0, child.getHeight() + child.getTop() - headerHeight);
                }
            }
        }

        paint.setColor(backgroundColor);
        // The pinned band starts at the list's top padding, so the translation above moves it as a
        // whole.
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerHeight, paint);
        paint.setColor(textColor);
        c.drawBitmap(icon, iconLeft, parent.getPaddingTop() + headerHeight - (headerHeight / 2 + icon.getHeight() / 2), paint);
        // Same day-keyed lookup as drawHeader, so pinned and inline headers show identical text.
        InvoiceGroup invoiceGroup = itemEntry == null ? null : InvoiceDao.findInvoiceGroup(DateUtils.formatDate(itemEntry.invoiceResBean.RecordDate, "%d-%02d-%02d"), userId);
        if (null == invoiceGroup) {
            title = "";
            amount = "";
        } else {
            title = String.format("%s(%s张)", currentTag, invoiceGroup.invoiceCount);
            amount = String.format("合计：%s元", AmountFormatter.format(invoiceGroup.totalAmount));
        }
        paint.getTextBounds(title, 0, title.length(), titleBounds);
        paint.getTextBounds(amount, 0, amount.length(), amountBounds);
        c.drawText(title, iconLeft + icon.getWidth() + iconTextGap, parent.getPaddingTop() + headerHeight - (headerHeight / 2 - titleBounds.height() / 2), paint);
        c.drawText(amount, child.getWidth() - amountBounds.width() - rightMargin, parent.getPaddingTop() + headerHeight - (headerHeight / 2 - titleBounds.height() / 2), paint);
        // Undoes the push-up translation so later drawing on this canvas is not shifted.
        if (transFlag) {
            c.restore();
        }
    }
}
