/*
 * Gives typed references to four views of this invite screen: a top bar, the QR code image, an
 * expiry label and a share button. The public constructor finds them in one mapBindings walk over
 * the root, and the private constructor casts each slot to its widget type. This binding neither
 * draws the code nor fills the label, and keeps no state beyond these references.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_invite_by_we_chat: the top bar, the invitation QR code with its expiry, and the share button.
 */
public class ActivityInviteByWeChatBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.qr_code_image, 2);
        viewIdMap.put(R.id.expire_time_text, 3);
        viewIdMap.put(R.id.share_button, 4);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final ImageView qrCodeImage;
    @NonNull
    public final TextView expireTimeText;
    @NonNull
    public final Button shareButton;

    public ActivityInviteByWeChatBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the mapped views at 1 to 4, with slot 0 unused.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private ActivityInviteByWeChatBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        this.qrCodeImage = (ImageView) bindings[2];
        this.expireTimeText = (TextView) bindings[3];
        this.shareButton = (Button) bindings[4];
        // Tags the root with this binding so it can be fetched from that view again.
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
