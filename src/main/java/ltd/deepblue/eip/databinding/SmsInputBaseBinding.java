/*
 * Abstract holder for the SMS input screen's views. A subclass passes views in a fixed order, and
 * this constructor keeps the get-code button, text field, clear controls, paste layout, list,
 * counter and top bar as public final fields.
 */
package ltd.deepblue.eip.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBar;

public abstract class SmsInputBaseBinding extends ViewDataBinding {
    // views
    @NonNull
    public final Button btnGetSms;
    @NonNull
    public final EditText editSms;
    @NonNull
    public final ImageView imgClear;
    @NonNull
    public final RelativeLayout layoutClear;
    @NonNull
    public final RelativeLayout layoutPaste;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView textCount;
    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final TextView txtClear;

    /**
     * Parameters are positional and several share a type. For example, swapping the two
     * RelativeLayout arguments would compile yet put the paste layout in layoutClear.
     */
    protected SmsInputBaseBinding(Object bindingComponent, View root, int localFieldCount
            , Button btnGetSms
            , EditText editSms
            , ImageView imgClear
            , ImageView imgPaste
            , ImageView imgSms
            , RelativeLayout layoutClear
            , RelativeLayout layoutPaste
            , RecyclerView recyclerView
            , TextView textCount
            , TextView textPaste
            , QMUITopBar topBar
            , TextView txtClear
    ) {
        super(bindingComponent, root, localFieldCount);
        this.btnGetSms = btnGetSms;
        this.editSms = editSms;
        this.imgClear = imgClear;
        this.layoutClear = layoutClear;
        this.layoutPaste = layoutPaste;
        this.recyclerView = recyclerView;
        this.textCount = textCount;
        this.topBar = topBar;
        this.txtClear = txtClear;
    }

}
