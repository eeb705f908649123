/*
 * Creates a folder from a name typed into one field and tells other screens about it. initData
 * injects the routed sourceType extra, initTopBar adds the back and save buttons, and initView
 * wires the name field, counter and clear button. The name watcher uses saveButton, so initTopBar
 * must have created it before any text change. Saving trims the name and calls createFolder; on
 * success it posts a BundleKeys carrying CodeConstants(sourceType) on the default EventBus, which
 * FolderEditActivity reloads on, and then closes.
 */
package ltd.deepblue.eip.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.umeng.analytics.MobclickAgent;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityFolderEditNameBinding;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.request.folder.CreateFolderRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.RxSchedulers;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import app.constant.BundleKeys;
import app.constant.CodeConstants;

import api.FolderApi;

@Route(path = "/App/FolderAdd")
public class FolderAddActivity extends DataBindingActivity<ActivityFolderEditNameBinding> {

    /**
     * Set from the intent extra under sourceTypeKey when initData runs the ARouter injector, and
     * stays 0 if the extra is absent; it is only forwarded in the success event.
     */
    @Autowired
    public int sourceType = 0;
    public static final String sourceTypeKey = "mSourceType";

    private EditText nameInput;
    private TextView saveButton;
    private TextView nameCountText;

    /**
     * Checks the raw length but sends the trimmed name, so "  Trip " is saved as "Trip";
     * whitespace-only names don't get here, because the watcher keeps the save button disabled.
     */
    private void onSaveClick(View v) {
        MobclickAgent.onEvent(v.getContext(), "click", "添加票夹-保存");
        String name = nameInput.getText().toString();

        if (name.length() == 0) {
            toastHelper.show("票夹名称不能为空");
            return;
        }
        createFolder(name.trim());
    }

    private void createFolder(String name) {
        CreateFolderRequest request = new CreateFolderRequest();
        request.setName(name);

        addDisposable(FolderApi.getService().createFolder(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<ApiResponseBase>(this) {
                    @Override
                    protected void showMessage(String msg) {
                        super.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(ApiResponseBase data) {
                        FolderAddActivity.this.toastHelper.showRes(R.string.eip_success);
                        // Wraps sourceType in CodeConstants inside BundleKeys;
                        // FolderEditActivity's subscriber reloads its list when it sees that value
                        // type.
                        BundleKeys keys = new BundleKeys();
                        keys.value = new CodeConstants(sourceType);
                        org.greenrobot.eventbus.EventBus.getDefault().post(keys);
                        FolderAddActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    /**
     * Makes the field focusable and focused, and asks the window to keep the soft keyboard
     * visible; it works only on the activity and field passed in.
     */
    public static void focusAndShowKeyboard(Activity activity, EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        ARouter.getInstance().inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_folder_edit_name;
    }

    @Override
    protected void initTopBar() {
        binding.topBar.setTitle("添加票夹");
        binding.topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton = binding.topBar.addRightTextButton("保存", QMUIViewHelper.generateViewId());
        // getColor with a theme needs API 23, so older devices keep the button's default text
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            saveButton.setTextColor(getResources().getColor(R.color.white, getTheme()));
        }
        saveButton.setOnClickListener(this::onSaveClick);
        // Starts disabled because the field is empty; the name watcher enables it once the trimmed
        // text is non-empty.
        saveButton.setEnabled(false);
    }

    @Override
    public void initView() {
        nameInput = binding.nameEdit;
        nameCountText = binding.countText;
        nameCountText.setText("0/12");
        // Keeps the "n/12" counter in step with the text: afterTextChanged writes the final
        // length, so typing "abc" shows 3/12. The 12 is only displayed here, not enforced.
        nameInput.addTextChangedListener(new TextWatcher() {
            String str = String.format("%s/12", 0);

            @Override
            public void afterTextChanged(Editable s) {
                str = String.format("%s/12", s.length());
                nameCountText.setText(str);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                str = String.format("%s/12", count);
                nameCountText.setText(str);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    binding.clearButton.setVisibility(View.VISIBLE);
                } else {
                    binding.clearButton.setVisibility(View.GONE);
                }
                // Enables save only when the name has non-space text, so "   " keeps it disabled
                // while the clear button still shows.
                saveButton.setEnabled(s.toString().trim().length() != 0);
            }
        });

        binding.clearButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing fires the watcher, which hides the clear button, disables save
                        // and resets the counter to 0/12.
                        nameInput.setText(null);
                    }
                });
        focusAndShowKeyboard(this, nameInput);
    }
}
