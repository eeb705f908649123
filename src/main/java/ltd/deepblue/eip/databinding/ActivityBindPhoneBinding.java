/*
 * Binds the phone screen's two areas into fields: the current-number block and the editing block
 * with tip, inputs and buttons. One mapBindings pass fills an 11-slot array from the ten ids. The
 * private constructor casts slots 1 to 10 in the order viewIdMap lists them, then marks the root
 * as owned by this binding. Which block is visible, and what the buttons do, is left to the
 * caller; this class only exposes the views.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_bind_phone: the current-number view with its change button, and the editor
 * (enterprise tip, phone, SMS code with its button, confirm).
 */
public class ActivityBindPhoneBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Slots 1 to 3 hold the current-number block and slots 4 to 10 the edit block, matching
        // the field order below.
        viewIdMap.put(R.id.mLayoutCurrentPhone, 1);
        viewIdMap.put(R.id.mTextCurrentPhone, 2);
        viewIdMap.put(R.id.mBtnChangePhone, 3);
        viewIdMap.put(R.id.mLayoutEditPhone, 4);
        viewIdMap.put(R.id.mTipTitle, 5);
        viewIdMap.put(R.id.mTipContent, 6);
        viewIdMap.put(R.id.mEditTextPhone, 7);
        viewIdMap.put(R.id.mEditTextCode, 8);
        viewIdMap.put(R.id.mBtnGetCode, 9);
        viewIdMap.put(R.id.mBtnConfirm, 10);
    }

    @NonNull
    public final LinearLayout mLayoutCurrentPhone;
    @NonNull
    public final TextView mTextCurrentPhone;
    @NonNull
    public final Button mBtnChangePhone;
    @NonNull
    public final LinearLayout mLayoutEditPhone;
    @NonNull
    public final TextView mTipTitle;
    @NonNull
    public final TextView mTipContent;
    @NonNull
    public final EditText mEditTextPhone;
    @NonNull
    public final EditText mEditTextCode;
    @NonNull
    public final Button mBtnGetCode;
    @NonNull
    public final Button mBtnConfirm;

    public ActivityBindPhoneBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the highest slot, 10, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, viewIdMap));
    }

    private ActivityBindPhoneBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mLayoutCurrentPhone = (LinearLayout) bindings[1];
        this.mTextCurrentPhone = (TextView) bindings[2];
        this.mBtnChangePhone = (Button) bindings[3];
        this.mLayoutEditPhone = (LinearLayout) bindings[4];
        this.mTipTitle = (TextView) bindings[5];
        this.mTipContent = (TextView) bindings[6];
        // Both inputs are cast to EditText; a layout that swaps either for another widget class
        // fails here when the screen is created.
        this.mEditTextPhone = (EditText) bindings[7];
        this.mEditTextCode = (EditText) bindings[8];
        this.mBtnGetCode = (Button) bindings[9];
        this.mBtnConfirm = (Button) bindings[10];
        // setRootTag stores this binding on the root view, so DataBindingUtil.getBinding(root) can
        // return it later.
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
