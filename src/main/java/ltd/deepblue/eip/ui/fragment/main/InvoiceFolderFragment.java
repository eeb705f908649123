/*
 * Shows the invoice folders in a drawer panel, lets the user switch between them, and opens the
 * add and edit screens. initData builds the adapter over an initially empty list. initView wires
 * the buttons and title bar, binds the recycler view and starts loadFolders, whose server response
 * replaces the list and tries to keep the previously selected folder by id. EventBus messages
 * trigger a reload, or move the selection when the selected folder was deleted. Both the
 * host-activity lookup and closing the drawer try EipMainActivity first and fall back to
 * InvoiceManageActivity.
 */
package ltd.deepblue.eip.ui.fragment.main;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.FragmentInvoiceFolderBinding;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.InvoiceFolderDao;
import ltd.deepblue.eip.http.model.folder.InvoiceFolderModel;
import ltd.deepblue.eip.http.request.folder.GetFoldersRequest;
import ltd.deepblue.eip.http.response.folder.GetFoldersResponse;
import ltd.deepblue.eip.ui.activity.EipMainActivity;
import ltd.deepblue.eip.ui.activity.InvoiceManageActivity;
import ltd.deepblue.eip.ui.adapter.itemdecoration.DrwerLayoutFolderDecoration;
import ltd.deepblue.eip.ui.adapter.recyclerview.FolderAdapter;
import ltd.deepblue.eip.ui.fragment.base.DataBindingFragment;
import ltd.deepblue.eip.utils.DensityUtils;
import ltd.deepblue.eip.utils.RxSchedulers;

import app.constant.CodeConstants;
import app.constant.BundleKeys;

import app.message2.StringListHolder;

