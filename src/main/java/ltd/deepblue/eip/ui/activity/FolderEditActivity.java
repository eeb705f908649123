/*
 * Shows the user's ordinary folders in a list that can be reordered by dragging up or down, and
 * saves the new order when the user leaves. initData creates the empty folders list and the
 * adapter, which initRecyclerView needs before it attaches the drag helper; loadFolders then
 * replaces the list with the server's folders. Leaving by the top-bar back button or by system
 * back turns folders into a reversed id list and sends it with updateFoldersSort, and the screen
 * closes once that request finishes. EventBus events reload the list while the screen is open.
 */
package ltd.deepblue.eip.ui.activity;

import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityFolderEditBinding;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.InvoiceFolderDao;
import ltd.deepblue.eip.http.model.folder.InvoiceFolderModel;
import ltd.deepblue.eip.http.request.folder.GetFoldersRequest;
import ltd.deepblue.eip.http.request.folder.UpdateFoldersSortRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.folder.GetFoldersResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.itemdecoration.FolderEditDecoration;
import ltd.deepblue.eip.ui.adapter.recyclerview.FolderEditAdapter;
import ltd.deepblue.eip.utils.RxSchedulers;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.message2.StringListHolder;

import events.FolderEvent;

import app.constant.BundleKeys;
import app.constant.CodeConstants;

import api.FolderApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/App/FolderEdit")
public class FolderEditActivity extends DataBindingActivity<ActivityFolderEditBinding> {

    private RecyclerView recyclerView;

    private FolderEditAdapter adapter;
    private ItemTouchHelper touchHelper;
    private ItemDragAndSwipeCallback dragCallback;
    private List<InvoiceFolderModel> folders;

    /**
     * Attaches the touch helper, then allows only vertical drag moves and gives the helper to the
     * adapter so items can be dragged; swipe flags are not changed here.
     */
    private void initRecyclerView() {
        recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new FolderEditDecoration());
        dragCallback = new ItemDragAndSwipeCallback(adapter);
        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        dragCallback.setDragMoveFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        adapter.enableDragItem(touchHelper);
    }

    /**
     * An empty list skips the request and closes at once. Otherwise the screen closes from
     * onFinish rather than onSuccess, which ignores the response.
     */
    private void saveSortOrder(List<String> ids) {
        if (ids.size() == 0) {
            finish();
            return;
        }
        UpdateFoldersSortRequest request = new UpdateFoldersSortRequest();
        request.setIds(ids);

        addDisposable(FolderApi.getService().updateFoldersSort(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<ApiResponseBase>(this) {
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        FolderEditActivity.this.finish();
                    }

                    @Override
                    public void onSuccess(ApiResponseBase resp) {

                    }
                }));
    }

    private void loadFolders() {
        this.addDisposable(InvoiceFolderDao.getOrdinaryFolders(new GetFoldersRequest())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<GetFoldersResponse>() {
                    @Override
                    public void onSuccess(GetFoldersResponse resp) {
                        // Replaces the field with the response list, so the back handlers build
                        // ids from the list the adapter was last given.
                        folders = resp.Folders;
                        adapter.setNewData(folders);
                    }
                }));
    }

    @Override
    protected void initData() {
        super.initData();
        folders = new ArrayList<>();
        adapter = new FolderEditAdapter(folders);
    }

    @Override
    public void initView() {
        binding.topBar.setTitle("票夹管理").setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics()));
        binding.topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as onBackPressed: ids follow the current order and are then reversed, so a
                // displayed A, B, C is sent as C, B, A.
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < folders.size(); i++) {
                    ids.add(folders.get(i).getId());
                }
                Collections.reverse(ids);
                saveSortOrder(ids);
            }
        });

        initRecyclerView();
        loadFolders();
    }

    /**
     * Overrides system back without calling super, so the screen closes only through
     * saveSortOrder.
     */
    @Override
    public void onBackPressed() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < this.folders.size(); i++) {
            ids.add(this.folders.get(i).getId());
        }
        Collections.reverse(ids);
        saveSortOrder(ids);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_folder_edit;
    }

    /**
     * Reloads when a BundleKeys holding CodeConstants arrives, as FolderAddActivity posts after
     * creating a folder, or the sync's FolderEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BundleKeys keys) {
        // BundleKeys events with any other value type are ignored.
        if(keys.value instanceof CodeConstants || keys.value instanceof FolderEvent) {
            loadFolders();
        }
    }

    /**
     * Reloads on any StringListHolder, whatever it holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringListHolder evt) {
        loadFolders();
    }
}
