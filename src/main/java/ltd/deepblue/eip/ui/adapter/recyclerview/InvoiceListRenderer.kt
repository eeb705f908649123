/*
 * Binds invoice rows held in a BaseViewHolder and routes clicks on configurable action items to
 * the matching screens. convert fills a row in the plain list. convertWithSearch also greys out
 * shared invoices, shows or hides the buyer, printed, VIP and file-type icons, and highlights the
 * search word in the company name. In both modes the validation badge gets an icon and a click
 * handler that opens a QMUI message dialog for that validation code. onActionItemClick dispatches
 * on ActionType and then on Code to toasts, web pages, ARouter routes, EventBus events or the
 * WeChat SDK. Its type-6 path fetches spider providers from the server when the session cache is
 * empty. The only shared state is the search word, which convertWithSearch stores and
 * highlightSearchWord reads.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

import events.HighlightEvent
import api.SpiderApi

import org.greenrobot.eventbus.EventBus

import ltd.deepblue.eip.App
import ltd.deepblue.eip.R
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.dao.ApiConfig
import ltd.deepblue.eip.http.dao.InvoiceEmailAccountDao
import ltd.deepblue.eip.http.model.config.UIActionItem
import ltd.deepblue.eip.http.model.crawl.spider.SpiderProvider
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel
import ltd.deepblue.eip.http.model.invoice.PhotoInvoiceItemModel
import ltd.deepblue.eip.http.request.spider.GetSpiderProvidersRequest
import ltd.deepblue.eip.http.response.spider.GetSpiderProvidersResponse
import ltd.deepblue.eip.ui.activity.EipMainActivity
import ltd.deepblue.eip.ui.activity.ExternalWebViewActivity1
import ltd.deepblue.eip.ui.activity.QRCodeScanActivity
import ltd.deepblue.eip.ui.activity.TakePhotoActivity
import ltd.deepblue.eip.ui.activity.invoicetitle.InvoiceTitleDialog
import ltd.deepblue.eip.ui.activity.setting.MemberShipActivity
import ltd.deepblue.eip.utils.DensityUtils
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.utils.ResourceUtils
import ltd.deepblue.eip.utils.ShareHelper
import ltd.deepblue.eip.utils.ToastUtils
import ltd.deepblue.eip.util.UrlUtils
import ltd.deepblue.eip.util.WeChatCardManager as WechatLauncher
import ltd.deepblue.eip.utils.alipay.AlipayHelper
import ltd.deepblue.eip.utils.glide.ImageLoader
import ltd.deepblue.eip.utils.invoicephoto.InvoicePhotoUploader
import ltd.deepblue.eip.utils.user.UserSession
import ltd.deepblue.eip.view.dialog.InputSelectorHelper
import ltd.deepblue.eip.view.dialog.SelectorInputDialog
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 发票列表渲染器
 * 
 * 包含普通模式和搜索模式的 convert，以及所有验证状态 Dialog 和 UIActionItem 点击处理。
 * 
 * 使用单例模式，searchWord 作为实例状态保持。
 */
object InvoiceListRenderer {

    /**
     * Last search word passed to convertWithSearch. Because the object is a single process-wide
     * instance, this value is shared by every row and every list that binds through it, and it
     * persists until the next search bind overwrites it.
     */
    private var searchWord: String = ""

