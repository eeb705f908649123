/*
 * On click, puts the invoice email of the supplied UserInfoModel on the system clipboard, confirms
 * with a toast and logs an analytics event; its steps match CopyEmailClick.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.umeng.analytics.MobclickAgent
import ltd.deepblue.eip.R
import ltd.deepblue.eip.http.response.UserInfoModel
import ltd.deepblue.eip.utils.LoginRequiredClickListener
import ltd.deepblue.eip.utils.ResourceUtils
import ltd.deepblue.eip.utils.ToastUtils

/**
 * 复制邮箱地址单击事件处理类
 */
class CopyEmailEntryClick(private val model: UserInfoModel) : LoginRequiredClickListener() {

    override fun onValidClick(view: View) {
        val clipboard = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager //获取剪贴板管理器
        val mClipData =
            ClipData.newPlainText(null, model.InvoiceEmail) //创建剪贴板内容
        // Overwrites the previous primary clip.
        clipboard.setPrimaryClip(mClipData) //添加数据到剪贴板
        ToastUtils.getInstance().show(ResourceUtils.getString(R.string.eip_tips_copy_mail))
        // Because the dollar is escaped, the label sent is the literal "$pageName" text, not a
        // substituted page name.
        MobclickAgent.onEvent(view.context, "click", "\$pageName-复制邮箱")

    }
}
