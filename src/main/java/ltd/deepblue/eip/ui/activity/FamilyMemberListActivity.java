/*
 * Shows the members of one family and lets the user rename members, remove members, add a member
 * or leave the family. The family comes from the routed intent, filled in by ARouter injection in
 * injectRouteParams, or, when that is absent, from a getFamily request made while the list is set
 * up. Deleting, leaving and renaming each go through FamilyApi. Deletes and the member-change
 * event reload the whole family, while a rename adopts the FamilyModel the server returns. List
 * positions index familyModel's member list, so the adapter's data and the model are always
 * replaced together.
 */
package ltd.deepblue.eip.ui.activity;

import android.graphics.Paint;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityFamilyMemberListBinding;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.FamilyMember;
import ltd.deepblue.eip.http.model.FamilyModel;
import ltd.deepblue.eip.http.requestmodel.DeleteFamilyMemberRequest;
import ltd.deepblue.eip.http.requestmodel.DeleteFamilyMemberResponse;
import ltd.deepblue.eip.http.requestmodel.GetFamilyRequest;
import ltd.deepblue.eip.http.requestmodel.GetFamilyResponse;
import ltd.deepblue.eip.http.requestmodel.UpdateFamilyMemberRequest;
import ltd.deepblue.eip.http.requestmodel.UpdateFamilyMemberResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.FamilyListAdapter;
import ltd.deepblue.eip.ui.adapter.TextListAdapter;
import ltd.deepblue.eip.ui.adapter.itemdecoration.BottomDecoration;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.view.ActionDialog;
import ltd.deepblue.eip.view.dialog.CommonDialog;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;

import event.FamilyChangeEvent;
import app.marker.FamilyMembersChangedEvent;

import api.FamilyApi;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/App/Family/FamilyMemberListActivity")
public class FamilyMemberListActivity extends DataBindingActivity<ActivityFamilyMemberListBinding> {
    /**
     * Extra key under which openAddMember passes the family Id to the add-member screen.
     */
    public static final String KEY_FAMILY_ID = "FamilyId";

    /**
     * Same string as the intent extra that the generated injector parses into familyModel.
     */
    public static final String KEY_FAMILY_MODEL = "mFamilyModel";

    /**
     * Set by ARouter.inject from the mFamilyModel extra. It stays null if that extra is missing or
     * no SerializationService exists; loadFamily and saveNickName later replace it with server
     * copies.
     */
    @Autowired
    public FamilyModel familyModel;

    /**
     * Created once in setupMemberList; the callbacks in loadFamily and saveNickName call
     * setNewData on it, so it has to exist before their responses arrive.
     */
    private FamilyListAdapter memberAdapter;

    /**
     * position must index familyModel's current member list, which is what the adapter shows.
     * After a successful delete the whole family is fetched again instead of removing the row
     * locally, so the list and the model stay in step.
     */
    private void deleteMember(int position) {
        DeleteFamilyMemberRequest request = new DeleteFamilyMemberRequest();
        request.FamilyId = familyModel.Id;
        request.UserId = familyModel.Members.get(position).UserId;
        addDisposable(FamilyApi.getService().deleteFamilyMember(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<DeleteFamilyMemberResponse>() {
                    @Override
                    public void onSuccess(DeleteFamilyMemberResponse data) {
                        toastHelper.show("删除成功");
                        loadFamily();
                    }
                }));
    }