    /**
     * Binds one row for the plain list. It sets the company, date and amount text, shows the
     * charge type when there is one, sets the reimbursement badge from Status and sets the
     * validation badge from InvoiceValidate. Each visible badge gets a click lambda that opens the
     * status dialog for this row's item.
     */
    fun convert(helper: BaseViewHolder, data: InvoiceItemModel, position: Int) {
        val context: Context = helper.itemView.context
        helper.setText(R.id.tv_name, data.InvoiceCompany)
        helper.setText(R.id.tv_open_time, data.invoiceDate)
        // toString keeps only the characters of the amount, so any spans on it are dropped here;
        // the search mode passes the spannable itself and keeps them.
        helper.setText(R.id.tv_money, data.spannableFAount.toString())
        // For the literal "no charge type" value, the drawer label and its divider are both
        // removed from layout; any other name is shown in the label.
        if (data.fullChargeTypeName.equals("无费用类型")) {
            // In this holder, setGone(id, true) makes the view VISIBLE and setGone(id, false)
            // makes it GONE, so false here removes the view.
            helper.setGone(R.id.tv_drawer, false)
            helper.setGone(R.id.view_divide, false)
        } else {
            // setVisible toggles between VISIBLE and INVISIBLE, unlike setGone, so this call
            // cannot remove the label from layout.
            helper.setVisible(R.id.tv_drawer, true)
            helper.setGone(R.id.view_divide, true)
            helper.setText(R.id.tv_drawer, data.fullChargeTypeName)
        }
        // Status 1 and 2 show the badge with their own drawable. Every other value hides the
        // badge, though a drawable is still loaded into the hidden view.
        when (data.Status) {
            1 -> {
                //报销中
                helper.setGone(R.id.iv_reimbursement_state, true)
                ImageLoader.loadImage(helper.getView(R.id.iv_reimbursement_state),
                    R.drawable.ic_reimbursementing_invoice
                )
            }
            2 -> {
                //已报销
                helper.setGone(R.id.iv_reimbursement_state, true)
                ImageLoader.loadImage(helper.getView(R.id.iv_reimbursement_state),
                    R.drawable.ic_reimbursemented_invoice
                )
            }
            else -> {
                helper.setGone(R.id.iv_reimbursement_state, false)
                ImageLoader.loadImage(helper.getView(R.id.iv_reimbursement_state),
                    R.drawable.ic_reimbursemented_invoice
                )
            }
        }

        //验证状态
        if (!data.isPaperInvoice) {
            helper.setGone(R.id.iv_invoice_validate, true)
        } else {
            helper.setGone(R.id.iv_invoice_validate, false)
        }
        helper.setGone(R.id.iv_invoice_validate, true)
        // Codes 1 to 6 and 8 each pick an icon and bind a click that opens the dialog for that
        // code. For example, InvoiceValidate 3 shows the abnormal icon and opens
        // showAbnormalDialog. Codes -1, 7 and any unknown value hide the badge instead.
        when (data.InvoiceValidate) {
            1 -> {
                helper.setImageResource(
                    R.id.iv_invoice_validate,
                    R.drawable.ic_invoice_validate_true
                )
                // The lambda captures this bind's context and data. Rebinding a recycled row
                // replaces the listener, so a click always reports the item last bound to that
                // row.
                helper.setOnClickListener(R.id.iv_invoice_validate
                ) { view: View ->
                    showTrueDialog(context,
                        data,
                        R.style.QMUI_Dialog,
                        view)
                }
            }
            2 -> {
                helper.setImageResource(
                    R.id.iv_invoice_validate,
                    R.drawable.ic_invoice_validate_empty
                )
                helper.setOnClickListener(R.id.iv_invoice_validate
                ) { view: View ->
                    showNotFoundDialog(context,
                        data,
                        R.style.QMUI_Dialog,
                        view)
                }
            }
            3 -> {
                helper.setImageResource(
                    R.id.iv_invoice_validate,
                    R.drawable.ic_invoice_validate_abnormal
                )
                helper.setOnClickListener(R.id.iv_invoice_validate
                ) { view: View ->
                    showAbnormalDialog(context,
                        data,
                        R.style.QMUI_Dialog,
                        view)
                }
            }
            4 -> {
                helper.setImageResource(
                    R.id.iv_invoice_validate,
                    R.drawable.eip_ic_invoice_validate_invalid
                )
                helper.setOnClickListener(R.id.iv_invoice_validate
                ) { view: View ->
                    showVoidDialog(context,
                        data,
                        R.style.QMUI_Dialog,
                        view)
                }
            }
            5 -> {
                helper.setImageResource(
                    R.id.iv_invoice_validate,
                    R.drawable.ic_invoice_validate_overdue
                )
                helper.setOnClickListener(R.id.iv_invoice_validate
                ) { view: View ->
                    showExpiredDialog(context,
                        data,
                        R.style.QMUI_Dialog,
                        view)
                }
            }
            6 -> {
                helper.setImageResource(
                    R.id.iv_invoice_validate,
                    R.drawable.ic_invoice_validate_not_checked
                )
                helper.setOnClickListener(R.id.iv_invoice_validate
                ) { view: View ->
                    showUncheckedDialog(context,
                        data,
                        R.style.QMUI_Dialog,
                        view)
                }
            }
            8 -> {
                helper.setImageResource(
                    R.id.iv_invoice_validate,
                    R.drawable.ic_invoice_validate_reddashed
                )
                helper.setOnClickListener(R.id.iv_invoice_validate
                ) { view: View ->
                    showRedReversedDialog(context,
                        data,
                        R.style.QMUI_Dialog,
                        view)
                }
            }
            -1, 7 ->
                helper.setGone(R.id.iv_invoice_validate, false)
            else -> helper.setGone(R.id.iv_invoice_validate, false)
        }
        // The incomplete-file marker is always hidden in the plain list.
        helper.setGone(R.id.iv_not_complete, false)
    }

