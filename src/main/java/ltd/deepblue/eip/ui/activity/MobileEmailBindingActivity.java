package ltd.deepblue.eip.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.response.UserItem;
import ltd.deepblue.eip.ui.activity.base.BasicAnimActivity;
import ltd.deepblue.eip.utils.user.UserSession;

/**
 * Shows the mobile number (extra "mode" 0) or e-mail (mode 1) bound to the account, with a button
 * that opens ChangeMobileEmailActivity to change it.
 */
public class MobileEmailBindingActivity extends BasicAnimActivity {

    private int mode = 0;
    private TextView accountText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_email_binding);
        mode = getIntent().getIntExtra("mode", 0);
        TextView titleView = findViewById(R.id.tv_title);
        accountText = findViewById(R.id.tv_account);
        Button changeButton = findViewById(R.id.btn_change);
        titleView.setText(mode == 0 ? "已绑定手机号" : "已绑定邮箱");
        changeButton.setText(mode == 0 ? R.string.eip_change_mobile : R.string.eip_change_email);
        changeButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, ChangeMobileEmailActivity.class);
            intent.putExtra("mode", mode);
            intent.putExtra("is_add", 0);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on return, so a change made in ChangeMobileEmailActivity shows at once.
        UserItem user = UserSession.getInstance().getUserInfo();
        accountText.setText(mode == 0 ? user.getMobilePhone() : user.getEmail());
    }
}
