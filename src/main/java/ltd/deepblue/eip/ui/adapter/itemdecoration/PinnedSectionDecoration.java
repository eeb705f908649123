/*
 * Draws month section headers above groups of invoice mail rows in a vertical RecyclerView and
 * keeps the current month's header pinned at the top. getItemOffsets reserves headerHeight above
 * the first row of each month, found by comparing the formatYearMonth tag of EmailSendTime with
 * the previous item's, and sectionSpacing above other rows. onDraw paints headers into those gaps
 * through drawHeader, and onDrawOver paints the pinned header over the first visible row. Layout
 * positions are reduced by headerCount to index items, whose entries are cast to InvoiceMailItem,
 * so the list must line up with the adapter's rows after its leading ones.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.dao.InvoiceDao;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceMailItem;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceGroup;
import ltd.deepblue.eip.utils.AmountFormatter;
import ltd.deepblue.eip.utils.DateUtils;

import logging.Logger;

public class PinnedSectionDecoration extends RecyclerView.ItemDecoration {

    /**
     * Number of adapter rows before the first entry of items; with 1, layout position 3 maps to
     * items index 2.
     */
    private int headerCount = 0;
    /**
     * Gap above each section's first row and height of the pinned bar, in pixels after the
     * constructor converts 36dp.
     */
    private int headerHeight;
    /**
     * Gap above rows that continue a month, and below the last row.
     */
    private int sectionSpacing;
    /**
     * Raw pixel defaults kept only by the no-arg constructor; the Context constructor overwrites
     * them with dp conversions.
     */
    private int iconMarginLeft = 24;

    private int backgroundColor = Color.parseColor("#FFDFDFDF");
    private int textColor = Color.parseColor("#FF999999");
    private int textSize = 11;
    private int textMargin = 12;
    private int padding = 10;

    /**
     * When true, headers use findEmailInvoiceGroup with the month key alone; when false,
     * findMailAccountGroup with the row's EmailToAddr and the key.
     */
    private boolean summaryByAddr = false;

    /**
     * With the default empty list every callback returns before touching paint or icon, which only
     * the Context constructor creates.
     */
    private List<InvoiceEntity> items = new ArrayList<>();

    private Context context;
    private Paint paint;
    private Bitmap icon;
    /**
     * Shared by every measurement so drawing allocates no Rect per frame.
     */
    private Rect titleBounds;
    private Rect summaryBounds;

    /**
     * Leaves paint, icon and bounds null, so drawing works only after the other constructor has
     * run.
     */
    public PinnedSectionDecoration() {

    }

    /**
     * Keeps the caller's list by reference, so its changes show on the next layout and draw.
     */
    public PinnedSectionDecoration(Context context, List<InvoiceEntity> items) {
        this.context = context;
        this.items = items;

        paint = new Paint();
        titleBounds = new Rect();
        summaryBounds = new Rect();

        backgroundColor = context.getResources().getColor(R.color.eip_gray1);
        textColor = context.getResources().getColor(R.color.eip_text_color_1);
        // Dp values scale with display density; 36dp at density 3 gives 108px.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());
        sectionSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        textMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        iconMarginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        // Converted as dp rather than sp, so the text size ignores the user's font scale.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());

        paint.setTextSize(textSize);
        paint.setAntiAlias(true);

        icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_invoice_mail_date);
    }

    /**
     * Paints one header into the gap above child that getItemOffsets reserved; the tag passed as
     * title is rebuilt with the group count, and when no group is found both texts are blank so
     * only the bar and icon show.
     */
    private void drawHeader(Canvas canvas, int left, int right, View child, RecyclerView.LayoutParams params,
                            int position, String title) {
        InvoiceGroup invoiceGroup = null;
        InvoiceMailItem item = (InvoiceMailItem) items.get(position);
        if (item != null) {
            DateUtils.formatYearMonth(item.invoice.EmailSendTime);
        }
        // Month key with a zero-padded month, used for the InvoiceDao lookups.
        String key = item != null ? DateUtils.format(item.invoice.EmailSendTime, "%d-%02d") : null;
        if (item == null) {
            invoiceGroup = null;
        } else if (summaryByAddr) {
            invoiceGroup = InvoiceDao.findEmailInvoiceGroup(key);
        } else {
            invoiceGroup = InvoiceDao.findMailAccountGroup(item.invoice.EmailToAddr, key);
        }
        String summary;
        if (invoiceGroup != null) {
            title = String.format("%s(%s张)", title, invoiceGroup.count);
            summary = String.format("合计：%s元", AmountFormatter.format(invoiceGroup.totalAmount));
        } else {
            title = "";
            summary = "";
        }
        // 填充头部背景
        paint.setColor(backgroundColor);
        // The bar runs from headerHeight above the child's top margin down to that margin, exactly
        // the offset reserved above the row.
        canvas.drawRect(left, child.getTop() - params.topMargin - headerHeight,
                right, child.getTop() - params.topMargin, paint);

        // 绘制图标
        canvas.drawBitmap(icon, iconMarginLeft, child.getTop() - params.topMargin - (headerHeight / 2 + icon.getHeight() / 2), paint);

        // 绘制文字
        paint.setColor(textColor);
        paint.getTextBounds(title, 0, title.length(), titleBounds);
        paint.getTextBounds(summary, 0, summary.length(), summaryBounds);
        // Baseline is half the bar minus half the text height above the bottom; with 108 and text
        // 30px tall, it is 39px up.
        canvas.drawText(title, iconMarginLeft + icon.getWidth() + textMargin, child.getTop() - params.topMargin - (headerHeight / 2 - titleBounds.height() / 2), paint);
        // Summary is right-aligned to the child's width and reuses the title's height so both
        // share one baseline.
        canvas.drawText(summary, child.getWidth() - summaryBounds.width(), child.getTop() - params.topMargin - (headerHeight / 2 - titleBounds.height() / 2), paint);
    }

    public List<InvoiceEntity> getItems() {
        return items;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public boolean isSummaryByAddr() {
        return summaryByAddr;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setItems(List<InvoiceEntity> items) {
        this.items = items;
    }

    public void setSummaryByAddr(boolean summaryByAddr) {
        this.summaryByAddr = summaryByAddr;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Layout position is used because it matches what is currently laid out, even while
        // adapter data changes.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        String tag = null, prevTag = null;
        int itemCount = parent.getAdapter().getItemCount();
        position = position - getHeaderCount();
        itemCount = itemCount - getHeaderCount();
        // Leading rows, rows past items and an empty list get no extra offset.
        if (items == null || items.isEmpty() || position > items.size() - 1 || position <= -1) {
            return;
        }
        // The first item always opens a section, so it always gets header space.
        if (position == 0) {
            outRect.set(0, headerHeight, 0, 0);
        } else {
            // A null entry yields an empty tag, so a run of nulls forms its own section.
            if (items.get(position) != null) {
                tag = DateUtils.formatYearMonth(((InvoiceMailItem) items.get(position)).invoice.EmailSendTime);
            } else {
                tag = "";
            }
            if (items.get(position - 1) != null) {
                prevTag = DateUtils.formatYearMonth(((InvoiceMailItem) items.get(position - 1)).invoice.EmailSendTime);
            } else {
                prevTag = "";
            }
            // A changed month reserves a header; otherwise only sectionSpacing. itemCount excludes
            // leading rows, so the last item also gets sectionSpacing below.
            if (!tag.equals(prevTag)) {
                if (position == itemCount - 1) {
                    outRect.set(0, headerHeight, 0, sectionSpacing);
                } else {
                    outRect.set(0, headerHeight, 0, 0);
                }
            } else {
                if (position == itemCount - 1) {
                    outRect.set(0, sectionSpacing, 0, sectionSpacing);
                } else {
                    outRect.set(0, sectionSpacing, 0, 0);
                }
            }
        }
    }

    /**
     * Only attached children are visited, but prevTag comes from items, so a header still draws
     * when the previous row is off screen.
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        String tag = null, prevTag = null;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition() - getHeaderCount();
            if (items == null || items.isEmpty() || position > items.size() - 1 || position < 0) {
                continue;
            }
            if (items.get(position) != null)
                tag = DateUtils.formatYearMonth(((InvoiceMailItem) items.get(position)).invoice.EmailSendTime);
            else
                tag = "";
            if (position > -1) {
                if (position == 0) {
                    drawHeader(canvas, left, right, child, params, position, tag);
                } else {
                    if (items.get(position - 1) != null)
                        prevTag = DateUtils.formatYearMonth(((InvoiceMailItem) items.get(position - 1)).invoice.EmailSendTime);
                    else
                        prevTag = "";
                    //画头
                    if (!tag.equals(prevTag)) {
                        drawHeader(canvas, left, right, child, params, position, tag);
                    }
                }
            }
        }
    }

    /**
     * Draws the pinned header for the first visible item's month over everything. When the next
     * item opens a new month and the first visible row's bottom is above headerHeight, the canvas
     * shifts up by the overlap so the incoming header pushes the pinned one out; a bottom at 40
     * with headerHeight 108 shifts it by -68.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        String title = "";
        String tag = null, nextTag = null;
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int pos = layoutManager.findFirstVisibleItemPosition() - getHeaderCount();
        if (items == null || items.isEmpty() || pos > items.size() - 1 || pos < 0) {
            return;
        }
        // The holder lookup adds headerCount back because the RecyclerView counts the leading
        // rows.
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(pos + getHeaderCount());
        View c = holder.itemView;
        InvoiceMailItem item = (InvoiceMailItem) items.get(pos);
        if (item != null)
            tag = DateUtils.formatYearMonth(item.invoice.EmailSendTime);
        else
            tag = "";
        // Records whether save was called, so restore is paired with it only then.
        boolean flag = false;
        // The last item has no successor, so its pinned header never shifts.
        if ((pos + 1) < items.size()) {
            InvoiceMailItem nextItem = (InvoiceMailItem) items.get(pos + 1);
            if (nextItem != null)
                nextTag = DateUtils.formatYearMonth(nextItem.invoice.EmailSendTime);
            else
                nextTag = "";
            //下一个和当前不一样移动当前
            if (!tag.equals(nextTag)) {
                Logger.debug("zxt", "onDrawOver() called with: c = [" + (c.getTop()));
                if (c.getHeight() + c.getTop() < headerHeight) {
                    canvas.save();//save the position of the canvas
                    flag = true;
                    canvas.translate(0, c.getHeight() + c.getTop() - headerHeight);//push the pinned header up by the overlap
                }
            }
        }
        // Coordinates are in the parent, starting at its top padding, independent of the row's
        // position.
        paint.setColor(backgroundColor);
        canvas.drawRect(parent.getPaddingLeft(),
                parent.getPaddingTop(),
                parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + headerHeight, paint);
        paint.setColor(textColor);

        // 绘制图标
        canvas.drawBitmap(icon, iconMarginLeft, parent.getPaddingTop() + headerHeight - (headerHeight / 2 + icon.getHeight() / 2), paint);

        // 绘制文字
        String key = item != null ? DateUtils.format(item.invoice.EmailSendTime, "%d-%02d") : null;
        InvoiceGroup invoiceGroup = null;
        if (item == null) {
            invoiceGroup = null;
        } else if (summaryByAddr) {
            invoiceGroup = InvoiceDao.findEmailInvoiceGroup(key);
        } else {
            invoiceGroup = InvoiceDao.findMailAccountGroup(item.invoice.EmailToAddr, key);
        }
        // Without a group both title and summary stay empty and only the bar and icon are drawn.
        String summary = "";
        if (invoiceGroup != null) {
            title = String.format("%s(%s张)", tag, invoiceGroup.count);
            summary = String.format("合计：%s元", AmountFormatter.format(invoiceGroup.totalAmount));
        }
        // 绘制文字
        paint.getTextBounds(title, 0, title.length(), titleBounds);
        paint.getTextBounds(summary, 0, summary.length(), summaryBounds);
        canvas.drawText(title, iconMarginLeft + icon.getWidth() + textMargin, parent.getPaddingTop() + headerHeight - (headerHeight / 2 - titleBounds.height() / 2), paint);
        // Summary is right-aligned to the first visible row's width, sharing the title's baseline.
        canvas.drawText(summary, c.getWidth() - summaryBounds.width(), parent.getPaddingTop() + headerHeight - (headerHeight / 2 - titleBounds.height() / 2), paint);
        if (flag)
            canvas.restore();//restore
    }
}
