/*
 * Provides a multi-select screen over a cached invoice list. initData builds one InvoiceItemEntry
 * row per cached invoice and can preselect one row; initView then attaches the adapter built
 * there, so initData must run first. Selection lives only in each row's checked flag. The top-bar
 * buttons and the bottom-bar actions read and change those flags, and an adapter observer keeps
 * the title count and the Select All / Cancel pair in step after each change. Update results come
 * back from InvoiceApi2, replace matching rows, and are announced on EventBus. Incoming EventBus
 * events can reload the rows or reopen the folder dialog.
 */
package ltd.deepblue.eip.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import api.InvoiceApi2;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import app.constant.BundleKeys;
import app.constant.CodeConstants;
import app.constant.Tag;
import app.constant.Token;
import com.alibaba.android.arouter.facade.Postcard;
import listener.InvoiceListener;
import logging.Logger;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityInvoiceMultiSelectBinding;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.request.NewDeleteInvoicesRequest;
import ltd.deepblue.eip.http.request.invoice.UpdateInvoicesRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.invoice.UpdateInvoicesResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceItemEntry;
import ltd.deepblue.eip.ui.adapter.itemdecoration.InvoiceItemDecoration;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceActionHelper;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceAdapter;
import ltd.deepblue.eip.ui.fragment.main.InvoiceManageFragment3;
import ltd.deepblue.eip.utils.InvoiceTypeSelector;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ShareUtils;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.bottomNavigatorView.BottomNavigatorView;
import ltd.deepblue.eip.view.dialog.CommonDialog;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;
import ltd.deepblue.eip.view.dialog.FolderSelectDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/App/InvoiceMulti")
public class InvoiceMultiSelectActivity extends DataBindingActivity<ActivityInvoiceMultiSelectBinding> {
    private QMUITopBar topBar;
    private RecyclerView recyclerView;
    private InvoiceAdapter adapter;
    /**
     * Rows shown by the adapter. Every row is cast to InvoiceItemEntry, so any other InvoiceEntity
     * subtype in this list would throw ClassCastException in the loops below.
     */
    private List<InvoiceEntity> items;
    private Button cancelButton, selectAllButton;
    public static final String EXTRA_POSITION = "position";
    /**
     * A value of -1 means no row is preselected. Any other value is used as a row index: initData
     * checks that row and initView scrolls to it.
     */
    @Autowired
    int selectedPosition = -1;
    public static final String EXTRA_PAGE_NAME = "pageName";
    /**
     * Key for UserSession.getInvoiceItems. The Tag event handler overwrites it with
     * InvoiceManageFragment3's simple name.
     */
    @Autowired
    String pageName;
    /**
     * Kept so that showSelectionDialog can dismiss a dialog that is still showing before it
     * creates a new one.
     */
    private FolderSelectDialog selectionDialog;


    /**
     * Counts the rows whose checked flag is set. refreshSelectionState compares this count with
     * items.size() to decide which top-bar button to show.
     */
    private int countSelected() {
        int count = 0;
        for (InvoiceEntity item : items) {
            if (((InvoiceItemEntry) item).checked) {
                count++;
            }
        }

        return count;
    }