    /**
     * JvmStatic gives Java callers a static InvoiceListRenderer.convertWithSearch entry point.
     * This bind covers reimbursement, share state, buyer, print, payment, validation and file-type
     * icons for one row.
     */
    @JvmStatic
    fun convertWithSearch(helper: BaseViewHolder, data: InvoiceItemModel, searchWord: String) {
        // This assignment must come before highlightSearchWord, because that method reads the
        // field rather than taking the word as an argument.
        this.searchWord = searchWord
        val context: Context = helper.itemView.context

        //报销状态
        when (data.Status) {
            1 -> {
                //报销中
                helper.setGone(R.id.iv_reimbursement_state, true)
                ImageLoader.loadImage(helper.getView(R.id.iv_reimbursement_state),
                    R.drawable.ic_reimbursementing_invoice
                )
            }
            2 -> {
                //已报销
                helper.setGone(R.id.iv_reimbursement_state, true)
                ImageLoader.loadImage(helper.getView(R.id.iv_reimbursement_state),
                    R.drawable.ic_reimbursemented_invoice
                )
            }
            else -> {
                helper.setGone(R.id.iv_reimbursement_state, false)
                ImageLoader.loadImage(helper.getView(R.id.iv_reimbursement_state),
                    R.drawable.ic_reimbursemented_invoice
                )
            }
        }
        // The colours are resolved from the row's own context on every bind, so they follow the
        // current theme resources.
        val grey = ContextCompat.getColor(context, R.color.eip_text_color_3)
        val lightGrey = ContextCompat.getColor(context, R.color.eip_text_color_12)
        val blue = ContextCompat.getColor(context, R.color.eip_text_color_1)

        //发票分享状态
        when (data.ShareStatus) {
            1 -> {
                helper.setTextColor(R.id.tv_name, lightGrey)
                helper.setTextColor(R.id.tv_open_time, lightGrey)
                helper.setTextColor(R.id.tv_drawer, lightGrey)
                helper.setTextColor(R.id.tv_money, lightGrey)
                helper.setGone(R.id.iv_share_state, true)
                ImageLoader.loadImage(helper.getView(R.id.iv_share_state), R.drawable.ic_invoice_sharing)
            }
            2 -> {
                helper.setTextColor(R.id.tv_name, lightGrey)
                helper.setTextColor(R.id.tv_open_time, lightGrey)
                helper.setTextColor(R.id.tv_drawer, lightGrey)
                helper.setTextColor(R.id.tv_money, lightGrey)
                helper.setGone(R.id.iv_share_state, true)
                ImageLoader.loadImage(helper.getView(R.id.iv_share_state), R.drawable.ic_invoice_shared)
            }
            else -> {
                helper.setGone(R.id.iv_share_state, false)
                helper.setTextColor(R.id.tv_name, grey)
                helper.setTextColor(R.id.tv_open_time, blue)
                helper.setTextColor(R.id.tv_drawer, blue)
                helper.setTextColor(R.id.tv_money, grey)
            }
        }
        helper.setText(R.id.tv_open_time, data.invoiceDate)
        // With an empty search word the name is set as plain text. Otherwise the name gets the
        // highlight; for example, the name "Acme Trading" with the word "Trad" is coloured at
        // indices 5 to 9.
        if (TextUtils.isEmpty(this.searchWord)) {
            helper.setText(R.id.tv_name, data.InvoiceCompany)
        } else {
            helper.setText(
                R.id.tv_name,
                highlightSearchWord(data.InvoiceCompany)
            )
        }
        // Here the spannable amount is passed as is, so its spans survive, unlike in convert.
        helper.setText(R.id.tv_money, data.spannableFAount)
        // HadPrint alone decides whether the printed marker shows; there is no other input.
        if (data.HadPrint) {
            helper.setGone(R.id.iv_invoice_printed, true)
        } else {
            helper.setGone(R.id.iv_invoice_printed, false)
        }
        // For codes 900, 901, 902 and 898 the buyer label, name and separator are always removed,
        // whatever BuyerCompany holds.
        if (data.InvoiceCategoryCode == "900"
            || data.InvoiceCategoryCode == "901"
            || data.InvoiceCategoryCode == "902"
            || data.InvoiceCategoryCode == "898"
        ) {
            helper.setGone(R.id.tv_buyer, false)
            helper.setGone(R.id.tv_buyer_name, false)
            helper.setGone(R.id.tv_buyer_line, false)
        } else {
            // Code 899 and the listed C-prefixed codes use the payer label, and every other code
            // uses the buyer label. Either label stays hidden while BuyerCompany is empty.
            if (data.InvoiceCategoryCode == "899"
                || data.InvoiceCategoryCode == "C01"
                || data.InvoiceCategoryCode == "C02"
                || data.InvoiceCategoryCode == "C04"
                || data.InvoiceCategoryCode == "C05"
                || data.InvoiceCategoryCode == "C06"
                || data.InvoiceCategoryCode == "C07"
                || data.InvoiceCategoryCode == "C08"
                || data.InvoiceCategoryCode == "C09"
                || data.InvoiceCategoryCode == "C99"
            ) {
                helper.setText(R.id.tv_buyer, "交款人: ")
            } else {
                helper.setText(R.id.tv_buyer, "购买方: ")
            }
            // All three buyer views are shown or hidden together, so the label never appears
            // without a name next to it.
            if (!TextUtils.isEmpty(data.BuyerCompany)) {
                helper.setText(R.id.tv_buyer_name, data.BuyerCompany)
                helper.setGone(R.id.tv_buyer, true)
                helper.setGone(R.id.tv_buyer_name, true)
                helper.setGone(R.id.tv_buyer_line, true)
            } else {
                helper.setGone(R.id.tv_buyer, false)
                helper.setGone(R.id.tv_buyer_name, false)
                helper.setGone(R.id.tv_buyer_line, false)
            }
        }
        // The VIP click is bound on every bind; whether the icon can be tapped depends only on the
        // visibility set just below.
        helper.setOnClickListener(R.id.iv_vip) { view: View -> onVipClick(view) }
        // PaymentStatus 0 shows the VIP icon and removes the validation badge. Any other value
        // hides VIP and shows the badge according to InvoiceValidate.
        if (data.PaymentStatus == 0) {
            helper.setGone(R.id.iv_vip, true)
            helper.setGone(R.id.iv_invoice_validate, false)
        } else {
            helper.setGone(R.id.iv_vip, false)
            helper.setGone(R.id.iv_invoice_validate, true)
            // Codes 1 to 6 attach listener objects built from the context, the item and the dialog
            // style. Code 8 uses a lambda that opens showRedReversedInListDialog. Codes -1, 7 and
            // unknown values hide the badge.
            when (data.InvoiceValidate) {
                1 -> {
                    helper.setImageResource(
                        R.id.iv_invoice_validate,
                        R.drawable.ic_invoice_validate_true
                    )
                    helper.setOnClickListener(R.id.iv_invoice_validate,
                        ValidInvoiceClickListener(context, data, R.style.QMUI_Dialog))
                }
                2 -> {
                    helper.setImageResource(
                        R.id.iv_invoice_validate,
                        R.drawable.ic_invoice_validate_empty
                    )
                    helper.setOnClickListener(R.id.iv_invoice_validate,
                        NotFoundInvoiceClickListener(context, data, R.style.QMUI_Dialog))
                }
                3 -> {
                    helper.setImageResource(
                        R.id.iv_invoice_validate,
                        R.drawable.ic_invoice_validate_abnormal
                    )
                    helper.setOnClickListener(R.id.iv_invoice_validate,
                        AbnormalInvoiceClickListener(context, data, R.style.QMUI_Dialog))
                }
                4 -> {
                    helper.setImageResource(
                        R.id.iv_invoice_validate,
                        R.drawable.eip_ic_invoice_validate_invalid
                    )
                    helper.setOnClickListener(R.id.iv_invoice_validate,
                        VoidedInvoiceClickListener(context, data, R.style.QMUI_Dialog))
                }
                5 -> {
                    helper.setImageResource(
                        R.id.iv_invoice_validate,
                        R.drawable.ic_invoice_validate_overdue
                    )
                    helper.setOnClickListener(R.id.iv_invoice_validate,
                        ExpiredInvoiceClickListener(context, data, R.style.QMUI_Dialog))
                }
                6 -> {
                    helper.setImageResource(
                        R.id.iv_invoice_validate,
                        R.drawable.ic_invoice_validate_not_checked
                    )
                    helper.setOnClickListener(R.id.iv_invoice_validate,
                        UnverifiedInvoiceClickListener(context, data, R.style.QMUI_Dialog))
                }
                8 -> {
                    helper.setImageResource(
                        R.id.iv_invoice_validate,
                        R.drawable.ic_invoice_validate_reddashed
                    )
                    helper.setOnClickListener(R.id.iv_invoice_validate
                    ) { view: View ->
                        showRedReversedInListDialog(context,
                            data,
                            R.style.QMUI_Dialog,
                            view)
                    }
                }
                -1, 7 -> {
                    helper.setGone(R.id.iv_invoice_validate, false)
                }
                else -> helper.setGone(R.id.iv_invoice_validate, false)
            }
        }

        // 图片类型，电票或者纸票
        helper.setGone(R.id.iv_invoice_category_type, true)
        // The file-type icon is first made visible, and its click is bound to the upload dialog,
        // which only reacts when InvoiceFileIdentity is 2. The when below hides the icon again for
        // identities outside 1 to 4.
        helper.setOnClickListener(R.id.iv_invoice_category_type
        ) { view: View ->
            showUploadOriginalDialog(data,
                context,
                R.style.QMUI_Dialog,
                view)
        }
        // Identity 2 gets a 20dp square icon and every other identity gets 15dp. Both sizes are
        // written on each bind, so a recycled view never keeps the other size.
        val imageView: ImageView = helper.getView(R.id.iv_invoice_category_type)
        if (data.InvoiceFileIdentity == 2) {
            imageView.layoutParams.width = DensityUtils.dp2px(context, 20f)
            imageView.layoutParams.height = DensityUtils.dp2px(context, 20f)
        } else {
            imageView.layoutParams.width = DensityUtils.dp2px(context, 15f)
            imageView.layoutParams.height = DensityUtils.dp2px(context, 15f)
        }
        // Identities 1 and 3 get the electronic and paper icons, and 2 and 4 get their grey
        // variants. Any other value removes the icon from layout.
        when (data.InvoiceFileIdentity) {
            //电票
            1 -> helper.setImageResource(
                R.id.iv_invoice_category_type,
                R.drawable.eip_ic_invoice_category_type_electric
            )
            //电票（不完整报销版式文件）
            2 -> helper.setImageResource(
                R.id.iv_invoice_category_type,
                R.drawable.eip_ic_invoice_category_type_electric_gray
            )
            //纸票
            3 -> helper.setImageResource(
                R.id.iv_invoice_category_type,
                R.drawable.eip_ic_invoice_category_type_paper
            )
            //纸票（不完整报销版式文件）
            4 -> helper.setImageResource(
                R.id.iv_invoice_category_type,
                R.drawable.eip_ic_invoice_category_type_paper_gray
            )
            else -> helper.setGone(R.id.iv_invoice_category_type, false)
        }
        // As in convert, the incomplete-file marker is always hidden.
        helper.setGone(R.id.iv_not_complete, false)
        // This view is looked up as nullable, so a row layout without this id skips the toggle
        // instead of failing.
        val diffTitleInfoIcon: ImageView? = helper.getView(R.id.iv_difference_invoice_title_info)
        if (data.differenceInvoiceTitle) {
            diffTitleInfoIcon?.visibility = View.VISIBLE
        } else {
            diffTitleInfoIcon?.visibility = View.GONE
        }
    }

