/*
 * Shows the signed-in user's membership state and answers, for other screens, whether a feature is
 * allowed. initView asks the server about the Manager package and writes the result into one text
 * view. checkFeature goes through the shared FeatureChecker, which asks the server about the
 * feature and, on a refusal, prompts on the top screen. Companion.start opens this page from the
 * top activity, or from the application context when no activity is on top.
 */
package ltd.deepblue.eip.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import api.MembershipApi;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.requestmodel.GetMembershipPowerRequest;
import ltd.deepblue.eip.http.requestmodel.GetMembershipPowerResponse;
import ltd.deepblue.eip.http.requestmodel.GetMembershipRequest;
import ltd.deepblue.eip.http.requestmodel.GetMembershipResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;

/**
 * The membership page: shows whether the signed-in user holds the "Manager" membership. Members
 * are decided by the server alone; features behind membership ask it through checkFeature.
 */
public class MemberShipActivity extends DataBindingActivity<ViewDataBinding> {

    /**
     * FeatureChecker has no fields, so this one shared instance serves every caller of
     * checkFeature.
     */
    public static final FeatureChecker featureChecker = new FeatureChecker();

    private TextView stateText;

    public static void launch() {
        Companion.start();
    }

    /**
     * A static entry point, so callers need no instance of this screen; the answer comes back
     * later on the listener.
     */
    public static void checkFeature(String featureCode, Companion.MembershipCheckListener listener) {
        featureChecker.checkFeature(featureCode, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_ship;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initView() {
        // Looked up by id because the binding is typed only as ViewDataBinding.
        stateText = findViewById(R.id.tv_membership_state);
        GetMembershipRequest request = new GetMembershipRequest();
        request.PackageType = "Manager";
        addDisposable(MembershipApi.getInstance()
                .getMembership(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<GetMembershipResponse>() {
                    @Override
                    public void onSuccess(GetMembershipResponse response) {
                        if (response.IsMember) {
                            // A member with an empty ExpireDate gets the plain member text;
                            // otherwise the date is formatted into eip_membership_member_until.
                            stateText.setText(TextUtils.isEmpty(response.ExpireDate)
                                    ? getString(R.string.eip_membership_member)
                                    : getString(R.string.eip_membership_member_until, response.ExpireDate));
                        } else {
                            stateText.setText(R.string.eip_membership_none);
                        }
                    }
                }));
    }

    public static class Companion {
        public static void start() {
            // Starting from the top activity keeps the page in that task; the application context
            // is used only when no activity is on top.
            Context context = App.getInstance().getTopActivity();
            if (context == null) {
                context = App.getAppContext();
            }
            Intent intent = new Intent(context, MemberShipActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an activity, such as the application context.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        public interface MembershipCheckListener {
            void onMembershipChecked(boolean success);
        }
    }

    /**
     * Asks the server whether the user may use a feature. Anything but a positive answer (an
     * error included) reports false; a "no" from the server also shows the membership prompt on
     * the top screen, whose confirm button opens the membership page.
     */
    public static class FeatureChecker {
        public void checkFeature(String featureCode, Companion.MembershipCheckListener listener) {
            GetMembershipPowerRequest request = new GetMembershipPowerRequest();
            request.FeatureCode = featureCode;
            MembershipApi.getInstance()
                    .getMembershipPower(request)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseCallback<GetMembershipPowerResponse>() {
                        // Set once onSuccess has called the listener, so onFinish reports false
                        // only when no answer came.
                        private boolean answered;

                        @Override
                        public void onSuccess(GetMembershipPowerResponse response) {
                            answered = true;
                            // A refusal shows the prompt first and then reports; either way the
                            // listener gets the server's HasPower.
                            if (!response.HasPower) {
                                showMembershipPrompt();
                            }
                            listener.onMembershipChecked(response.HasPower);
                        }

                        @Override
                        protected void onFinish() {
                            if (!answered) {
                                listener.onMembershipChecked(false);
                            }
                        }
                    });
        }

        private static void showMembershipPrompt() {
            android.app.Activity top = App.getInstance().getTopActivity();
            // With no top screen, or one that is closing, the prompt is skipped; the listener is
            // still told false.
            if (top == null || top.isFinishing()) {
                return;
            }
            new ConfirmDialog(top)
                    .setTitle(R.string.eip_membership_prompt_title)
                    .setMessage(top.getString(R.string.eip_membership_prompt_message))
                    .setConfirmButton(top.getString(R.string.eip_membership_prompt_open), v -> Companion.start())
                    .create()
                    .show();
        }
    }
}
