/*
 * Draggable list for editing invoice folders, where each row shows the folder name with a delete
 * button and a rename button. Delete first asks for confirmation in a ConfirmDialog, then sends a
 * DeleteFoldersRequest holding that folder's id. On success it posts a StringListHolder of the ids
 * on EventBus and does not remove the row itself, so subscribers must update the data. Rename
 * routes to "/App/FolderEditName" with the folder passed as "item".
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.model.folder.InvoiceFolderModel;
import ltd.deepblue.eip.http.request.folder.DeleteFoldersRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;

import app.message2.StringListHolder;

import api.FolderApi;

/**
 * 文件描述：编辑发票夹适配器
 */
public class FolderEditAdapter extends BaseItemDraggableAdapter<InvoiceFolderModel, BaseViewHolder> {

    /**
     * The same list object that is handed to the base adapter, so both refer to one data set.
     */
    List<InvoiceFolderModel> folders;

    public FolderEditAdapter(List<InvoiceFolderModel> data) {
        super(R.layout.item_recyclerview_folder_edit, data);
        folders = data;
    }

    /**
     * Accepts several ids, though rows pass only one. The ApiObserver is given the context of the
     * tapped view.
     */
    private void deleteFolders(List<String> ids, Context context) {
        DeleteFoldersRequest request = new DeleteFoldersRequest();
        request.setIds(ids);
        FolderApi.getService()
                .deleteFolders(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiObserver<ApiResponseBase>(context) {
                    @Override
                    public void onSuccess(ApiResponseBase data) {
                        // The event is posted only on success; after a failed request the list
                        // stays unchanged.
                        StringListHolder stringListHolder = new StringListHolder(ids);
                        EventBus.getDefault().post(stringListHolder);
                    }
                });
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceFolderModel item) {
        helper.setText(R.id.tv_name, item.getName());

        helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {

            // Wraps the single folder id in a list so it fits deleteFolders.
            private void deleteFolder(InvoiceFolderModel item, View view) {
                List<String> ids = new ArrayList<>();
                ids.add(item.getId());
                deleteFolders(ids, view.getContext());
            }

            @Override
            public void onClick(View v) {

                // Nothing is deleted unless the user confirms; the view passed to the confirm
                // callback supplies the context for the request.
                new ConfirmDialog(mContext)
                        .setContent("是否删除票夹？")
                        .setOnConfirmClickListener(view -> deleteFolder(item, view))
                        .setPositiveButton(R.string.eip_dialog_right_2, R.color.dialog_right_2)
                        .create()
                        .show();

            }
        });
        helper.setOnClickListener(R.id.iv_edit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the model object under key "item"; this adapter does not refresh the row
                // after navigating.
                ARouter
                        .getInstance()
                        .build("/App/FolderEditName")
                        .withObject("item", item)
                        .navigation();
            }
        });
    }
}
