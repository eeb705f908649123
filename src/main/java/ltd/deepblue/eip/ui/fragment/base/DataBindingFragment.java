package ltd.deepblue.eip.ui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the fragments built on a data-binding layout: onCreateView inflates getLayoutId into
 * binding, then onViewCreated runs initData and initView, once per view.
 */
public abstract class DataBindingFragment<B extends ViewDataBinding> extends BaseFragment {

    /**
     * Null until the view is first created.
     */
    protected B binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data first: the views attach the adapters and read the fields that initData prepares.
        initData();
        initView();
    }

    protected abstract int getLayoutId();

    protected void initData() {
    }

    protected void initView() {
    }
}
