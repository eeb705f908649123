/*
 * Shows the "Me" tab: the user's avatar, nickname and phone number, a membership entry, and a list
 * of item rows built from the UI action configuration. onCreateView inflates the layout, binds the
 * views and then builds the listeners and the configured rows, so the views must be bound before
 * setupListeners runs. refreshUserInfo fills the header from UserSession and then asks the
 * enterprise API for statistics. When users are applying, it shows a red dot on this fragment's
 * badge and on the host activity's navigation tab. The refresh runs on every resume and on
 * EventBus enterprise or user change events.
 */
package ltd.deepblue.eip.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.http.request.enterprise.GetEnterpriseStatisticsRequest;
import ltd.deepblue.eip.http.response.UserInfoModel;
import ltd.deepblue.eip.http.response.enterprise.GetEnterpriseStatisticsResponse;
import ltd.deepblue.eip.ui.activity.EipMainActivity;
import ltd.deepblue.eip.ui.activity.setting.MemberShipActivity;
import ltd.deepblue.eip.ui.activity.setting.UserInfoActivity;
import ltd.deepblue.eip.ui.fragment.base.BaseFragment;
import ltd.deepblue.eip.utils.LoginRequiredClickListener;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.FragmentMeItemView;

import logging.Logger;

import app.constant.BundleKeys;
import app.constant.UserChanged;
import app.constant.EnterpriseChanged;

import api.EnterpriseApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

public class MyInfoFragment extends BaseFragment {
    /**
     * Put in front of the analytics event label so that clicks from this screen share one naming
     * scheme.
     */
    private final String eventLabelPrefix = "我的-";
    /**
     * Public and may stay null; refreshUserInfo only touches it after a null check.
     */
    public QBadgeView badge;
    private QMUITopBar topBar;
    private TextView usernameText;
    private TextView accountText;
    private ImageView headImage;
    private RelativeLayout userInfoLayout;
    private ConstraintLayout memberShipLayout;
    private LinearLayout containerView;
    private View rootView;
    /**
     * Assigned from the session on each refresh once a token exists, even when a later guard
     * returns early.
     */
    private UserInfoModel userInfo;