    /**
     * Builds the vertical list with a bottom divider painted in the eip_invoice_line colour.
     * Without a routed model it starts with an empty adapter and fetches the family; with one it
     * shows that model's members directly.
     */
    private void setupMemberList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        if (familyModel == null) {
            memberAdapter = new FamilyListAdapter(null);
            loadFamily();
        } else {
            // A routed model that has no member list is treated as bad data: a toast is shown and
            // finish is requested.
            if (familyModel.getMembers()==null) {
                ToastUtils.getInstance().show("数据异常");
                finish();
            }
            memberAdapter = new FamilyListAdapter(familyModel.getMembers());
        }
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.eip_invoice_line));
        binding.recyclerView.addItemDecoration(new BottomDecoration(paint));
        binding.recyclerView.setAdapter(memberAdapter);
        // A long press leads to the nickname editor. Row 0 gets only that; any other row gets an
        // action sheet where index 0 renames and index 1 deletes. For example, long-pressing row 2
        // and choosing the second entry opens the delete confirmation for member 2.
        memberAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (position == 0) {
                showEditNickNameDialog(position);
            } else {
                ActionDialog actionDialog = new ActionDialog(this, R.style.dialog);
                actionDialog.setAdapter(new TextListAdapter((index, itemPosition) -> {
                    switch (index) {
                        case 0:
                            showEditNickNameDialog(position);
                            break;
                        case 1:
                            showDeleteMemberDialog(position);
                            break;
                    }
                    // The sheet is dismissed after the chosen follow-up dialog has been created
                    // and shown.
                    actionDialog.dismiss();
                }, position, new String[]{"修改名片", "删除成员"}));
                showDialog(actionDialog);
            }
            return false;
        });
    }

    /**
     * Confirm handler of the delete dialog; the clicked view is not used.
     */
    private void onDeleteMemberConfirmed(int position, View v) {
        deleteMember(position);
    }

    /**
     * Passes only the family Id. This screen's list is brought up to date by loadFamily, for
     * example through refreshList.
     */
    private void openAddMember(View v) {
        ARouter.getInstance().build("/App/Family/AddFamilyMemberActivity").withString(KEY_FAMILY_ID, familyModel.Id).navigation();
    }

    /**
     * Reuses the member-delete call with only FamilyId set and no UserId. On success it posts
     * FamilyChangeEvent for other subscribers, then closes this screen.
     */
    private void quitFamily(View v) {
        DeleteFamilyMemberRequest request = new DeleteFamilyMemberRequest();
        request.FamilyId = familyModel.Id;
        addDisposable(FamilyApi.getService().deleteFamilyMember(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<DeleteFamilyMemberResponse>() {
                    @Override
                    public void onSuccess(DeleteFamilyMemberResponse data) {
                        EventBus.getDefault().post(new FamilyChangeEvent());
                        FamilyMemberListActivity.this.finish();
                    }
                }));
    }

    /**
     * quitFamily runs only from the dialog's confirm button.
     */
    private void showQuitDialog(View v) {
        new ConfirmDialog(this).setTitle("提示")
                .setMessage("确定要从家庭里退出吗?")
                .setOnConfirmClickListener(this::quitFamily)
                .create().show();
    }

    /**
     * The trimmed text serves both as the emptiness check and as the value sent, so "  ab  " is
     * saved as "ab". A blank entry only shows the eip_name_hint2 message and sends no request.
     */
    private void saveNickName(EditText editText, int position, View view) {
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            UpdateFamilyMemberRequest request = new UpdateFamilyMemberRequest();
            request.FamilyId = familyModel.Id;
            request.UserId = ((FamilyMember) familyModel.getMembers().get(position)).UserId;
            request.NickName = editText.getText().toString().trim();
            // The member's current JoinStatus is copied so that the request changes only the
            // nickname.
            request.JoinStatus = familyModel.Members.get(position).JoinStatus;
            addDisposable(FamilyApi.getService().updateFamilyMember(request)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ResponseCallback<UpdateFamilyMemberResponse>() {
                        @Override
                        public void onSuccess(UpdateFamilyMemberResponse data) {
                            if (data.Data != null) {
                                toastHelper.show("修改成功");
                                // The server's full family replaces the local model, and the
                                // adapter gets the matching member list. When Data is null, both
                                // stay as they were.
                                familyModel = data.getData();
                                memberAdapter.setNewData(familyModel.getMembers());
                            }
                        }
                    }));
        } else {
            toastHelper.showRes(R.string.eip_name_hint2);
        }
    }

    /**
     * Requests the family with a GetFamilyRequest that sets no fields.
     */
    private void loadFamily() {
        addDisposable(FamilyApi.getService().getFamily(new GetFamilyRequest())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<GetFamilyResponse>() {
                    @Override
                    public void onSuccess(GetFamilyResponse data) {
                        // A null Data keeps the previous model, so a routed model survives an
                        // empty response.
                        if (data.Data != null) {
                            familyModel = data.Data;
                        }
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        if (familyModel != null&&familyModel.getMembers()!=null) {
                            memberAdapter.setNewData(familyModel.getMembers());
                        }else {
                            ToastUtils.getInstance().show("数据异常");
                            FamilyMemberListActivity.this.finish();
                        }
                    }
                }));
    }

    private void showDeleteMemberDialog(int position) {
        showDialog(new ConfirmDialog(this).setTitle("提示")
                .setMessage("确定要把Ta从家庭里删除吗?")
                .setOnConfirmClickListener(v -> onDeleteMemberConfirmed(position, v))
                .create());
    }

    /**
     * Prefills the field with the member's current nickname and places the cursor at its end.
     */
    private void showEditNickNameDialog(int position) {
        View tipView = View.inflate(getContext(), R.layout.dialog_nickname, null);
        String nameText = ((FamilyMember) familyModel.getMembers().get(position)).getNickName();
        EditText editText = (EditText) tipView.findViewById(R.id.ed_remarks);
        editText.setText(nameText);
        editText.setSelection(nameText.length());
        editText.setMaxLines(1);
        // Caps the nickname at 10 characters; setFilters replaces any filters the layout had set.
        InputFilter inputFilter = new InputFilter.LengthFilter(10) {
        };
        editText.setFilters(new InputFilter[]{inputFilter});
        CommonDialog dialog = new ConfirmDialog(getContext()).setTitle("修改名片")
                .setCustomView(tipView)
                .setOnConfirmClickListener(v -> saveNickName(editText, position, v))
                .create();
        // Focus is requested on the field before the dialog is shown.
        dialog.requestInputFocus(editText);
        showDialog(dialog);
    }

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        topBar.setTitle("家庭概况");
    }

    @Override
    public void initView() {
        binding.addMemberButton.setOnClickListener(this::openAddMember);
        binding.quitButton.setOnClickListener(this::showQuitDialog);
        setupMemberList();
    }

    /**
     * Any FamilyMembersChangedEvent event triggers a reload. It runs on the main thread because loadFamily's
     * callbacks update the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(FamilyMembersChangedEvent marker) {
        loadFamily();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_family_member_list;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
