package ltd.deepblue.eip.ui.activity.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.deepblue.eip.R;

/**
 * Base of the screens built on a data-binding layout. onCreate runs the hooks in this order:
 * injectRouteParams, the content view from getLayoutId (binding), the top bar (topBar, initTopBar),
 * initData, initView.
 */
public abstract class DataBindingActivity<B extends ViewDataBinding> extends BasicAnimActivity {

    /**
     * Null when the layout has no binding class, as for the screens that look their views up.
     */
    protected B binding;

    /**
     * The layout's QMUITopBar with id topbar, or null when there is none.
     */
    protected QMUITopBar topBar;

    /**
     * Key under which a screen caches its invoice list and names its page in requests.
     */
    protected final String pageName = getClass().getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @Autowired fields are filled before any view or data setup reads them.
        injectRouteParams();
        if (isFullScreenEnabled()) {
            QMUIStatusBarHelper.translucent(this);
        }
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        View bar = findViewById(R.id.topbar);
        if (bar instanceof QMUITopBar) {
            topBar = (QMUITopBar) bar;
        }
        if (isToolbarEnabled()) {
            initTopBar();
        }
        // Data first: the views attach the adapters and read the fields that initData prepares.
        initData();
        initView();
    }

    protected abstract int getLayoutId();

    /**
     * Screens with @Autowired fields call ARouter.getInstance().inject(this) here.
     */
    protected void injectRouteParams() {
    }

    /**
     * True draws the content under a transparent status bar.
     */
    protected boolean isFullScreenEnabled() {
        return false;
    }

    /**
     * False leaves the top bar as the layout has it: initTopBar is not called.
     */
    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean hasBackButton() {
        return false;
    }

    /**
     * Titles the bar with the screen's label and, when hasBackButton, adds a back button that
     * closes the screen.
     */
    protected void initTopBar() {
        if (topBar == null) {
            return;
        }
        topBar.setTitle(String.valueOf(getTitle()));
        if (hasBackButton()) {
            topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        }
    }

    protected void initData() {
    }

    protected void initView() {
    }

    /**
     * A closing screen shows no dialog, since its window is going away.
     */
    protected void showDialog(Dialog dialog) {
        if (!isFinishing()) {
            dialog.show();
        }
    }
}