    /**
     * The parameter named position carries the dialog style resource that is handed to create.
     * Only InvoiceFileIdentity 2 shows the message, so for other identities a click on the icon
     * does nothing.
     */
    private fun showUploadOriginalDialog(
        data: InvoiceItemModel, context: Context, position: Int,
        view: View,
    ) {
        if (data.InvoiceFileIdentity == 2) {
            QMUIDialog.MessageDialogBuilder(context)
                .setTitle("无法报销，未上传原始版式文件")
                .setMessage("电子发票必须上传PDF、OFD原始版式文件，请将版式文件发送到发票邮箱，或直接上传到票税宝（PDF文件里面是图片，或者扫描件转成PDF文件都不属于版式文件）")
                .addAction("确定") { dialog: QMUIDialog, index: Int -> onUploadOriginalConfirm(dialog, index) }.create(position).show()
        }
    }

    /**
     * Every status dialog logs the same analytics event label, then shows the fixed title with
     * data.ValidateMessage. The only button just dismisses.
     */
    private fun showExpiredDialog(context: Context, data: InvoiceItemModel, position: Int, view: View) {
        //友盟统计代码
        MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")
        // create receives R.style.QMUI_Dialog through the parameter named position, so the dialog
        // uses that theme. convert opens this dialog for validation code 5.
        QMUIDialog.MessageDialogBuilder(context).setTitle("过期：过了查验期").setMessage(data.ValidateMessage).addAction(
            "确定"
        ) { dialog: QMUIDialog, index: Int -> onExpiredConfirm(dialog, index) }.create(
            position
        ).show()
    }

    /**
     * convert opens this dialog for validation code 1.
     */
    private fun showTrueDialog(context: Context, data: InvoiceItemModel, position: Int, view: View) {
        //友盟统计代码
        MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")
        QMUIDialog.MessageDialogBuilder(context).setTitle("真：真发票").setMessage(data.ValidateMessage).addAction(
            "确定"
        ) { dialog: QMUIDialog, index: Int -> onTrueConfirm(dialog, index) }.create(position).show()
    }

