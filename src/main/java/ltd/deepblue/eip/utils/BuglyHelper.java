/*
 * Configures the Bugly upgrade module through static Beta fields and then starts the SDK with
 * Bugly.init. The fields are assigned before init is called. The upgrade dialog uses its own
 * layout. Its close button finishes the hosting activity, except for upgrade type 2, where the
 * button is hidden. The upgrade state callbacks are left empty. The channel and device id reach
 * Bugly through the strategy object.
 */
package ltd.deepblue.eip.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.ui.activity.EipMainActivity;
import ltd.deepblue.eip.ui.activity.setting.SettingActivity;

/**
 * Bugly 初始化与升级配置
 */
public class BuglyHelper {
    /**
     * Read through getTag by the dialog listener's log calls.
     */
    private static final String TAG = "OooOOO";

    static String getTag() {
        return TAG;
    }

    public static void initBugly(Context context){
        Beta.autoInit = true;
        /**
         *  true表示初始化时自动检查升级
         *  false表示错过自动检查升级
         */
        Beta.autoCheckUpgrade = true;

        // Sets the delay before the automatic upgrade check runs after start-up.
        Beta.initDelay = 1000;
        Beta.largeIconId = R.mipmap.ic_launcher;
        Beta.smallIconId = R.mipmap.ic_launcher;
        Beta.defaultBannerId = R.mipmap.ic_launcher;
        /**
         *  设置sd卡的Download为更新资源存储目录
         */
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        /**
         * 已经确认过的弹窗在App下次启动自动检查更新时会再次显示
         */
        Beta.showInterruptedStrategy = true;
        Beta.enableNotification = true;
        /**
         * true表示App启动时自动检查fix补丁；false表示不会检查fix补丁；
         * 该设置必须在Bugly.init方法前调用
         */
        Beta.enableHotfix = false;

        // The upgrade dialog is shown only over these two activities.
        Beta.canShowUpgradeActs.add(EipMainActivity.class);
        Beta.canShowUpgradeActs.add(SettingActivity.class);
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;
        Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
            @Override
            public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {
                Log.d(BuglyHelper.getTag(), "upgradeInfo"+upgradeInfo.upgradeType);
                // upgrade_dialog must contain iv_close, or the setOnClickListener call below
                // throws.
                ImageView iv_close = view.findViewById(R.id.iv_close);
                iv_close.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Closing finishes the hosting context only when it is an Activity; for
                        // any other context the click has no effect.
                        if (context instanceof Activity){
                            ((Activity)context).finish();
                        }
                    }
                });
                // INVISIBLE keeps the button's space in the layout while hiding it.
                if(upgradeInfo.upgradeType == 2){
                    //如果类型是强制升级就不能关闭
                    iv_close.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {
                Log.d(BuglyHelper.getTag(), "onStart");
            }

            @Override
            public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {
                Log.d(BuglyHelper.getTag(), "onResume");
            }

            @Override
            public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {
                Log.d(BuglyHelper.getTag(), "onPause");
            }

            @Override
            public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {
                Log.d(BuglyHelper.getTag(), "onStop");
            }

            @Override
            public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {
                Log.d(BuglyHelper.getTag(), "onDestory");
            }
        };
        // All of these callbacks are empty, so upgrade progress and results are not acted on here.
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeSuccess(boolean b) {

            }

            @Override
            public void onUpgradeFailed(boolean b) {

            }

            @Override
            public void onUpgrading(boolean b) {

            }

            @Override
            public void onDownloadCompleted(boolean b) {

            }

            @Override
            public void onUpgradeNoVersion(boolean b) {

            }
        };
        // The channel and device id set here go to Bugly with init, and the false argument leaves
        // the SDK's debug mode off.
        BuglyStrategy strategy = new BuglyStrategy();
        strategy.setAppChannel(ChannelUtils.getChannel());
        strategy.setDeviceID(DeviceIdUtils.getDeviceId());
        Bugly.init(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

}
