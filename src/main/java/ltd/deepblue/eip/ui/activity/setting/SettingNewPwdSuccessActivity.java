/*
 * Shows a password-set confirmation screen where both the back button and the login button just
 * close it with finish().
 */
package ltd.deepblue.eip.ui.activity.setting;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import ltd.deepblue.eip.ui.activity.base.BasicAnimActivity;
import ltd.deepblue.print.R;

public class SettingNewPwdSuccessActivity extends BasicAnimActivity {
	private ImageButton backButton;
	private Button loginButton;

	private void bindListeners() {
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		this.loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initViews() {
		this.backButton = findViewById(R.id.btn_back);
		this.loginButton = findViewById(R.id.btn_login_right_now);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById looks up views in it.
		setContentView(R.layout.activity_setting_new_pwd_success);
		this.initViews();
		this.bindListeners();
	}
}
