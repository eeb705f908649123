/*
 * Builds a drop-down panel of six tab rows that filter an invoice list. Each tap writes one
 * criterion into the shared GetInvoicesRequest and at once passes that same request object to
 * OnFilterListener. The panel is a full-width CustomPopWindow sized to the screen height left
 * below the anchor; it is created once in the constructor and reused by every show(). The anchor's
 * selected state tracks visibility: show() sets it and the window's dismiss listener clears it.
 */
package ltd.deepblue.eip.view.popupWindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logging.Logger;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.config.ChargeTypeModel;
import ltd.deepblue.eip.http.request.invoice.GetInvoicesRequest;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.TabHorizontalScrollView;

public class InvoiceFilterPopup {

    private final CustomPopWindow popupWindow;
    private final View anchorView;
    private final Context context;

    private final OnFilterListener filterListener;

    private final GetInvoicesRequest request;

    /**
     * 这里要传递一个点击事件的触发view
     */
    public InvoiceFilterPopup(View anchorView, GetInvoicesRequest request, OnFilterListener filterListener) {
        this.anchorView = anchorView;
        this.request = request;
        this.context = anchorView.getContext();
        this.filterListener = filterListener;
        // Runs after context and request are assigned, since createFilterPopup uses both. The
        // anchor's getBottom() is read here, so the panel height is fixed at construction.
        popupWindow = createFilterPopup(anchorView);
        Logger.logValue("asdasd", anchorView.getBottom());
        Logger.logValue("asdasd", 0);
    }

    private int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform "status_bar_height" dimension. getIdentifier returns 0 when it is
        // absent, which leaves the height at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 显示在触发事件的正下方
     */
    public void show(View anchor) {
        // The window is placed under the view passed in, while the selection is set on the
        // constructor's anchor; they are the same view only if the caller passes that anchor.
        popupWindow.showAsDropDown(anchor);
        anchorView.setSelected(true);
    }

    /**
     * 创建自定义的弹出窗口
     */
    public CustomPopWindow createFilterPopup(View anchor) {
        String[] dateItems = new String[]{"全部", "本周", "本月", "上月", "本季", "上季", "今年", "去年"};

        // The invoice types in the user session must already be loaded, because Data is iterated
        // directly.
        List<ChargeTypeModel> invoiceTypes = UserSession.getInstance().getInvoiceTypes().Data;

        List<String> usageItems = new ArrayList<String>();
        for (int i = 0; i < invoiceTypes.size(); i++)
            usageItems.add(invoiceTypes.get(i).getName());

        // The usage row is 全部, then one entry per invoice type, then 空; with three types the row
        // has five items.
        usageItems.add(0, "全部");
        usageItems.add("空");

        String[] fillItems = new String[]{"全部", "已填写用途", "未填写用途"};

        String[] kindItems = new String[]{"全部", "专用发票", "非专用发票"};

        String[] propertyItems = {"全部", "单位发票", "家庭发票"};
        String[] dealItems = {"全部", "未报销", "报销中", "已报销", "重复发票"};

        // 创建视图并设置内容
        @SuppressLint("InflateParams")
        View view = View.inflate(anchor.getContext(), R.layout.popwindow_invoice_filter, null);

        TabHorizontalScrollView tabs1 = view.findViewById(R.id.tab1);
        tabs1.setItems(Arrays.asList(dateItems));
        tabs1.setOnItemClickListener(new TabHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Sends the tab label itself as the date mode.
                request.setDateMode(dateItems[position]);
                filterListener.onFilterChanged(request);

            }
        });

        TabHorizontalScrollView tabs2 = view.findViewById(R.id.tab2);
        tabs2.setItems(usageItems);
        tabs2.setOnItemClickListener(new TabHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Maps positions back to ids: 0 gives 0, the last position gives -1, and any other
                // position gives the id at invoiceTypes[position - 1]. With three types, position
                // 2 picks the second type's id and position 4 gives -1.
                if (position == 0)//全部
                    request.setInvoiceTypeByCategory(0);
                else if (position == usageItems.size() - 1)//空
                    request.setInvoiceTypeByCategory(-1);
                else
                    request.setInvoiceTypeByCategory(invoiceTypes.get(position - 1).getId());

                filterListener.onFilterChanged(request);

            }
        });

        TabHorizontalScrollView tabs3 = view.findViewById(R.id.tab3);
        tabs3.setItems(Arrays.asList(fillItems));
        tabs3.setOnItemClickListener(new TabHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0, 1 or 2 is passed on unchanged as the purpose code.
                request.setInvoicePurpose(position);
                filterListener.onFilterChanged(request);
            }
        });

        TabHorizontalScrollView tabs4 = view.findViewById(R.id.tab4);
        tabs4.setItems(Arrays.asList(kindItems));
        tabs4.setOnItemClickListener(new TabHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        // null clears the kind filter; the other two cases send the label text.
                        request.setInvoiceKind(null);
                        break;
                    case 1:
                        request.setInvoiceKind("专用发票");
                        break;
                    case 2:
                        request.setInvoiceKind("非专用发票");
                        break;
                }
                filterListener.onFilterChanged(request);
            }
        });

        TabHorizontalScrollView tabs5 = view.findViewById(R.id.tab5);
        tabs5.setItems(Arrays.asList(propertyItems));
        tabs5.setOnItemClickListener(new TabHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 全部 sends null, and the two property labels send "1" or "2".
                if (position == 0)//全部
                    request.setInvoiceProperty(null);
                else
                    request.setInvoiceProperty(String.valueOf(position));

                filterListener.onFilterChanged(request);

            }
        });

        TabHorizontalScrollView tabs6 = view.findViewById(R.id.tab6);
        tabs6.setItems(Arrays.asList(dealItems));
        tabs6.setOnItemClickListener(new TabHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Shifts the position down by one, so 全部 gives -1 and the four statuses map to 0
                // through 3.
                request.setInvoiceStatus(position - 1);

                filterListener.onFilterChanged(request);
            }
        });

        WindowManager windowManager = (WindowManager) anchorView.getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();

        // The height is the screen height minus the anchor's bottom edge minus the status bar,
        // e.g. 1920 - 200 - 72 = 1648. Both sizes are nonzero, so no measuring happens, and since
        // interceptTouch stays true the focusable, outside-touchable, transparent-background mode
        // applies.
        CustomPopWindow popWindow = new CustomPopWindow.Builder(context)
                .setView(view)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setDimBackground(false)
                .setSize(width, height - anchorView.getBottom() - getStatusBarHeight(context))
                .create();

        // Tapping the shadow area closes the panel.
        view.findViewById(R.id.view_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        // Replaces the listener that create() installed, so closing only clears the anchor's
        // selection. CustomPopWindow.onDismiss, its alpha reset and any builder listener no longer
        // run for this window.
        popWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchorView.setSelected(false);
            }
        });
        return popWindow;
    }

    public interface OnFilterListener {
        void onFilterChanged(GetInvoicesRequest request);
    }
}
