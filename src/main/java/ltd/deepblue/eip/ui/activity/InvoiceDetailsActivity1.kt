/*
 * Shows one invoice passed in through ARouter and lets the user expand its seller, amount and
 * buyer sections. It also offers delete, edit, share, print preview and add-to-folder actions on
 * that invoice. ARouter injects invoiceItem in injectRouteParams, then initView wires every
 * listener and finally calls bindData, which copies the item's fields into the bound views. Each
 * action reads invoiceItem when it fires and then blocks with a toast based on Status or share
 * status, opens a dialog, or routes to another screen with the item alone or wrapped in a
 * one-element list. Three EventBus subscribers keep the screen in step: a matching item or an
 * invoice sync reruns initView, a folder sync reopens the folder picker, and a share event updates
 * the held item in place.
 */
package ltd.deepblue.eip.ui.activity

import android.animation.ObjectAnimator
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import com.alibaba.android.arouter.launcher.ARouter
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import java.util.ArrayList
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityNewInvoiceDetails1Binding
import ltd.deepblue.eip.http.callback.ApiObserver
import ltd.deepblue.eip.http.dao.InvoiceDao
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel
import ltd.deepblue.eip.http.request.builder.NewDeleteInvoicesRequestBuilder
import ltd.deepblue.eip.http.response.base.ApiResponseBase
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceActionHelper
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.utils.ToastUtils
import ltd.deepblue.eip.utils.ViewUtils
import ltd.deepblue.eip.utils.user.UserSession
import ltd.deepblue.eip.view.dialog.ConfirmDialog
import ltd.deepblue.eip.view.dialog.FolderSelectDialog
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import app.invoice.InvoiceShareEvent
import app.constant.BundleKeys as EventSync
import app.constant.CodeConstants as FolderSync
import app.constant.Token as InvoiceSync
import api.InvoiceApi2
import net.cachapa.expandablelayout.OnExpansionListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered under this route path, so ARouter navigation to it opens the screen and its "data"
 * extra fills invoiceItem.
 */
