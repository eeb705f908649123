/*
 * Gives the secure-mailbox result screen typed access to its trust image, email text and two
 * buttons. Construction runs in two steps: mapBindings collects views by id into a five-slot
 * array, and the private constructor casts slots 1 to 4 into the public fields. Nothing is
 * data-bound, so executeBindings has nothing to apply and no binding is ever pending.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ltd.deepblue.print.R;

/**
 * Binding of activity_secure_mail_box_real.
 */
public class ActivitySecureMailBoxRealBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.img_trust, 1);
        viewIdMap.put(R.id.txt_safe_email, 2);
        viewIdMap.put(R.id.btn_send_to_mail, 3);
        viewIdMap.put(R.id.btn_set_primary_linkman, 4);
    }

    @NonNull
    public final ImageView mImgTrust;
    @NonNull
    public final TextView mTxtSafeEmail;
    @NonNull
    public final Button mBtnSendToMail;
    @NonNull
    public final Button mBtnSetPrimaryLinkman;

    public ActivitySecureMailBoxRealBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private ActivitySecureMailBoxRealBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 as the last super argument means no observable fields are tracked, which is
        // why nothing can later mark this binding dirty.
        super(bindingComponent, root, 0);
        this.mImgTrust = (ImageView) bindings[1];
        this.mTxtSafeEmail = (TextView) bindings[2];
        this.mBtnSendToMail = (Button) bindings[3];
        this.mBtnSetPrimaryLinkman = (Button) bindings[4];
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
