/*
 * Tells whether at least one of a set of package names is installed by asking the package manager
 * for each name in turn. Each public check passes its fixed names to isInstalled, and isValidEmail
 * is a separate address test.
 */
package ltd.deepblue.eip.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether the apps the share boards send to are installed.
 */
object AppInstallChecker {

    private fun isInstalled(context: Context, vararg packageNames: String): Boolean {
        for (name in packageNames) {
            // An absent package throws NameNotFoundException, so the loop moves on to the next
            // name; the first name that resolves returns true.
            try {
                context.packageManager.getPackageInfo(name, 0)
                return true
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }
        // Reached only when no name resolved, which includes an empty list.
        return false
    }

    @JvmStatic
    fun isQQInstalled(context: Context): Boolean = isInstalled(context, "com.tencent.mobileqq", "com.tencent.tim")

    @JvmStatic
    fun isWeChatInstalled(context: Context): Boolean = isInstalled(context, "com.tencent.mm")

    @JvmStatic
    fun isWeiboInstalled(context: Context): Boolean = isInstalled(context, "com.sina.weibo")

    @JvmStatic
    fun isDingTalkInstalled(context: Context): Boolean = isInstalled(context, "com.alibaba.android.rimet")

    /** A plain address check: something@domain.tld, no spaces. */
    @JvmStatic
    fun isValidEmail(email: String?): Boolean =
        email != null && Regex("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$").matches(email)
}