    /**
     * Returning true opts this fragment into EventBus, which the onEvent subscriber needs.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }


    private void onBackClick(View view) {
        activity.finish();
    }

    /**
     * Caches view references from the inflated layout. setupListeners and refreshUserInfo use them
     * without null checks, so this must run first.
     */
    private void bindViews(View rootView) {
        topBar = (QMUITopBar) rootView.findViewById(R.id.topbar);
        topBar.setTitle(R.string.eip_my);
        topBar.setBottomDividerAlpha(0);//控制顶部应用条下面一条线
        usernameText = (TextView) rootView.findViewById(R.id.tv_username);
        accountText = (TextView) rootView.findViewById(R.id.tv_account);
        headImage = (ImageView) rootView.findViewById(R.id.iv_head);
        userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_info);
        memberShipLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_member_ship);
        containerView = (LinearLayout) rootView.findViewById(R.id.mContainerView);
    }

    /**
     * 初始化控件的值
     */
    private void setupListeners() {
        // Opening user info also records a "click" analytics event whose label is the prefix plus
        // the localized item name.
        userInfoLayout.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                MobclickAgent.onEvent(getActivity(), "click", eventLabelPrefix + getString(R.string.eip_mobclickEvent_MyInfo));
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        });
        memberShipLayout.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                Intent intent = new Intent(getActivity(), MemberShipActivity.class);
                startActivity(intent);
            }
        });

        // Looks up the "Me" configuration node. Each child with an empty Code adds each of its own
        // children as a row. A child coded "myUserInfoGroup" makes the header visible, and any
        // other code has no effect.
        UIActionItem uIActionItem = UIActionConfigManager.INSTANCE.findItemByUiType("Me");
        List<UIActionItem> childAuthItemList = uIActionItem.Childs;
        for (UIActionItem childItem : childAuthItemList) {
            String code = childItem.Code;
            if (TextUtils.isEmpty(code)) {//编码为空，添加到VIEW
                for (int i = 0; i < childItem.Childs.size(); i++) {
                    UIActionItem leafAuthItem = childItem.Childs.get(i);
                    FragmentMeItemView itemView = new FragmentMeItemView(getActivity());
                    itemView.bind(leafAuthItem, this);
                    containerView.addView(itemView);
                }

            } else {
                if (code.equals("myUserInfoGroup")) {
                    userInfoLayout.setVisibility(View.VISIBLE);
                }
            }
            // While the header stays hidden, the first row's content margins are set to zero so
            // the list starts flush at the top. This runs after each configuration child, so it
            // applies as soon as a row exists.
            if (userInfoLayout.getVisibility() == View.GONE && containerView.getChildCount() > 0) {
                FragmentMeItemView itemView0 = (FragmentMeItemView) containerView.getChildAt(0);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView0.contentLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                itemView0.contentLayout.setLayoutParams(layoutParams);
            }
            Logger.d("mContainerView", containerView.getChildCount());
        }
    }

    /**
     * 初始化用户信息
     */
    public void refreshUserInfo() {
        // Each guard below returns silently. For example, with no token nothing in the header
        // changes, and whatever was shown before stays on screen.
        UserSession userSession = UserSession.getInstance();
        if (getActivity() == null) return;
        if (TextUtils.isEmpty(userSession.getToken())) return;
        userInfo = userSession.getUserInfo();
        if (userSession.getUserId() == null) return;
        if (userSession.getUserInfo() == null) return;
        String userName = userSession.getUserInfo().getNickName();
        ImageLoader.loadImage(headImage, userSession.getUserInfo().getPictureIcon());
        usernameText.setText(userName);

        // Shows the mobile number only for a verified phone; otherwise it shows a "phone not
        // bound" text.
        if (userSession.getUserInfo().VerifiedPhone && userSession.getUserInfo().VerifiedPhone) {
            accountText.setText(userSession.getUserInfo().MobilePhone);
        } else {
            accountText.setText("未绑定手机");
        }
        /**
         * 获取企业统计信息，有申请用户时显示小红点
         */
        EnterpriseApi.getService().getEnterpriseStatistics(new GetEnterpriseStatisticsRequest())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GetEnterpriseStatisticsResponse>() {
                    @Override
                    public void onSuccess(GetEnterpriseStatisticsResponse response) {
                        // Casts the host to EipMainActivity, so the fragment must be attached to
                        // that activity when the response arrives.
                        EipMainActivity eipMainActivity = (EipMainActivity) activity;
                        // Any positive apply count, such as 3, shows a plain dot and not the
                        // number. A null response or a count of zero hides both the badge and the
                        // tab hint.
                        if (response != null && response.getApplyUserCount() > 0) {
                            if (badge != null) {
                                badge.setBadgeNumber(-1);//显示小红点，不显式数字
                            }
                            eipMainActivity.getNavigationBar().setHintPoint(eipMainActivity.getMeTabIndex(), true);
                        } else {
                            if (badge != null) {
                                badge.setBadgeNumber(0);//隐藏小红点
                            }
                            eipMainActivity.getNavigationBar().clearHintPoint(eipMainActivity.getMeTabIndex());
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_my_info1, container, false);
        bindViews(rootView);
        setupListeners();
        return rootView;
    }

    /**
     * Runs on the main thread because it updates views. Only EnterpriseChanged and UserChanged payloads trigger a
     * refresh; other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BundleKeys bundleKeys) {
        // A null value fails both instanceof checks and is ignored like any other payload.
        if (bundleKeys.value instanceof EnterpriseChanged || bundleKeys.value instanceof UserChanged) {
            refreshUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the header and red dot up to date after the user
        // returns from the user info or membership screens.
        if (getActivity() == null) return;
        refreshUserInfo();
    }
}
