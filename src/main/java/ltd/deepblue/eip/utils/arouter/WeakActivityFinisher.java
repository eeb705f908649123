/*
 * Supplies a navigation callback that closes the launching Activity once ARouter reports the route
 * has arrived, holding the Activity weakly so a pending callback does not keep it alive.
 */
package ltd.deepblue.eip.utils.arouter;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

import java.lang.ref.WeakReference;

/**
 * 本类只用于 finish 当前的Activity
 */
public class WeakActivityFinisher extends NavCallback {
    // 使用 WeakReference （WeakReference 不会阻止对象的垃圾回收）避免内存泄漏。
    private final WeakReference<Activity> activityRef;

    // 构造函数接收一个Activity参数
    public WeakActivityFinisher(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onArrival(Postcard postcard) {
        // 检查 activityRef （Activity的弱引用）是否不为null。这确保了Activity对象尚未被垃圾回收
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            // 调用activity的finish()方法来关闭界面
            // 关闭指定的Activity
            activityRef.get().finish();
        }
    }
}