@Route(path = "/App/Invoice/InvoiceDetails")
class InvoiceDetailsActivity1 :
    DataBindingActivity<ActivityNewInvoiceDetails1Binding>() {
    /**
     * Filled by ARouter.inject in injectRouteParams. Reading it before that injection runs throws
     * UninitializedPropertyAccessException, and initView and every click handler read it.
     */
    @Autowired(name = "data")
    lateinit var invoiceItem: InvoiceItemModel
    /**
     * Holds the folder picker opened last, so showFolderDialog can dismiss one that is still
     * showing before it builds another.
     */
    var optionsDialog: FolderSelectDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_new_invoice_details1
    }

    override fun isToolbarEnabled(): Boolean {
        return true
    }

    override fun injectRouteParams() {
        super.injectRouteParams()
        ARouter.getInstance().inject(this)
    }

    override fun initTopBar() {
        super.initTopBar()
        // Adds the delete icon at the right of the toolbar with a generated view id rather than
        // one from the layout; tapping it goes to onDeleteClick, which may refuse with a toast
        // before any dialog opens.
        val deleteButton = topBar.addRightImageButton(
            R.drawable.ic_invoice_detail_delete,
            QMUIViewHelper.generateViewId()
        )

        deleteButton.setOnClickListener { v -> onDeleteClick(v) }
    }

    override fun initView() {
        // The top card and the info card get the same colours and the same two 8 dp sizes; only
        // the last argument differs, 1 here and 0 for the info card.
        ViewUtils.setShadowDrawable(
            binding.activityInvoiceDetailTop.layoutTopCard,
            Color.parseColor("#ffffff"),
            QMUIDisplayHelper.dpToPx(8),
            Color.parseColor("#0F070001"), QMUIDisplayHelper.dpToPx(8), 0, 1
        )
        ViewUtils.setShadowDrawable(
            binding.activityInvoiceDetailInfo.layoutInfoCard,
            Color.parseColor("#ffffff"),
            QMUIDisplayHelper.dpToPx(8),
            Color.parseColor("#0F070001"),
            QMUIDisplayHelper.dpToPx(8),
            0,
            0
        )

        // The arrow button toggles the expandable layout directly, and the title row below
        // forwards to it through performClick, so both taps react the same way, including after
        // bindData swaps in a no-op listener.
        binding.activityInvoiceDetailTop.mBtnExpandInvoiceParty.setOnClickListener { v -> onInvoiceToggleClick(v) }
        //公司信息打开/收起按钮
        binding.activityInvoiceDetailTop.layoutInvoicePartyTitle.setOnClickListener { v -> onPartyTitleClick(v) }

        // Rotates the arrow button as the section expands or collapses
        binding.activityInvoiceDetailTop.expandInvoiceParty.setListener(object : OnExpansionListener {
            override fun onCollapsed() {
                // The arrow follows the layout's own expand and collapse callbacks, so it rotates
                // whether the toggle came from the arrow or from the title row.
                EndRotateAnimator(binding.activityInvoiceDetailTop.mBtnExpandInvoiceParty)
            }

            override fun onExpanded() {
                StartRotateAnimator(binding.activityInvoiceDetailTop.mBtnExpandInvoiceParty)
            }
        })

        //价税合计打开/收起按钮
        binding.activityInvoiceDetailTop.mBtnExpandAmount.setOnClickListener { v -> onAmountDetailClick(v) }

        binding.activityInvoiceDetailTop.layoutAmountTitle.setOnClickListener { v -> onAmountTitleClick(v) }

        // Same pattern for the amount section: the arrow and the title row both end in
        // expandAmount.toggle, and these callbacks rotate mBtnExpandAmount.
        binding.activityInvoiceDetailTop.expandAmount.setListener(object : OnExpansionListener {
            override fun onCollapsed() {
                EndRotateAnimator(binding.activityInvoiceDetailTop.mBtnExpandAmount)
            }

            override fun onExpanded() {
                StartRotateAnimator(binding.activityInvoiceDetailTop.mBtnExpandAmount)
            }
        })

        //购买方信息展开收起
        binding.activityInvoiceDetailTop.mBtenExpanBuyerCompany.setOnClickListener { v -> onBuyerToggleClick(v) }

        // The buyer title row forwards to the arrow button, so it ends in
        // expandBuyerCompany.toggle unless bindData has replaced the arrow's listener.
        binding.activityInvoiceDetailTop.layoutBuyerCompanyTitle.setOnClickListener { v -> onBuyerTitleClick(v) }

        binding.activityInvoiceDetailTop.expandBuyerCompany.setListener(object : OnExpansionListener {
            override fun onCollapsed() {
                EndRotateAnimator(binding.activityInvoiceDetailTop.mBtenExpanBuyerCompany)
            }

            override fun onExpanded() {
                StartRotateAnimator(binding.activityInvoiceDetailTop.mBtenExpanBuyerCompany)
            }
        })

        //打印预览按钮
        binding.btnPrintPreview.setOnClickListener { v -> onPrintPreviewClick(v) }

        binding.tvEditRemark.setOnClickListener { onTvEditRemarkClick() }

        //添加到文件夹
        binding.btnAddToFolder.setOnClickListener { v -> onAddToFolderClick(v) }

        // Edit and share each check Status or share status first and may only show a toast.
        binding.btnEdit.setOnClickListener { v -> onEditClick(v) }
        binding.btnShare.setOnClickListener { v -> onShareClick(v) }

        // Binding runs after all listeners are set, so the no-op listeners bindData installs for
        // empty company sections replace the ones above. Since initView sets the real listeners
        // first, a rebind for an invoice that now has a company gets them back.
        bindData(invoiceItem)
    }

    /**
     * Turns the arrow from 180 back to 0 degrees. It is called from the onCollapsed callback of
     * each expandable section.
     */
    fun EndRotateAnimator(target: View) {
        // Starting at 180 matches where StartRotateAnimator leaves the arrow; the animator begins
        // from its start value, so an arrow at any other angle jumps to 180 first.
        createRotateAnimator(target, 180f, 0f).start()
    }

    /**
     * Turns the arrow from 0 to 180 degrees. It is called from the onExpanded callback of each
     * expandable section.
     */
    fun StartRotateAnimator(target: View) {
        createRotateAnimator(target, 0f, 180f).start()
    }

    /**
     * Called only from initView, after all listeners are set; it reads the item passed in, and
     * every call passes invoiceItem.
     */
    private fun bindData(invoiceItemModel: InvoiceItemModel) {

        // Example: a category of "其它发票" is shown as "其它票据", and any other category is shown
        // unchanged.
        binding.activityInvoiceDetailTop.tvInvoiceCategory.text =
            if (invoiceItemModel.InvoiceCategory == "其它发票") "其它票据" else invoiceItemModel.InvoiceCategory
        // The printed icon is set first so that Status 1 or 2 below overwrites it; a printed
        // invoice with Status 2 shows the Status 2 icon. With any other Status, the printed icon
        // stays if HadPrint is set, and otherwise the image is left untouched.
        if (invoiceItemModel.HadPrint) {
            binding.activityInvoiceDetailTop.ivInvoiceStatus.setImageResource(R.drawable.ic_invoice_detail_yidayin)
        }
        when (invoiceItemModel.Status) {
            1 -> binding.activityInvoiceDetailTop.ivInvoiceStatus.setImageResource(R.drawable.ic_invoice_detail_baoxiaozhong)
            2 -> binding.activityInvoiceDetailTop.ivInvoiceStatus.setImageResource(R.drawable.ic_invoice_detail_yibaoxiao)
            else -> {
            }
        }
        // Share status 1 and 2 each show the label with its own text; any other value hides it
        // with GONE, so it takes no space.
        when (invoiceItemModel.getShareStatus()) {
            1 -> {
                binding.tvShareStatus.visibility = View.VISIBLE
                binding.tvShareStatus.text = "分享中，等待领取"
            }
            2 -> {
                binding.tvShareStatus.visibility = View.VISIBLE
                binding.tvShareStatus.text = ("已被领取")
            }
            else -> binding.tvShareStatus.visibility = View.GONE
        }
        // The listener is attached even when the label is hidden. It reads InvoiceShareId at click
        // time from the object passed in, so an id set later by the share event is used without a
        // rebind.
        binding.tvShareStatus.setOnClickListener { v ->
            if (!TextUtils.isEmpty(invoiceItemModel.InvoiceShareId)) {
                ARouter.getInstance()
                    .build("/App/ShareHistoryInvoice")
                    .withString("data", invoiceItemModel.InvoiceShareId)
                    .navigation()
            } else {
                toastHelper.show("数据有问题！")
            }
        }
        binding.activityInvoiceDetailTop.tvInvoiceCompany.text = invoiceItemModel.InvoiceCompany
        binding.activityInvoiceDetailTop.tvTaxpayerCode.text = invoiceItemModel.TaxpayerCode
        binding.activityInvoiceDetailTop.tvContact.text = invoiceItemModel.Contact
        binding.activityInvoiceDetailTop.tvBankAccount.text = invoiceItemModel.BankAccount
        binding.activityInvoiceDetailTop.tvBuyerCompany.text = invoiceItemModel.BuyerCompany
        binding.activityInvoiceDetailTop.tvBuyerTaxCode.text = invoiceItemModel.BuyerTaxCode
        binding.activityInvoiceDetailTop.tvBuyerContact.text = invoiceItemModel.BuyerContact
        binding.activityInvoiceDetailTop.tvBuyerBankAccount.text = invoiceItemModel.BuyerBankAccount
        binding.activityInvoiceDetailTop.tvInvoiceDate.text = invoiceItemModel.InvoiceDate
        // Amount gets a ￥ prefix and is concatenated as it is.
        binding.activityInvoiceDetailTop.tvAmount.text = "￥" + invoiceItemModel.Amount
        binding.activityInvoiceDetailTop.tvTotalPrice.text = invoiceItemModel.TotalPrice.toString()
        binding.activityInvoiceDetailTop.tvTotalTaxrate.text = invoiceItemModel.TotalTaxrate
        binding.activityInvoiceDetailTop.tvTotalTaxPrice.text = invoiceItemModel.TotalTaxPrice.toString()
        binding.activityInvoiceDetailTop.tvInvoiceCode.text = invoiceItemModel.InvoiceCode
        binding.activityInvoiceDetailTop.tvInvoiceNumber.text = invoiceItemModel.InvoiceNumber
        binding.activityInvoiceDetailTop.tvInvoiceCheckCode.text = invoiceItemModel.InvoiceCheckCode
        binding.activityInvoiceDetailTop.tvBuyContent.text = invoiceItemModel.BuyContent
        // InvoicePropertyName is written first as a fallback; property codes 0 to 3 replace it
        // with a string resource, and any other code keeps the name.
        binding.activityInvoiceDetailInfo.tvInvoiceProperty.text = invoiceItemModel.InvoicePropertyName
        when (invoiceItemModel.getInvoiceProperty()) {
            0 -> binding.activityInvoiceDetailInfo.tvInvoiceProperty.setText(R.string.eip_invoice_manage)
            1 -> binding.activityInvoiceDetailInfo.tvInvoiceProperty.setText(R.string.eip_unit_invoice)
            2 -> binding.activityInvoiceDetailInfo.tvInvoiceProperty.setText(R.string.eip_home_invoice)
            3 -> binding.activityInvoiceDetailInfo.tvInvoiceProperty.setText(R.string.eip_email_invoice)
            else -> {
            }
        }

        // Status is used as an index into the session's status list, so it must lie within that
        // list's bounds; with Status 2, the third entry's Name is shown.
        val statusModels = UserSession.getInstance().invoiceStatusTypes
        binding.activityInvoiceDetailInfo.tvInvoiceStatus.text = statusModels[invoiceItemModel.Status].Name
        binding.activityInvoiceDetailInfo.tvInvoiceType.text = invoiceItemModel.getInvoiceTypeName()
        binding.activityInvoiceDetailInfo.tvValidateStatus.text = invoiceItemModel.getInvoiceValidateName()
        binding.activityInvoiceDetailInfo.tvRecordDate.text = invoiceItemModel.getRecordDateFormat()
        binding.activityInvoiceDetailInfo.tvInvoicePurpose.text = invoiceItemModel.getInvoicePurpose()

        // Hide the expand buttons of sections that have no company to show
        if (TextUtils.isEmpty(invoiceItemModel.BuyerCompany)) {
            binding.activityInvoiceDetailTop.mBtenExpanBuyerCompany.setOnClickListener { v -> onIgnoreBuyerCompanyClick() }
            binding.activityInvoiceDetailTop.mBtenExpanBuyerCompany.visibility = View.INVISIBLE
        }
        if (TextUtils.isEmpty(invoiceItemModel.InvoiceCompany)) {
            binding.activityInvoiceDetailTop.mBtnExpandInvoiceParty.setOnClickListener { v -> onIgnoreInvoiceCompanyClick() }
            binding.activityInvoiceDetailTop.mBtnExpandInvoiceParty.visibility = View.INVISIBLE
        }
    }

    /**
     * Builds but does not start a 300 ms linear animation of the view's rotation between two
     * angles; the callers start it.
     */
    fun createRotateAnimator(target: View, from: Float, to: Float): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(target, View.ROTATION, from, to)
        animator.duration = 300
        animator.interpolator = LinearInterpolator()
        return animator
    }

    /**
     * Empty handlers that bindData installs on the expand arrows of sections with no company, so
     * clicks on those arrows are swallowed.
     */
    private fun onIgnoreBuyerCompanyClick() {}
    private fun onIgnoreInvoiceCompanyClick() {}
    /**
     * Used by the folder sync subscriber. A dialog that is still showing is dismissed and dropped
     * first, then a new picker in mode 2 is built for a one-element list holding the current
     * invoice.
     */
    private fun showFolderDialog() {
        if (null != optionsDialog && optionsDialog!!.isShowing) {
            optionsDialog!!.dismiss()
            optionsDialog = null
        }
        val models = ArrayList<InvoiceItemModel>()
        models.add(invoiceItem)

        optionsDialog = FolderSelectDialog(this, models)
        optionsDialog!!.setMode(2)
        optionsDialog!!.show()
    }

    /**
     * Title rows delegate to their arrow button through performClick, so whatever listener the
     * arrow has, real or no-op, decides the outcome.
     */
    private fun onAmountTitleClick(v: View) {
        binding.activityInvoiceDetailTop.mBtnExpandAmount.performClick()
    }

    private fun onPartyTitleClick(v: View) {
        binding.activityInvoiceDetailTop.mBtnExpandInvoiceParty.performClick()
    }

    private fun onAmountDetailClick(v: View) {
        binding.activityInvoiceDetailTop.expandAmount.toggle()
    }

    private fun onInvoiceToggleClick(v: View) {
        binding.activityInvoiceDetailTop.expandInvoiceParty.toggle()
    }

    private fun onBuyerToggleClick(v: View) {
        binding.activityInvoiceDetailTop.expandBuyerCompany.toggle()
    }

    private fun onBuyerTitleClick(v: View) {
        binding.activityInvoiceDetailTop.mBtenExpanBuyerCompany.performClick()
    }

    /**
     * Builds the same mode 2 picker as showFolderDialog for a one-element list and stores it in
     * optionsDialog.
     */
    private fun onAddToFolderClick(v: View) {
        val models = ArrayList<InvoiceItemModel>()
        models.add(invoiceItem)
        optionsDialog = FolderSelectDialog(this, models)
        optionsDialog?.setMode(2)
        optionsDialog?.show()
    }

    private fun onTvEditRemarkClick() {}
    /**
     * The print preview screen takes a list under mSelectedList, so the single invoice is wrapped
     * in a one-element list.
     */
    private fun onPrintPreviewClick(v: View) {
        val models = ArrayList<InvoiceItemModel>()
        models.add(invoiceItem)

        ARouter.getInstance()
            .build("/App/Invoice/PreviewPrintingActivity")
            .withObject("mSelectedList", models)
            .navigation()
    }

    private fun onDeleteClick(v: View) {
        // Statuses 1 and 2 are refused with a toast before any dialog opens. Every other status
        // goes to the confirmation dialog, whose confirm button leads to onConfirmDeleteClick.
        if (invoiceItem.Status == 1 || invoiceItem.Status == 2) {
            toastHelper.show("已报销或报销中的发票无法删除")
            return
        }

        val confirmDialog = ConfirmDialog(this)
            .setMessage(resources.getString(R.string.eip_delete_tips))
            .setOnConfirmClick { view -> onConfirmDeleteClick(view) }
            .setPositiveButton(R.string.eip_dialog_right_2, R.color.dialog_right_2)
            .build()
        confirmDialog.show()
    }

    /**
     * Sends a delete request for this one Id with DeleteType 0. The screen closes only in
     * onSuccess, after the success toast, so a request that does not succeed leaves it open.
     */
    private fun onConfirmDeleteClick(v: View) {
        val listIds = ArrayList<String>()
        listIds.add(invoiceItem.Id)
        val request =
            NewDeleteInvoicesRequestBuilder()
                .Ids(listIds)
                .DeleteType(0)
                .build()
        InvoiceApi2.getInstance().deleteInvoices(request)
            .compose(RxSchedulers.applySchedulers<ApiResponseBase>())
            .subscribeWith(object : ApiObserver<ApiResponseBase>(getContext()) {
                override fun onSuccess(response: ApiResponseBase) {
                    ToastUtils.getInstance().showRes(R.string.eip_success)
                    finish()
                }
            })
    }

    private fun onEditClick(v: View) {
        // Checks run in this order, so an invoice with Status 2 that is also being shared gets the
        // Status 2 message. Share status 2 is not checked here, so a shared invoice with another
        // Status can still be edited.
        if (invoiceItem.Status == 2) {
            toastHelper.show("已报销的发票无法编辑")
        } else if (invoiceItem.Status == 1) {
            toastHelper.show("报销中的发票无法编辑")
        } else if (invoiceItem.ShareStatus == 1) {
            toastHelper.show("分享中的发票无法编辑")
        } else {
            // Category code "10" goes to EditInvoiceActivity. Every other code opens the routed
            // edit screen with the item under mPhotoInvoiceItemModel and isEdited set to true.
            if (invoiceItem.getInvoiceCategoryCode() == "10") {
                EditInvoiceActivity.start(v.context, invoiceItem)
            } else {
                ARouter.getInstance()
                    .build("/App/Invoice/InvoiceEditAndAddPXM")
                    .withObject(
                        "mPhotoInvoiceItemModel",
                        invoiceItem
                    )
                    .withBoolean("isEdited", true)
                    .navigation(getContext())
            }
        }
    }

    private fun onShareClick(v: View) {
        // Both share status 1 and 2 block sharing again. Only an invoice with any other share
        // status reaches checkShareFeature.
        if (invoiceItem.ShareStatus == 1 || invoiceItem.ShareStatus == 2) {
            toastHelper.show("分享中或已分享的发票不能再次分享")
            return
        }
        val invoiceItems = ArrayList<InvoiceItemModel>()
        invoiceItems.add(invoiceItem)
        // checkShareFeature receives a one-element list holding this invoice.
        InvoiceActionHelper.getInstance().checkShareFeature(this, invoiceItems)
    }

    /**
     * Reruns initView when an event equal to the shown invoice arrives, judged by the model's
     * equals; a null event or a different item is ignored. initView reapplies the shadows and
     * listeners before it rebinds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: InvoiceItemModel?) {
        if (invoiceItem == event) {
            initView()
        }
    }

    // Reloads the invoice after an invoice sync, reopens the folder picker after a folder sync
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(sync: EventSync<*>) {
        val value = sync.value
        when (value) {
            is InvoiceSync -> {
                // An invoice sync reloads the item from InvoiceDao by its current Id before
                // initView, so the screen then shows the stored copy rather than the one passed
                // in.
                invoiceItem = InvoiceDao.findInvoiceById(invoiceItem.Id)
                initView()
            }
            is FolderSync -> {
                // Folder sync states 1 and 2 both reopen the folder picker; any other state does
                // nothing.
                val folderSync = value as FolderSync?
                if (folderSync!!.state == 1) {
                    showFolderDialog()
                }
                if (folderSync!!.state == 2) {
                    showFolderDialog()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(invoiceShareEvent: InvoiceShareEvent) {
        // Only an event for this invoice's Id is applied. It updates the share status and share id
        // in place without calling bindData, so the share label keeps its text until the next
        // bind, while handlers that read invoiceItem when tapped see the new values.
        if (invoiceItem.Id == invoiceShareEvent.invoiceId) {
            invoiceItem.setShareStatus(invoiceShareEvent.shareStatus)
            invoiceItem.InvoiceShareId = invoiceShareEvent.shareId
        }
    }

    companion object {
        const val DATA_KEY = "data"
    }
}