    /**
     * Passes the checked invoices to the print-preview route as an object extra. On arrival it
     * waits 1000 ms and then unchecks every row; the resulting notifyDataSetChanged fires the
     * observer, which resets the title count to 0.
     */
    @SuppressLint("CheckResult")
    private void openPrintPreview() {
        List<InvoiceItemModel> mSelectedList = getSelectedInvoices();

        if (mSelectedList.size() == 0) {
            toastHelper.showRes(R.string.eip_select_invoice_first);
            return;
        }

        ARouter.getInstance().build("/App/Invoice/PreviewPrintingActivity")
                .withObject("mSelectedList", mSelectedList)
                .navigation(getContext(),
                        new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                // postDelayed on the recycler view runs the clearing on the main
                                // thread, so the rows and the adapter are changed on the UI
                                // thread.
                                recyclerView.postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                for (int i = 0; i < items.size(); i++) {
                                                    InvoiceItemEntry entry = (InvoiceItemEntry) items.get(i);
                                                    entry.checked = false;
                                                }

                                                adapter.notifyDataSetChanged();
                                            }
                                        },
                                        1000L);
                            }
                        });
    }

    /**
     * Refuses to continue if any checked invoice has status 1 or 2 and shows a message chosen by
     * the selection count. Otherwise it opens WebViewActivity with the user's token and the
     * comma-joined invoice ids.
     */
    private void openReimburseWeb() {
        List<InvoiceItemModel> selectedList = getSelectedInvoices();

        if (selectedList.size() == 0) {
            toastHelper.showRes(R.string.eip_select_invoice_first);
            return;
        }

        if (hasReimbursedItem(selectedList)) {
            String content = "";
            // With one invoice, the message matches that invoice's status. With more than one, a
            // single combined message is used. If hasReimbursedItem is true, some status is 1 or
            // 2, so content is never left empty.
            if (selectedList.size() == 1) {
                if (selectedList.get(0).getStatus() == 1) {
                    content = "该发票报销中，无法再次提交报销";
                } else if (selectedList.get(0).getStatus() == 2) {
                    content = "该发票已报销，无法再次提交报销";
                }
            } else if (selectedList.size() > 1) {
                content = "部分发票报销中/已报销，无法再次提交报销";
            }


            new QMUIDialog.MessageDialogBuilder(this)
                    .setMessage(content)
                    .setTitle("提示")
                    .addAction("确定", (dialog, which) -> {
                        dismissDialog(dialog, which);
                    })
                    .create(R.style.QMUI_Dialog)
                    .show();
            return;
        }

        // Places a comma only between ids, never after the last one. For example, ids A, B, C
        // become "A,B,C", and a single id X stays "X".
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < selectedList.size(); i++) {
            ids.append(selectedList.get(i).getId());
            if (i < (selectedList.size() - 1)) {
                ids.append(",");
            }
        }

        Intent intent = new Intent(this, WebViewActivity.class);
        // The token and the joined ids fill the two %s slots, in that order, in the page path's
        // query.
        String url = "https://invoice.example/api/" + String.format("/H5/dist/index.html#/reimburseOrigin?token=%s&invoiceIds=%s",
                UserSession.getInstance().getToken(),
                ids);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Returns the invoice model of each checked row, in list order. An empty result is what every
     * action tests before showing the "select an invoice first" toast.
     */
    private List<InvoiceItemModel> getSelectedInvoices() {
        List<InvoiceItemModel> mSelectedList = new ArrayList<>();
        for (InvoiceEntity item : items) {
            if (((InvoiceItemEntry) item).checked) {
                mSelectedList.add(((InvoiceItemEntry) item).invoice);
            }
        }
        return mSelectedList;
    }

    private static void dismissDialog(QMUIDialog dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Sets the trimmed text only on invoices whose Status is 0. It still passes the whole selected
     * list to updateInvoices, so invoices with any other status are sent unmodified.
     */
    private void applyPurpose(List selectedList, EditText purpose, View mView1) {
        for (int i = 0; i < selectedList.size(); i++) {
            InvoiceItemModel invoice = (InvoiceItemModel) selectedList.get(i);
            if (invoice.Status == 0) {
                invoice.setInvoicePurpose(purpose.getText().toString().trim());
            }
        }
        updateInvoices(selectedList);
    }


    /**
     * Sends the invoices to the update API. On success it shows a toast, posts a Token event on
     * EventBus, and refreshes the rows from the returned data.
     */
    private void updateInvoices(List<InvoiceItemModel> selectedList) {
        UpdateInvoicesRequest request = new UpdateInvoicesRequest();
        request.setInvoices(selectedList);
        addDisposable(InvoiceApi2.getInstance().updateInvoices(request)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(new ApiObserver<UpdateInvoicesResponse>(this) {
                @Override
                public void onSuccess(UpdateInvoicesResponse response) {
                    toastHelper.showRes(R.string.eip_success);

                    BundleKeys<Token> bundles = new BundleKeys<>();
                    bundles.value = new Token();
                    // The event value is a Token. This screen's own handler acts only on Tag and
                    // CodeConstants values, so it ignores this event.
                    EventBus.getDefault().post(bundles);

                    // Clears every row's selection, not just the updated rows. A row whose model
                    // has the Id of a returned one gets the server copy, so the list shows the
                    // updated fields.
                    for (int i = 0; i < items.size(); i++) {
                        InvoiceItemEntry entry = (InvoiceItemEntry) items.get(i);
                        entry.checked = false;

                        InvoiceItemModel item = (InvoiceItemModel) entry.invoice;
                        for (int j = 0; j < response.Data.size(); j++) {
                            InvoiceItemModel item2 = response.Data.get(j);
                            if (item.getId().equals(item2.getId())) {
                                // The replacement row keeps the old entry's position value, so the
                                // row's original index is preserved. The list size stays the same
                                // because set replaces in place.
                                items.set(i, new InvoiceItemEntry(item2, entry.position));
                            }
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            })
        );
    }

    /**
     * Refreshes the title count and switches the button pair: when every row is checked, Cancel
     * shows; otherwise Select All shows. With zero rows the test is 0 == 0, so Cancel shows.
     */
    private void refreshSelectionState() {
        int selectedCount = countSelected();
        topBar.setTitle(String.format(getString(R.string.eip_TitleInvoiceSelectedCount), selectedCount));

        if (selectedCount == items.size()) {
            cancelButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.VISIBLE);
        }
    }

    private void deleteInvoices(List<String> ids) {
        NewDeleteInvoicesRequest request = new NewDeleteInvoicesRequest();
        request.Ids = ids;
        request.DeleteType = 0;

        addDisposable(InvoiceApi2.getInstance().deleteInvoices(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<ApiResponseBase>(this) {
                    @Override
                    public void onSuccess(ApiResponseBase response) {
                        toastHelper.showRes(R.string.eip_success);

                        BundleKeys<Token> bundles = new BundleKeys<>();
                        bundles.value = new Token();
                        EventBus.getDefault().post(bundles);

                        if (ids.size() == items.size()) {
                            finish();
                            return;
                        }

                        for (int i = 0; i < items.size(); i++) {
                            InvoiceItemModel item = (InvoiceItemModel) ((InvoiceItemEntry) items.get(i)).invoice;
                            for (int j = 0; j < ids.size(); j++) {
                                String id = ids.get(j);
                                if (item.getId().equals(id)) {
                                    items.remove(i);
                                    i--;
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    /**
     * Always creates a fresh dialog from the current selection, so a dialog reopened after the
     * selection changes shows the new rows. The dialog is set to mode 2 before it is shown.
     */
    private void showSelectionDialog() {
        if (selectionDialog != null && selectionDialog.isShowing()) {
            selectionDialog.dismiss();
            selectionDialog = null;
        }

        selectionDialog = new FolderSelectDialog(this, getSelectedInvoices());
        selectionDialog.setMode(2);
        selectionDialog.show();
    }

    private List<InvoiceItemModel> copyList(List<InvoiceItemModel> items) {
        List<InvoiceItemModel> selectedList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            InvoiceItemModel item = items.get(i);
            selectedList.add(item);
        }
        return selectedList;
    }

    // status 1: being reimbursed, status 2: already reimbursed
    private boolean hasReimbursedItem(List<InvoiceItemModel> items) {
        // Stops at the first invoice whose status is 1 or 2. An empty list returns false.
        for (int i = 0; i < items.size(); i++) {
            InvoiceItemModel item = items.get(i);
            if (item.getStatus() == 1 || item.getStatus() == 2) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes the screen close without a transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Needs at least one checked invoice before it opens the folder dialog. The same dialog also
     * reopens when a CodeConstants event with state 2 arrives.
     */
    public void showShareDialog() {
        List<InvoiceItemModel> selectedList = getSelectedInvoices();

        if (selectedList.size() == 0) {
            toastHelper.showRes(R.string.eip_select_invoice_first);
            return;
        }

        showSelectionDialog();
    }

    @Override
    protected void initData() {
        super.initData();
        // Injection has to happen before pageName and selectedPosition are read, because it fills
        // both from the intent extras.
        ARouter.getInstance().inject(this);

        List<InvoiceItemModel> itemsCache = UserSession.getInstance().getInvoiceItems(pageName);
        // A null cache means the list has not been loaded. The screen calls finish, but the method
        // keeps going with an empty list and no preselection, so items and adapter are still
        // non-null for initView.
        if (itemsCache == null) {
            toastHelper.show("数据没有加载完成");
            finish();
            itemsCache = new ArrayList<>();
            selectedPosition = -1;
        }
        items = new ArrayList<>();
        for (int i = 0; i < itemsCache.size(); i++) {
            // Each entry records its index in the cache as its position; updateInvoices later
            // copies this value into replacement rows.
            InvoiceItemEntry item = new InvoiceItemEntry(itemsCache.get(i), i);
            items.add(item);
        }
        // Checks the row given by the position extra before the adapter is created. For example,
        // position 3 checks the fourth row, and the initial title then shows a count of 1.
        if (selectedPosition >= 0) {
            InvoiceItemEntry item = (InvoiceItemEntry) items.get(selectedPosition);
            item.checked = true;
            items.set(selectedPosition, item);
        }
        adapter = new InvoiceAdapter(items, pageName);
        adapter.setNewData(items);
        adapter.setSelectMode(true);
    }

    @Override
    public void initView() {
        Logger.log("selecteSwitch", selectedPosition);

        topBar = binding.topBar;

        recyclerView = binding.recyclerView;

        // The back button goes through the finish override, so it also closes without animation.
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Select All checks every row and switches the buttons right away. notifyDataSetChanged
        // also reaches refreshSelectionState through the observer registered below, which updates
        // the title count.
        selectAllButton = topBar.addRightTextButton("全选", QMUIViewHelper.generateViewId());
        selectAllButton.setTextColor(getResources().getColor(R.color.eipWhite));
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (InvoiceEntity item : items) {
                    InvoiceItemEntry entry = (InvoiceItemEntry) item;
                    entry.checked = true;
                }
                adapter.notifyDataSetChanged();
                cancelButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.GONE);
            }
        });

        cancelButton = topBar.addRightTextButton("取消", QMUIViewHelper.generateViewId());
        cancelButton.setTextColor(getResources().getColor(R.color.eipWhite));
        // Cancel unchecks every row. Through the same observer, the title count drops to 0.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (InvoiceEntity item : items) {
                    InvoiceItemEntry entry = (InvoiceItemEntry) item;
                    entry.checked = false;
                }
                adapter.notifyDataSetChanged();
                cancelButton.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.VISIBLE);
            }
        });
        // Cancel starts hidden even if every row is preselected. The observer only sets the pair's
        // visibility again on later data changes.
        cancelButton.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new InvoiceItemDecoration());
        recyclerView.scrollToPosition(selectedPosition);

        // Only onChanged and onItemRangeChanged are overridden. Both rerun refreshSelectionState,
        // so every notifyDataSetChanged in this screen keeps the title and buttons in step with
        // the checked flags.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshSelectionState();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                refreshSelectionState();
            }
        });


        // Hides the ll_move_folder entry of the bottom bar; the listener below still handles the
        // remaining entries by position.
        binding.bottomNavigatorView.findViewById(R.id.ll_move_folder).setVisibility(View.GONE);
        binding.bottomNavigatorView.setOnBottomNavigatorViewItemClickListener(new BottomNavigatorView.OnBottomItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // Each position from 0 to 5 calls one action method. Any other position
                    // matches no case and does nothing.
                    switch (position) {
                        case 0:
                            //用途
                            showPurposeDialog();
                            break;
                        case 1:
                            //归档
                            moveToFolder();
                            break;
                        case 2:
                            //报销
                            openReimburseWeb();
                            break;
                        case 3:
                            //打印
                            openPrintPreview();
                            break;
                        case 4:
                            //分享
                            showShareDialog();
                            break;
                        case 5:
                            //删除
                            deleteSelected();
                            break;
                    }
                }
            });

        // Sets the title once for the starting state, because the observer only fires on later
        // changes.
        int selectedCount = countSelected();
        topBar.setTitle(String.format(getString(R.string.eip_TitleInvoiceSelectedCount), selectedCount));
    }

    /**
     * Maps each invoice to its id in the same order. It does not filter by checked state, so
     * callers pass in the list they want.
     */
    public List<String> getInvoiceIds(List<InvoiceItemModel> selectedList) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < selectedList.size(); i++) {
            ids.add(selectedList.get(i).getId());
        }
        return ids;
    }

    /**
     * Needs at least one checked invoice, then opens InvoiceTypeSelector's picker with that
     * selection. Whatever list the picker returns through onItemsLoaded goes to updateInvoices;
     * the other two callbacks do nothing.
     */
    public void moveToFolder() {
        List<InvoiceItemModel> selectedList = getSelectedInvoices();

        if (selectedList.size() == 0) {
            toastHelper.showRes(R.string.eip_select_invoice_first);
            return;
        }

        InvoiceTypeSelector.showPersonChargeTypePicker(this, selectedList, new InvoiceListener() {
            @Override
            public void onItemsLoaded(List<InvoiceItemModel> items) {
                updateInvoices(items);
            }

            @Override
            public void onItemChecked(InvoiceItemModel item, boolean checked) {

            }

            @Override
            public void onItemCount(String msg, int count) {

            }
        });
    }


    /**
     * Uses the same empty-selection guard as the other bottom-bar actions, based on this screen's
     * checked flags, before anything is passed to InvoiceActionHelper.
     */
    public void deleteSelected() {
        List<InvoiceItemModel> selectedList = getSelectedInvoices();

        if (selectedList.size() == 0) {
            toastHelper.showRes(R.string.eip_select_invoice_first);
            return;
        }

        // InvoiceActionHelper decides from the adapter's selected rows whether deletion is blocked.
        // If it is, an alert lists the invoice states that cannot be deleted.
        if (InvoiceActionHelper.getInstance().hasEligibleItems(5, adapter.getSelectedItems())) {
            ShareUtils.showAlert(getContext(), "删除失败", "1.已报销或报销中的发票不能删除\n2.分享中的发票不能删除");
        } else {
            // Deletion goes through InvoiceActionHelper (confirm, then delete), not deleteInvoices,
            // and uses the adapter's selected rows rather than selectedList.
            InvoiceActionHelper.getInstance().showDeleteConfirm(InvoiceActionHelper.getInstance().getInvoiceItems(adapter.getSelectedItems()));
        }
    }

    /**
     * Opens a text dialog, and its confirm button applies the entered purpose to the selection.
     * When exactly one invoice is selected, its current purpose is prefilled.
     */
    public void showPurposeDialog() {
        List selectedList = getSelectedInvoices();

        if (selectedList.size() == 0) {
            toastHelper.showRes(R.string.eip_select_invoice_first);
            return;
        }

        View mView = View.inflate(this, R.layout.dialog_remarks_new1, null);
        EditText purpose = mView.findViewById(R.id.ed_remarks);

        // selectedList is built when the dialog opens. Rows checked or unchecked afterwards do not
        // change which invoices confirm updates.
        CommonDialog dialog = new ConfirmDialog(this)
                .setCustomView(mView)
                .setTitle("请输入用途备注")
                .setOnConfirmClickListener((view) -> {
                    applyPurpose(selectedList, purpose, view);
                })
                .build();
        dialog.show();
        dialog.requestInputFocus(purpose);

        if (selectedList.size() == 1) {
            InvoiceItemModel invoice = (InvoiceItemModel) selectedList.get(0);
            purpose.setText(invoice.getInvoicePurpose());
            // TextUtils.isEmpty covers both null and "", so length() is only read on a non-empty
            // purpose. For example, "abc" puts the cursor at 3, the end of the text.
            if (!TextUtils.isEmpty(invoice.getInvoicePurpose())) {
                purpose.setSelection(invoice.getInvoicePurpose().length());
            }
        }
    }

    /**
     * Runs on the main thread. A Tag value reloads the rows, a CodeConstants value with state 2
     * reopens the folder dialog, and any other value, including the Token this screen posts, is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BundleKeys bundleKeys) {
        if (bundleKeys.value instanceof Tag) {
            // items is cleared and refilled in place rather than replaced, so the adapter and
            // every method here keep working on the same list object.
            items.clear();
            // The switch also applies to later reads of pageName in this screen.
            pageName = InvoiceManageFragment3.class.getSimpleName();
            List<InvoiceItemModel> itemsCache = UserSession.getInstance().getInvoiceItems(pageName);
            for (int i = 0; i < itemsCache.size(); i++) {
                InvoiceItemEntry item = new InvoiceItemEntry(itemsCache.get(i), i);
                items.add(item);
            }
            adapter.notifyDataSetChanged();
        } else if (bundleKeys.value instanceof CodeConstants) {
            CodeConstants code = (CodeConstants) bundleKeys.value;
            if (code == null)
                return;
            // Only state 2 has a case; any other state is ignored.
            switch (code.getState()) {
                case 2:
                    showSelectionDialog();
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_multi_select;
    }

    /**
     * The base activity's toolbar is turned off; this screen's top bar comes from binding.topBar.
     */
    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }
}
