/*
 * Login-guarded click handler that logs the plus-button analytics event against the fragment's
 * activity and opens the functions-more route, the same action as the fragment's plus button and
 * empty view.
 */
package ltd.deepblue.eip.ui.fragment.main;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.analytics.MobclickAgent;

import ltd.deepblue.eip.utils.LoginRequiredClickListener;

class MoreClickListener extends LoginRequiredClickListener {
    final InvoiceManageFragment3 fragment;

    MoreClickListener(InvoiceManageFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValidClick(View v) {
        MobclickAgent.onEvent(fragment.getActivity(), "click", "发票-加号");
        ARouter.getInstance()
                .build("/App/FuntionsMore")
                .navigation();

    }
}