    /**
     * convert opens this dialog for validation code 8.
     */
    private fun showRedReversedDialog(
        context: Context,
        data: InvoiceItemModel,
        position: Int,
        view: View,
    ) {
        //友盟统计代码
        MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")
        QMUIDialog.MessageDialogBuilder(context).setTitle("红冲：红冲发票").setMessage(data.ValidateMessage).addAction(
            "确定"
        ) { dialog: QMUIDialog, index: Int -> onRedReversedConfirm(dialog, index) }.create(
            position
        ).show()
    }

    /**
     * convert opens this dialog for validation code 2.
     */
    private fun showNotFoundDialog(context: Context, data: InvoiceItemModel, position: Int, view: View) {
        //友盟统计代码
        MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")
        QMUIDialog.MessageDialogBuilder(context).setTitle("无：查无此票").setMessage(data.ValidateMessage).addAction(
            "确定"
        ) { dialog: QMUIDialog, index: Int -> onNotFoundConfirm(dialog, index) }.create(
            position
        ).show()
    }

    /**
     * convert opens this dialog for validation code 3.
     */
    private fun showAbnormalDialog(context: Context, data: InvoiceItemModel, position: Int, view: View) {
        //友盟统计代码
        MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")
        QMUIDialog.MessageDialogBuilder(context).setTitle("异：异常发票").setMessage(data.ValidateMessage).addAction(
            "确定"
        ) { dialog: QMUIDialog, index: Int -> onAbnormalConfirm(dialog, index) }.create(
            position
        ).show()
    }

    /**
     * convert opens this dialog for validation code 4.
     */
    private fun showVoidDialog(context: Context, data: InvoiceItemModel, position: Int, view: View) {
        //友盟统计代码
        MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")
        QMUIDialog.MessageDialogBuilder(context).setTitle("废：作废发票").setMessage(data.ValidateMessage).addAction(
            "确定"
        ) { dialog: QMUIDialog, index: Int -> onVoidConfirm(dialog, index) }.create(position)
            .show()
    }

    /**
     * convert opens this dialog for validation code 6.
     */
    private fun showUncheckedDialog(context: Context, data: InvoiceItemModel, position: Int, view: View) {
        //友盟统计代码
        MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")
        QMUIDialog.MessageDialogBuilder(context).setTitle("未：未查验").setMessage(data.ValidateMessage).addAction(
            "确定"
        ) { dialog: QMUIDialog, index: Int -> onUncheckedConfirm(dialog, index) }.create(
            position
        ).show()
    }

    /**
     * This dialog has the same title and message as showTrueDialog and dismisses through its own
     * handler.
     */
    private fun showTrueInListDialog(context: Context, data: InvoiceItemModel, position: Int, view: View) {
        //友盟统计代码
        MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")
        QMUIDialog.MessageDialogBuilder(context).setTitle("真：真发票").setMessage(data.ValidateMessage).addAction(
            "确定"
        ) { dialog: QMUIDialog, index: Int -> onValidInListConfirm(dialog, index) }.create(
            position
        ).show()
    }

    /**
     * This dialog matches showNotFoundDialog except for the dismiss handler.
     */
    private fun showNotFoundInListDialog(context: Context, data: InvoiceItemModel, position: Int, view: View) {
        //友盟统计代码
        MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")
        QMUIDialog.MessageDialogBuilder(context).setTitle("无：查无此票").setMessage(data.ValidateMessage).addAction(
            "确定"
        ) { dialog: QMUIDialog, index: Int -> onNotFoundInListConfirm(dialog, index) }.create(
            position
        ).show()
    }

    /**
     * This dialog matches showAbnormalDialog except for the dismiss handler.
     */
    private fun showAbnormalInListDialog(
        context: Context,
        data: InvoiceItemModel,
        position: Int,
        view: View,
    ) {
        //友盟统计代码
        MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")
        QMUIDialog.MessageDialogBuilder(context).setTitle("异：异常发票").setMessage(data.ValidateMessage).addAction(
            "确定"
        ) { dialog: QMUIDialog, index: Int -> onAbnormalInListConfirm(dialog, index) }.create(
            position
        ).show()
    }

    /**
     * This dialog matches showVoidDialog except for the dismiss handler.
     */
    private fun showVoidInListDialog(context: Context, data: InvoiceItemModel, position: Int, view: View) {
        //友盟统计代码
        MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")
        QMUIDialog.MessageDialogBuilder(context).setTitle("废：作废发票").setMessage(data.ValidateMessage).addAction(
            "确定"
        ) { dialog: QMUIDialog, index: Int -> onVoidInListConfirm(dialog, index) }.create(position)
            .show()
    }

    /**
     * This dialog matches showUncheckedDialog except for the dismiss handler.
     */
    private fun showUncheckedInListDialog(
        context: Context,
        data: InvoiceItemModel,
        position: Int,
        view: View,
    ) {
        //友盟统计代码
        MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")
        QMUIDialog.MessageDialogBuilder(context).setTitle("未：未查验").setMessage(data.ValidateMessage).addAction(
            "确定"
        ) { dialog: QMUIDialog, index: Int -> onUncheckedInListConfirm(dialog, index) }.create(
            position
        ).show()
    }

    /**
     * This dialog matches showExpiredDialog except for the dismiss handler.
     */
    private fun showExpiredInListDialog(context: Context, data: InvoiceItemModel, position: Int, view: View) {
        //友盟统计代码
        MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")
        QMUIDialog.MessageDialogBuilder(context).setTitle("过期：过了查验期").setMessage(data.ValidateMessage).addAction(
            "确定"
        ) { dialog: QMUIDialog, index: Int -> onExpiredInListConfirm(dialog, index) }.create(
            position
        ).show()
    }

    /**
     * convertWithSearch opens this dialog for validation code 8 on paid rows.
     */
    private fun showRedReversedInListDialog(
        context: Context,
        data: InvoiceItemModel,
        position: Int,
        view: View,
    ) {
        //友盟统计代码
        MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")
        QMUIDialog.MessageDialogBuilder(context).setTitle("红冲：红冲发票").setMessage(data.ValidateMessage).addAction(
            "确定"
        ) { dialog: QMUIDialog, index: Int -> onRedReversedInListConfirm(dialog, index) }.create(
            position
        ).show()
    }

