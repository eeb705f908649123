/*
 * Screen for renaming an invoice folder. The router injects folderModel, and initView uses it to
 * prefill the text box and the character counter. A text watcher keeps the counter, the clear
 * button and the save button in step with the text. Saving trims the name, writes it into
 * folderModel and sends an update request. The screen closes only when that request succeeds.
 */
package ltd.deepblue.eip.ui.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityFolderEditNameBinding;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.model.folder.InvoiceFolderModel;
import ltd.deepblue.eip.http.request.folder.UpdateFolderRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.RxSchedulers;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import api.FolderApi;

@Route(path = "/App/FolderEditName")
public class FolderEditNameActivity extends DataBindingActivity<ActivityFolderEditNameBinding> {

    /**
     * Intent extra name under which the serialized folder must be passed; the injector reads it.
     */
    public static final String ITEM_EXTRA_KEY = "item";

    @Autowired
    InvoiceFolderModel folderModel;

    private EditText nameEditText;

    private TextView countText;

    private View saveButton;

    /**
     * Makes the text box focusable and focused, then asks the window to show the soft keyboard, so
     * typing can begin as soon as the screen opens.
     */
    public static void requestInputFocus(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_folder_edit_name;
    }

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        // Sets folderModel from the intent. initView calls getName on it with no null check, so
        // the folder extra has to be present and parsable.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void initTopBar() {
        binding.topBar.setTitle("修改票夹名称");
        binding.topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton = binding.topBar.addRightTextButton("保存", QMUIViewHelper.generateViewId());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trims before checking, so a name made only of spaces is refused with a toast.
                // The watcher already disables the button in that case, so this is a second guard.
                String mName = nameEditText.getText().toString().trim();
                if (mName.length() == 0) {
                    toastHelper.show("票夹名称不能为空");
                    return;
                }
                // The shared model is changed before the request is sent, so it holds the new name
                // even if the request fails.
                folderModel.setName(mName);
                updateFolder(folderModel);
            }
        });
        // Starts disabled; the text watcher enables it once the text holds a non-blank character.
        saveButton.setEnabled(false);
    }

    @Override
    public void initView() {

        nameEditText = binding.nameEdit;
        countText = binding.countText;
        nameEditText.setText(folderModel.getName());
        nameEditText.setSelection(folderModel.getName().length());

        // The counter reads current length over 12, so a 5-character name shows 5/12.
        countText.setText(String.format("%s/12", folderModel.getName().length()));

        nameEditText.addTextChangedListener(new TextWatcher() {

            private String countStr = String.format("%s/12", 0);

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Shows how many characters are about to be replaced. afterTextChanged then
                // overwrites this with the full length, so the label settles on the current
                // length.
                countStr = String.format("%s/12", count);
                countText.setText(countStr);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    binding.clearButton.setVisibility(View.VISIBLE);
                } else {
                    binding.clearButton.setVisibility(View.GONE);
                }
                // Uses the same trimmed test as the click handler, so text of only spaces leaves
                // saving disabled.
                saveButton.setEnabled(s.toString().trim().length() != 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                countStr = String.format("%s/12", s.length());
                countText.setText(countStr);
            }
        });

        binding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting null text fires the watcher, which hides this button, disables saving
                // and shows 0/12.
                nameEditText.setText(null);
            }
        });

        requestInputFocus(this, nameEditText);
    }

    private void updateFolder(InvoiceFolderModel model) {
        UpdateFolderRequest request = new UpdateFolderRequest();
        request.setId(model.getId());
        request.setName(model.getName());
        ApiObserver<ApiResponseBase> observer = FolderApi.getService()
                .updateFolder(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<ApiResponseBase>(this) {
                    @Override
                    public void onSuccess(ApiResponseBase data) {
                        toastHelper.showRes(R.string.eip_success);
                        finish();
                    }
                });
        // Tracked with addDisposable. Only success is handled here, with a toast and finish;
        // errors go to ApiObserver's own handling.
        addDisposable(observer);
    }
}
