/*
 * Holds the views of the invite QR screen as typed fields, so callers need no view lookups; a
 * concrete subclass passes them in already resolved from the inflated layout. The constructor
 * hands the root and local field count to ViewDataBinding first, then stores each view once, so
 * the fields are final and never reassigned.
 */
package ltd.deepblue.eip.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * Base of the invite QR layout's binding: the top bar, the QR code card with its description, and
 * the invite link row.
 */
public abstract class InviteQrBaseBinding extends ViewDataBinding {
    @NonNull
    public final CardView cardView;
    @NonNull
    public final ImageView imgQRCode;
    @NonNull
    public final ConstraintLayout layoutInviteLink;
    @NonNull
    public final TextView textView7;
    @NonNull
    public final TextView textView8;
    @NonNull
    public final QMUITopBar topbar;
    @NonNull
    public final TextView txtDescription;

    protected InviteQrBaseBinding(Object bindingComponent, View root, int localFieldCount
            , CardView cardView
            , ImageView imgQRCode
            , ConstraintLayout layoutInviteLink
            , TextView textView7
            , TextView textView8
            , QMUITopBar topbar
            , TextView txtDescription
    ) {
        super(bindingComponent, root, localFieldCount);
        this.cardView = cardView;
        this.imgQRCode = imgQRCode;
        this.layoutInviteLink = layoutInviteLink;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.topbar = topbar;
        this.txtDescription = txtDescription;
    }
}
