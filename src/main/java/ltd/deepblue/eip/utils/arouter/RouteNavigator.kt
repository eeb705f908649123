/*
 * Wraps ARouter navigation: openLogin starts the login route in a new task with the user name as
 * an extra, and navigateTo opens a route from an activity and finishes that activity once the
 * route arrives, first calling finishAllActivities when the target is the main screen.
 */
package ltd.deepblue.eip.utils.arouter

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import ltd.deepblue.eip.App

object RouteNavigator {
    /**
     * 打开登录界面的导航方法
     */
    fun openLogin(userName: String?) {
        ARouter.getInstance().build("/App/Login")
            .withString(
                "userName",
                userName
            )
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // 以新任务栈方式启动
            .navigation()
    }
    /**
     * 按路由路径跳转，到达后关闭当前Activity；跳转主界面前先结束所有Activity
     */
    fun navigateTo(aRouterPath: String, activity: Activity) {
        if ("/App/Main" == aRouterPath) {
            App.getInstance().finishAllActivities()
        }
        ARouter.getInstance().build(aRouterPath)
            .navigation(activity, FinishCallback(activity))
    }
    private class FinishCallback internal constructor(private val activity: Activity) :
        NavCallback() {
        override fun onArrival(postcard: Postcard?) {
            // Only onArrival is overridden, so if the route is lost or interrupted the calling
            // activity stays open.
            activity.finish()
        }
    }
}