    /**
     * Returns null for an empty name, and TextView shows null as empty text. Otherwise it colours
     * only the first occurrence of searchWord, matching case-sensitively; a name without the word
     * comes back unstyled. The colour is taken from the application context rather than from the
     * row's.
     */
    private fun highlightSearchWord(s: String): SpannableStringBuilder? {
        if (TextUtils.isEmpty(s)) {
            return null
        }
        val highlightColor = ContextCompat.getColor(App.getAppContext(), R.color.third_blue)
        val ssb = SpannableStringBuilder(s)
        // contains and indexOf run the same search, so the span bounds are the first match and the
        // match plus the word's length.
        if (s.contains(searchWord)) {
            ssb.setSpan(ForegroundColorSpan(highlightColor),
                s.indexOf(searchWord),
                s.indexOf(searchWord) + searchWord.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ssb
    }

    /**
     * Each button callback receives the dialog and the index of the tapped action. Every handler
     * from here on only dismisses the dialog and ignores the index.
     */
    private fun onUploadOriginalConfirm(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    private fun onRedReversedConfirm(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    private fun onNotFoundConfirm(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    private fun onAbnormalConfirm(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    private fun onVoidConfirm(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    private fun onUncheckedConfirm(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    private fun onTrueConfirm(dialog: QMUIDialog, position: Int) {
        dialog.dismiss()
    }

    private fun onExpiredConfirm(dialog: QMUIDialog, position: Int) {
        dialog.dismiss()
    }

    /**
     * These handlers serve the InList dialogs and also only dismiss.
     */
    private fun onRedReversedInListConfirm(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    private fun onUncheckedInListConfirm(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    private fun onVoidInListConfirm(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    private fun onAbnormalInListConfirm(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    private fun onNotFoundInListConfirm(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    private fun onValidInListConfirm(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    private fun onExpiredInListConfirm(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    /**
     * This opens the membership screen for any row; it does not read the clicked view or the item.
     */
    private fun onVipClick(view: View) {
        //开通会员
        MemberShipActivity.launch()
    }

    /**
     * 处理 UIActionItem 的点击事件
     */
    @JvmStatic
    fun onActionItemClick(data: UIActionItem, view: View) {
        // Several branches below cast this context to Activity, so they need the item view to be
        // hosted directly by an Activity; otherwise the cast throws ClassCastException.
        val context: Context = view.context
        // ActionType 0 shows a toast and 1 opens a web page, with exceptions by Code. Type 2
        // starts a native feature chosen by Code, 5 opens the third-party web screen with the
        // whole item, and 6 resolves a spider provider. Any other type does nothing.
        when (data.ActionType) {
            0 -> {
                // In type 0, ActionParameter is the toast text; when it is empty, the fixed "not
                // yet available" message is shown instead.
                val info = data.ActionParameter
                if (TextUtils.isEmpty(info)) {
                    ToastUtils.getInstance().show("功能未开放")
                } else {
                    ToastUtils.getInstance().show(info)
                }
            }

            // In type 1, the codes robot, myEnterprise and gecaibao are handled and return early.
            // A null or other code falls through to open ActionParameter as a URL.
            1 -> {
                if (data.Code != null) {
                    when (data.Code) {
                        "robot" -> {
                            // The robot URL is passed as given, without placeholder replacement
                            // and without an empty check, together with the isRobotUrl flag.
                            val intent = Intent(view.context, ExternalWebViewActivity1::class.java)
                            intent.putExtra("url", data.ActionParameter)
                            intent.putExtra("isRobotUrl", true)
                            view.context.startActivity(intent)
                            return
                        }

                        "myEnterprise" -> {
                            // A user with no mobile number is sent to phone binding, flagged as
                            // joining an enterprise. Otherwise the enterprise URL from ApiConfig
                            // is opened after placeholder replacement.
                            if (TextUtils.isEmpty(UserSession.getInstance().userInfo.MobilePhone)) {
                                ARouter.getInstance()
                                    .build("/App/BindPhone").withBoolean(
                                    "mIsJoiningEnterprise", true)
                                    .navigation()
                            } else {
                                val intent = Intent(context, ExternalWebViewActivity1::class.java)
                                intent.putExtra("url", UrlUtils.replacePlaceholders(ApiConfig.getEnterpriseUrl()))
                                context.startActivity(intent)
                            }
                            return
                        }

                        "gecaibao" -> {
                            // Only a verified phone opens the page; an empty URL shows the toast
                            // instead. Unverified users go to phone binding with the byGeCaiBao
                            // flag and the whole item serialized under "data".
                            if (UserSession.getInstance().userInfo.VerifiedPhone) {
                                val intent = Intent(context, ExternalWebViewActivity1::class.java)
                                val url: String = data.ActionParameter
                                if (TextUtils.isEmpty(url)) {
                                    ToastUtils.getInstance().show("功能未开放")
                                } else {
                                    intent.putExtra("url", UrlUtils.replacePlaceholders(url))
                                    context.startActivity(intent)
                                }
                                return
                            } else {
                                ARouter.getInstance().build("/App/BindPhone")
                                    .withBoolean("byGeCaiBao", true).withFlags(
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    .withSerializable("data", data).navigation(view.context)
                                return
                            }
                        }

                        else -> {}
                    }
                }
                // This is the default type-1 path: an empty ActionParameter shows the toast, and
                // any other value is opened in the web screen after placeholder replacement.
                val intent = Intent(context, ExternalWebViewActivity1::class.java)
                val url: String = data.ActionParameter
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.getInstance().show("功能未开放")
                } else {
                    intent.putExtra("url", UrlUtils.replacePlaceholders(url))
                    context.startActivity(intent)
                }
            }

            // In type 2, each known Code starts one feature and returns. A null or unmatched code
            // does nothing.
            2 -> {
                if (data.Code != null) {
                    when (data.Code) {
                        "scancode" -> {
                            // The scanner is started from the cast Activity, so this code path
                            // needs an Activity host.
                            QRCodeScanActivity.startScan(context as Activity)
                            return
                        }

                        "emailInvoice" -> {
                            ARouter.getInstance().build("/App/Invoice/EipMail").navigation()
                            return
                        }

                        "pdfImport" -> {
                            ARouter.getInstance().build("/App/PDFInput").navigation()
                            return
                        }

                        "paperInvoice" -> {
                            // The selector dialog is built on the view's context and shown
                            // directly; nothing else is set on it here.
                            val dialog: SelectorInputDialog = SelectorInputDialog(context)
                            dialog.show()
                            return
                        }

                        "fileInvoice" -> {
                            // fileInvoice uses the same route as pdfImport.
                            ARouter.getInstance().build("/App/PDFInput").navigation()
                            return
                        }

                        "createPhotoInvoice", "takePhoto" ->
                            MemberShipActivity.checkFeature("FeatureSet.Manage.TakeInvoice",
                                object : MemberShipActivity.Companion.MembershipCheckListener {
                                    override fun onMembershipChecked(success: Boolean) {
                                        if (success) {
                                            TakePhotoActivity.start(context as Activity)
                                        }
                                    }
                                })

                        "manualInput" -> {
                            // The draft starts at position 0 with category "其它票据", code "999" and
                            // amount "0.0". The editor receives it as JSON under
                            // mPhotoInvoiceItemModel, as the details' edit hands its invoice.
                            val item = PhotoInvoiceItemModel()
                            item.Position = 0
                            item.InvoiceCategory = "其它票据"
                            item.InvoiceCategoryCode = "999"
                            item.IsAgency = false
                            item.setAmount(0.0f)
                            // The uploader's pending count is set to 1 before navigation, matching
                            // the single draft handed to the editor.
                            InvoicePhotoUploader.getInstance().setPendingCount(1)
                            ARouter.getInstance()
                                .build("/App/Invoice/InvoiceEditAndAddPXM")
                                .withObject("mPhotoInvoiceItemModel", item)
                                .navigation()
                            return
                        }

                        "receiptInput" -> {
                            // This draft is the same as the manualInput one, apart from the
                            // category "收据" and the code "904".
                            val item1 = PhotoInvoiceItemModel()
                            item1.Position = 0
                            item1.InvoiceCategory = "收据"
                            item1.InvoiceCategoryCode = "904"
                            item1.IsAgency = false
                            item1.setAmount(0.0f)
                            InvoicePhotoUploader.getInstance().setPendingCount(1)
                            ARouter.getInstance()
                                .build("/App/Invoice/InvoiceEditAndAddPXM")
                                .withObject("mPhotoInvoiceItemModel", item1)
                                .navigation()
                            return
                        }

                        "shortMessageImport" -> {
                            ARouter.getInstance()
                                .build("/App/SMSInvoiceActivity").navigation()
                            return
                        }

                        "emailInvoiceList" -> {
                            // When no personal mailbox is stored, the user goes to the add-mailbox
                            // screen with a prompt title. Otherwise the mailbox list opens.
                            val accounts = InvoiceEmailAccountDao.getAll()
                            if (accounts.isEmpty()) {
                                ARouter.getInstance()
                                    .build("/App/Invoice/AddPersonalMailActivity").withString(
                                    "title", "请先绑定个人邮箱")
                                    .navigation()
                            } else {
                                ARouter.getInstance()
                                    .build("/App/Invoice/PersonalMailListActivity").navigation()
                            }
                            return
                        }

                        "emailInvoiceGroup" -> {
                            // emailInvoiceGroup uses the same route as emailInvoice.
                            ARouter.getInstance().build("/App/Invoice/EipMail").navigation()
                            return
                        }

                        "oneclickButton" -> {
                            ARouter.getInstance()
                                .build("/App/AutomaticTicketCollectionActivity").navigation()
                            return
                        }

                        "wechatInvoice" -> {
                            // This goes through the WeChatCardManager import under its alias,
                            // passing only the context.
                            WechatLauncher.requestInvoiceSignature(context)
                            return
                        }

                        "alipayInvoice" -> {
                            AlipayHelper.openInvoice(context)
                            return
                        }

                        "sharePSB" -> {
                            // Sharing works only when the host is EipMainActivity; from any other
                            // host the click does nothing.
                            if (view.context is EipMainActivity) {
                                ShareHelper.showAppShareBoard(view.context as EipMainActivity)
                            }
                            return
                        }

                        "myinvoice" -> {
                            // This switches the main screen to tab index 1, and does so only when
                            // EipMainActivity is the host.
                            if (view.context is EipMainActivity) {
                                (view.context as EipMainActivity).setCurrentTab(1)
                            }
                            return
                        }

                        "gecaibao" -> {
                            // This mirrors the type-1 gecaibao branch, except that the URL is
                            // passed without placeholder replacement.
                            if (UserSession.getInstance().userInfo.VerifiedPhone) {
                                val intent = Intent(context, ExternalWebViewActivity1::class.java)
                                val url: String = data.ActionParameter
                                if (TextUtils.isEmpty(url)) {
                                    ToastUtils.getInstance().show("功能未开放")
                                } else {
                                    intent.putExtra("url", url)
                                    context.startActivity(intent)
                                }
                                return
                            } else {
                                ARouter.getInstance().build("/App/BindPhone")
                                    .withBoolean("byGeCaiBao", true).withFlags(
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    .withSerializable("data", data).navigation(view.context)
                                return
                            }
                        }

                        "familyInvoice" -> {
                            ARouter.getInstance().build(
                                "/App/Family/FamilyInvoiceFolderActivity").navigation()
                            return
                        }

                        "createPageInvoice" -> {
                            // A non-Activity host returns without showing anything. The labeled
                            // sheet is used here, while createinvoice calls the plain show.
                            if (view.context is Activity) {
                                val inputSelectorHelper: InputSelectorHelper =
                                    InputSelectorHelper(context)
                                inputSelectorHelper.showLabeledSheet()
                            }
                            return
                        }

                        "defaultInvoiceTitle" -> {
                            // The cast requires an Activity host, and a new title dialog is built
                            // on each click.
                            val mDialog: InvoiceTitleDialog = InvoiceTitleDialog(context as Activity)
                            mDialog.showDialog()
                            return
                        }

                        "invoiceShare" -> {
                            // Posts the same event as invoiceprint: the main screen opens the
                            // invoice tab in select mode for both codes alike.
                            EventBus.getDefault().post(HighlightEvent(true))
                            return
                        }

                        "invoiceprint" -> {
                            EventBus.getDefault().post(HighlightEvent(true))
                            return
                        }

                        "createinvoice" ->                             // 创建发票
                            if (view.context !is Activity) {
                                return
                            } else {
                                val inputSelectorHelper: InputSelectorHelper =
                                    InputSelectorHelper(context)
                                inputSelectorHelper.show()
                            }

                        "invoiceValidate" -> {
                            //真假查验
                            val api: IWXAPI =
                                WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
                            val req: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
                            req.userName = "YOUR_MINI_PROGRAM_ID";
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                            api.sendReq(req)
                            return
                        }

                        "moreTool" -> {
                            // moreTool and appBarMore open the same screen.
                            ARouter.getInstance().build("/App/FuntionsMore").navigation()
                            return
                        }

                        "appBarMore" -> {
                            ARouter.getInstance().build("/App/FuntionsMore").navigation()
                            return
                        }
                        // 淘宝/天猫发票
                        "Tianmao","Taobao" -> {
                            // Both marketplace codes open the same screen; type 6 handles them the
                            // same way.
                            ARouter.getInstance().build(
                                "/App/Invoice/AliDepartmentAppActivity").navigation()
                            return
                        }

                        else -> {}
                    }
                }
            }

            // The whole item travels as an object extra under "data", and SINGLE_TOP stops a
            // second copy from opening if that screen is already on top.
            5 -> ARouter.getInstance().build("/App/WebThrid").withFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP).withObject("data", data).navigation(view.context)
            // Type 6 sends the marketplace codes straight to their screen. Every other code is
            // matched against the spider providers by Code, using the session cache if it has
            // entries and fetching the list otherwise.
            6 -> if (data.Code == "Taobao" || data.Code == "Tianmao") {
                ARouter.getInstance().build(
                    "/App/Invoice/AliDepartmentAppActivity").navigation()
            } else {
                // This flag starts true, meaning no provider has matched yet. A Ref object lets
                // the callback below clear it after this method has returned.
                val need: kotlin.jvm.internal.Ref.BooleanRef = kotlin.jvm.internal.Ref.BooleanRef()
                need.element = true
                val list = UserSession.getInstance().spiderProviders
                if (list != null && list.size > 0) {
                    val iterator: Iterator<SpiderProvider> = list.iterator()
                    while (iterator.hasNext()) {
                        val sp = iterator.next()
                        // The loop has no break, so each provider whose Code matches starts a
                        // navigation. Two providers with the same Code would push two requests.
                        if (sp.Code == data.Code) {
                            need.element = false;
                            ARouter.getInstance().build(
                                "/App/Invoice/ThirdPlatformInvoicesActivity").withFlags(
                                Intent.FLAG_ACTIVITY_SINGLE_TOP).withSerializable("mUIActionItem", data)
                                .withSerializable("mSpiderProvider", sp).navigation(view.context)
                        }
                    }
                    // If no cached provider matched, the item falls back to the generic
                    // third-party web screen.
                    if (need.element) {
                        ARouter.getInstance().build("/App/WebThrid").withFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP).withObject("data", data)
                            .navigation(view.context)
                    }
                } else {
                    // The request is asynchronous, so this click returns before any navigation
                    // happens. Only onSuccess is overridden here, and this code issues no
                    // navigation when the request fails.
                    val request = GetSpiderProvidersRequest()
                    SpiderApi.getApi().getSpiderProviders(request)
                        .compose(RxSchedulers.applySchedulers<GetSpiderProvidersResponse>())
                        .subscribeWith(object :
                            ResponseCallback<GetSpiderProvidersResponse>() {
                            public override fun onSuccess(response: GetSpiderProvidersResponse) {
                                // The fetched list is stored in the session, so later clicks take
                                // the cached path above.
                                val list = response.Data
                                UserSession.getInstance().setSpiderProviders(list)
                                // The list is walked with a star-projected iterator, so each
                                // element is cast back to SpiderProvider.
                                val iterator: Iterator<*> = list.iterator()
                                while (iterator.hasNext()) {
                                    val sp = iterator.next() as SpiderProvider
                                    if (sp.Code == data.Code) {
                                        need.element = false;
                                        ARouter.getInstance().build(
                                            "/App/Invoice/ThirdPlatformInvoicesActivity").withFlags(
                                            Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                            .withSerializable("mUIActionItem", data)
                                            .withSerializable("mSpiderProvider", sp).navigation(view.context)
                                    }
                                }
                                // If no fetched provider matched, the same fallback to the web
                                // screen applies.
                                if (need.element) {
                                    ARouter.getInstance().build("/App/WebThrid")
                                        .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                        .withObject("data", data)
                                        .navigation(view.context)
                                }
                            }
                        })
                }
            }
        }
    }
}