import events.FolderEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvoiceFolderFragment extends DataBindingFragment<FragmentInvoiceFolderBinding> {

    FolderAdapter folderAdapter;
    /**
     * Obtained in onAttach from whichever host activity is present, then handed to the adapter in
     * initData.
     */
    InvoiceManageFragment3 invoiceManageFragment;
    RecyclerView recyclerView;

    /**
     * Reassigned on every successful load, so index-based reads always refer to the most recently
     * loaded list.
     */
    List<InvoiceFolderModel> folders;
    /**
     * Position in folders of the selected entry, kept alongside the adapter's own selected
     * position.
     */
    private int selectedIndex = 0;

    /**
     * Shared by all instances; selectDefaultFolder selects this position, which is the second
     * entry while it stays 1.
     */
    public static int defaultIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invoice_folder;
    }

    /**
     * A host that is not an EipMainActivity makes the cast throw, and the catch then closes the
     * drawer through the InvoiceManageActivity cast instead.
     */
    private void closeDrawer(){
        try {
            ((EipMainActivity) activity).getMDrawerLayout().closeDrawers();
        }catch (Exception e){
            ((InvoiceManageActivity) activity).getDrawerLayout().closeDrawers();
        }
    }

    private void loadFolders(){
        // The request asks for the two special entries "All" and "nofolder" alongside the ordinary
        // folders.
        List<String> specialFolders = new ArrayList<>();
        specialFolders.add("All");
        specialFolders.add("nofolder");
        GetFoldersRequest request = new GetFoldersRequest();
        request.setSpecialFolders(specialFolders);
        InvoiceFolderDao.getOrdinaryFolders(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GetFoldersResponse>() {
                    @Override
                    public void onSuccess(GetFoldersResponse data) {
                        // The selected folder is captured from the old list before it is replaced,
                        // so its id can be found again in the new one.
                        InvoiceFolderModel currentFolder;
                        if (folders.size() == 0) currentFolder = null;
                        else currentFolder = folders.get(selectedIndex);

                        folders = data.Folders;
                        folderAdapter.setNewData(folders);

                        // Re-selection is by id, not position. If the old selection was id "b" at
                        // index 3 and the new list has "b" at index 1, selectedIndex becomes 1. If
                        // the id is missing, the old index is reapplied unchanged.
                        if (currentFolder != null && !TextUtils.isEmpty(currentFolder.getId())){
                            for (int i=0; i<folders.size(); i++){
                                // Entries without an id can't match and are skipped.
                                if (TextUtils.isEmpty(folders.get(i).getId())) continue;

                                if (currentFolder.getId().equals(folders.get(i).getId())){
                                    selectedIndex = i;
                                    break;
                                }
                            }
                            folderAdapter.setSelectedPosition(selectedIndex);
                        }

                        // With two or fewer entries the edit button is disabled and its label
                        // greyed; otherwise it is enabled with the normal text colour.
                        if (folders.size() <= 2){
                            binding.editFolderButton.setEnabled(false);
                            binding.editFolderText.setTextColor(App.getAppContext().getResources().getColor(R.color.eip_gray3));
                        } else {
                            binding.editFolderButton.setEnabled(true);
                            binding.editFolderText.setTextColor(App.getAppContext().getResources().getColor(R.color.eip_text_color_3));
                        }
                    }
                });
    }

    private int getStatusBarHeight(Context context)
    {
        int result = 0;
        // Looks up the platform's status bar dimension by name; an identifier of 0 means it was
        // not found, and the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initTitleBar(){
        binding.topBar.addLeftImageButton(R.drawable.btn_switch1_, QMUIViewHelper.generateViewId()).setOnClickListener(this::onCloseClick);
        TextView buttonTitle = binding.topBar.addLeftTextButton("票夹管理", QMUIViewHelper.generateViewId());
        buttonTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        buttonTitle.setTextColor(getResources().getColor(R.color.eipWhite));
        ((RelativeLayout.LayoutParams)buttonTitle.getLayoutParams()).leftMargin = DensityUtils.dp2px(activity, -10);
        // Disabled so the title acts as a label rather than a clickable button.
        buttonTitle.setEnabled(false);
        buttonTitle.requestLayout();

        ViewGroup.LayoutParams layoutParams = binding.statusBarView.getLayoutParams();
        // From Lollipop up, the placeholder view is sized to the status bar height; on older
        // versions it is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            layoutParams.height = getStatusBarHeight(activity);
        } else {
            binding.statusBarView.setVisibility(View.GONE);
        }
        binding.statusBarView.requestLayout();
    }

    @Override
    protected void initView() {
        super.initView();
        // The close button and the title bar's switch icon log the same analytics event and both
        // close the drawer.
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "click", "票夹管理-关闭票夹管理页"
        );
                closeDrawer();
            }
        });
        binding.addFolderButton.setOnClickListener(InvoiceFolderFragment::onAddFolderClick);
        binding.editFolderButton.setOnClickListener(InvoiceFolderFragment::onEditFolderClick);
        initTitleBar();
        initRecyclerView();
        loadFolders();
    }

    private void initRecyclerView(){
        recyclerView = binding.folderRecyclerView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Attaches the adapter created in initData; the same instance is later refreshed through
        // setNewData.
        recyclerView.setAdapter(folderAdapter);
        recyclerView.addItemDecoration(new DrwerLayoutFolderDecoration());
    }

    @Override
    protected void initData() {
        super.initData();
        folders = new ArrayList<>();
        // The adapter is built over the empty list; loadFolders later swaps in the server data.
        folderAdapter = new FolderAdapter(folders, invoiceManageFragment);
        folderAdapter.setOnItemClickListener(this::onFolderItemClick);
    }

    private void onFolderItemClick(BaseQuickAdapter adapter, View view, int position){
        selectFolder(position);
    }

    /**
     * Static, so it relies only on the clicked view's context and on the global router and event
     * bus.
     */
    private static void onAddFolderClick(View v){
        MobclickAgent.onEvent(v.getContext(), "click", "票夹管理-添加"
        );
        ARouter.getInstance().build("/App/FolderAdd").navigation();
        // The invoice list leaves select mode (state 1) while the add screen opens.
        EventBus.getDefault().post(new CodeConstants(1));
    }

    private void onCloseClick(View v){
        MobclickAgent.onEvent(v.getContext(), "click", "票夹管理-关闭票夹管理页"
        );
        closeDrawer();
    }

    /**
     * Mirrors onAddFolderClick but routes to the edit screen.
     */
    private static void onEditFolderClick(View v){
        MobclickAgent.onEvent(v.getContext(), "click", "票夹管理-编辑"
        );
        ARouter.getInstance().build("/App/FolderEdit").navigation();
        EventBus.getDefault().post(new CodeConstants(1));
    }

    public static InvoiceFolderFragment newInstance(){
        InvoiceFolderFragment fragment = new InvoiceFolderFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void selectFolder(int position){
        MobclickAgent.onEvent(getContext(), "click", "票夹管理-切换票夹");

        // The adapter is fully redrawn so the old and new selected rows both repaint.
        folderAdapter.setSelectedPosition(position);
        folderAdapter.notifyDataSetChanged();

        Logger.debug("asdadsad", position);
        closeDrawer();
        // selectedIndex is compared before it is overwritten, so the list is told to leave select
        // mode only when the selection actually changes. Tapping the current folder just closes
        // the drawer.
        if (selectedIndex != position){
            EventBus.getDefault().post(new CodeConstants(1));
        }
        selectedIndex = position;
    }

    public void selectFirstFolder(){
        // Selects position 0, the first entry of the loaded list.
        selectFolder(0);
    }

    public void selectDefaultFolder(){
        selectFolder(defaultIndex);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Same fallback as closeDrawer: a failing cast to EipMainActivity falls through to
            // InvoiceManageActivity.
            invoiceManageFragment = ((EipMainActivity) activity).getMInvoiceManageFragment();
        }catch (Exception e){
            invoiceManageFragment = ((InvoiceManageActivity) activity).getManageFragment();
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BundleKeys event){
        // Folders are reloaded when the event carries a CodeConstants value or the sync's
        // FolderEvent; other BundleKeys events are ignored.
        if (event.value instanceof CodeConstants || event.value instanceof FolderEvent){
            loadFolders();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringListHolder holder){
        // The adapter's selected position is read first, since it may differ from selectedIndex
        // after a click.
        selectedIndex = folderAdapter.getSelectedPosition();

        boolean currentFolderDeleted = false;
        // holder.items is compared against folder ids; a match means the selected folder is among
        // them.
        for (int i=0; i<holder.items.size(); i++){
            if (folders.get(selectedIndex).getId().equals(holder.items.get(i))){
                currentFolderDeleted = true;
                break;
            }
        }
        // When the selected folder is unaffected, nothing changes and no reload happens here.
        if (!currentFolderDeleted)
            return;
        //如果删除后index越界, 则取剩余的最后一项
        selectedIndex = Math.min(selectedIndex, folders.size() - holder.items.size() - 1);
        folderAdapter.setSelectedPosition(selectedIndex);
        // loadFolders then captures the entry at the clamped index in the still-unrefreshed list
        // and looks for its id in the reloaded one.
        loadFolders();
    }
}
