/*
 * Shows the stored server address in an edit box. Save trims it, rejects empty text with a toast,
 * and stores it. It then rebuilds and clears the API client instances so later requests go to the
 * new address, and closes the page.
 */
package ltd.deepblue.eip.ui.activity;

import android.text.TextUtils;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.sharedpreference.UrlPreference;

/**
 * Developer page: shows the server address the app talks to and lets it be changed.
 */
public class DevActivity extends DataBindingActivity<ViewDataBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dev;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initView() {
        EditText urlEdit = findViewById(R.id.et_base_url);
        urlEdit.setText(UrlPreference.getInstance().getUrl());
        findViewById(R.id.btn_save_url).setOnClickListener(v -> {
            String url = urlEdit.getText().toString().trim();
            // Text of only spaces becomes empty after trim and is rejected here, so no empty
            // address is stored.
            if (TextUtils.isEmpty(url)) {
                toastHelper.showRes(R.string.eip_dev_url_empty);
                return;
            }
            UrlPreference.getInstance().setUrl(url);
            // Both calls follow setUrl so the rebuilt client reads the address just saved.
            ApiClientManager.getInstance().rebuildClient(true);
            ApiClientManager.getInstance().clearInstances();
            finish();
        });
    }
}
