/*
 * Builds a profile-tab row in code: a vertical container holds a 16dp-padded horizontal strip with
 * a 22dp icon and a name that takes the rest of the width. bind fills the strip from a config
 * action item. For the myEnterprise item it adds a badge and hands it to the fragment. Taps go
 * through the login-required listener, which logs an analytics event and then calls the shared
 * renderer.
 */
package ltd.deepblue.eip.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceListRenderer;
import ltd.deepblue.eip.ui.fragment.main.MyInfoFragment;
import ltd.deepblue.eip.utils.LoginRequiredClickListener;
import ltd.deepblue.eip.utils.glide.ImageLoader;

import q.rorbin.badgeview.QBadgeView;

/**
 * One row of the "me" tab: the config item's icon and name. A tap runs the item's action for a
 * signed-in user. The "myEnterprise" row carries the fragment's badge.
 */
public class FragmentMeItemView extends LinearLayout {
    public final LinearLayout contentLayout;
    private final ImageView iconView;
    private final TextView nameView;

    public FragmentMeItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = dp(16);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setPadding(padding, padding, padding, padding);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 10dp gap is a margin on the strip, so it lies outside the clickable area.
        contentParams.setMargins(0, dp(10), 0, 0);
        addView(contentLayout, contentParams);

        iconView = new ImageView(context);
        contentLayout.addView(iconView, new LayoutParams(dp(22), dp(22)));
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams nameParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        nameParams.setMargins(padding, 0, 0, 0);
        contentLayout.addView(nameView, nameParams);
    }

    public void bind(final UIActionItem item, MyInfoFragment fragment) {
        nameView.setText(item.Name);
        ImageLoader.load(iconView, item.Image);
        // A badge is added on every bind of this item, and the fragment's badge field points to
        // the newest one.
        if ("myEnterprise".equals(item.Code)) {
            QBadgeView badge = new QBadgeView(getContext());
            contentLayout.addView(badge, new LayoutParams(dp(24), dp(24)));
            fragment.badge = badge;
        }
        contentLayout.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                // The event label joins a fixed prefix and the item name, so each row is counted
                // separately.
                MobclickAgent.onEvent(getContext(), "click", "我的-" + item.Name);
                InvoiceListRenderer.INSTANCE.onActionItemClick(item, v);
            }
        });
    }

    private int dp(int value) {
        // Turns dp into pixels with the current density and truncates; 16dp at density 2.75 gives
        // 44.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
