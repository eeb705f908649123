/*
 * Binds a mixed invoice list by mapping each numeric item type to a layout in init and branching
 * on that type in convert. The list holds month group headers, SMS group headers, mail invoices
 * and several invoice row styles. Selection lives on the entities themselves: month groups and
 * leaf rows carry an isSelected flag that the bulk methods, the click handlers and
 * updateMonthSelection read and write, and getSelectedItems collects the selected leaf rows.
 * isSelectMode, keyword and longPressEnabled are read while rows bind, so after changing them
 * callers need a refresh such as notifyDataSetChanged for rows to pick them up. Checkbox toggles
 * on group and type-1 rows redraw the list and then call the SelectionListener, while a long press
 * outside select mode posts an InvoiceSelectEvent on the EventBus.
 */
package ltd.deepblue.eip.ui.adapter.RecyclerView

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ltd.deepblue.eip.bus.event.InvoiceSelectEvent
import ltd.deepblue.eip.util.CharGroupUtils
import ltd.deepblue.eip.util.ClipboardHelper
import ltd.deepblue.eip.util.ColorResUtils
import ltd.deepblue.eip.util.DateFormatUtils
import ltd.deepblue.eip.util.DensityUtil
import ltd.deepblue.eip.util.user.UserNameResolver
import ltd.deepblue.eip.ui.activity.InvoiceDetailsActivity
import ltd.deepblue.eip.ui.adapter.Entity.Invoice.InvoiceActionEntity
import ltd.deepblue.eip.ui.adapter.Entity.Invoice.InvoiceBaseEntity
import ltd.deepblue.eip.ui.adapter.Entity.Invoice.InvoiceMailEntity
import ltd.deepblue.eip.ui.adapter.Entity.Invoice.InvoiceMonthEntity
import ltd.deepblue.eip.ui.adapter.Entity.Invoice.InvoiceMultiEntity
import ltd.deepblue.eip.ui.adapter.Entity.Invoice.InvoiceMultiPrintEntity
import ltd.deepblue.eip.ui.adapter.Entity.Invoice.InvoicePrintedEntity
import ltd.deepblue.eip.ui.adapter.Entity.Invoice.InvoiceSimpleEntity
import ltd.deepblue.eip.ui.adapter.Entity.Invoice.SmsGroupEntity
import ltd.deepblue.eip.utils.glide.GlideImageLoader
import ltd.deepblue.eip.view.dialog.InvoiceInfoDialog
import ltd.deepblue.print.R
import com.alibaba.android.arouter.launcher.ARouter
import O00000o.O00000oo.O000000o.O000000o_2
import org.greenrobot.eventbus.EventBus

/**
 * 发票相关多功能Adapter（多选、打印等）
 */
class InvoiceAdapter @JvmOverloads constructor(
    data: List<InvoiceBaseEntity>,
    private val sourceFragment: String? = null
) : BaseMultiItemQuickAdapter<InvoiceBaseEntity, BaseViewHolder>(data) {

    /**
     * Read by convert for group and type-1 rows and by the type-1 long-press handler;
     * clearSelection is the only method here that writes it, and it refreshes the list right
     * after.
     */
    var isSelectMode: Boolean = false  // 便于外部控制多选模式
    /**
     * Passed to InvoiceItemRenderer.render only for type-1 and type-2 rows; the other invoice
     * types pass their index instead.
     */
    var keyword: String = ""
    /**
     * Checked only when a type-1 row binds outside select mode.
     */
    var longPressEnabled: Boolean = true         // 是否允许长按

    /**
     * Notified after a month-group or type-1 checkbox toggle has changed selection and the list
     * has been redrawn; the bulk methods below and the print rows of types 4 and 6 do not call it.
     */
    interface SelectionListener {
        fun onSelectionChanged()
    }

    var listener: SelectionListener? = null

    /**
     * Several types share a layout: 1 and 2 use the invoice2 layout, and 3 and 5 use the plain
     * invoice layout, so their convert branches differ only in which views they show and which
     * clicks they bind. Type 0 is the month header and 8 is the SMS group header.
     */
    init {
        addItemType(2, R.layout.item_recyclerview_invoice2)
        addItemType(7, R.layout.item_recyclerview_mail_invoice) // 邮件发票
        addItemType(1, R.layout.item_recyclerview_invoice2)
        addItemType(3, R.layout.item_recyclerview_invoice)
        addItemType(4, R.layout.item_recyclerview_invoice_multi)
        addItemType(5, R.layout.item_recyclerview_invoice)
        addItemType(6, R.layout.item_recyclerview_invoice_print_multi)
        addItemType(0, R.layout.item_recyclerview_invoice_group_month)
        addItemType(8, R.layout.item_recyclerview_sms_invoice_group)
    }

    /**
     * Entries reporting sub-items are treated as month groups and every other entry as an
     * InvoiceMultiEntity, so the list must hold only those two kinds or the cast throws.
     */
    fun selectAll() {
        for (item in data) {
            if (!item.hasSubItem()) {
                (item as InvoiceMultiEntity).isSelected = true
            } else {
                // The group is marked selected and then updateMonthSelection recomputes its flag
                // from its sub-items, so it ends up true only if each sub-item is already selected
                // at that point in the loop.
                val monthEntity = item as InvoiceMonthEntity
                monthEntity.isSelected = true
                updateMonthSelection(monthEntity)
            }
        }
        // One full redraw after the loop; the listener is not notified here.
        notifyDataSetChanged()
    }

    /**
     * Clears every flag but leaves isSelectMode untouched, unlike clearSelection.
     */
    fun deselectAll() {
        for (item in data) {
            if (!item.hasSubItem()) {
                (item as InvoiceMultiEntity).isSelected = false
            } else {
                (item as InvoiceMonthEntity).isSelected = false
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Leaves select mode as well, so the next bind hides the checkboxes and resets each type-1
     * entity's flag.
     */
    fun clearSelection() {
        isSelectMode = false
        for (item in data) {
            if (!item.hasSubItem()) {
                (item as InvoiceMultiEntity).isSelected = false
            } else {
                (item as InvoiceMonthEntity).isSelected = false
            }
        }
        notifyDataSetChanged()
    }

    fun getSelectedItems(): List<InvoiceBaseEntity> {
        val selected = mutableListOf<InvoiceBaseEntity>()
        for (item in data) {
            // The && short-circuits, so the cast only runs on leaf entries; selected month groups
            // are never returned, only their selected rows.
            if (!item.hasSubItem() && (item as InvoiceMultiEntity).isSelected) {
                selected.add(item)
            }
        }
        return selected
    }

    /**
     * Exposes the adapter's own data list, month groups included; no copy is made here.
     */
    fun getItems(): List<InvoiceBaseEntity> = data

    /**
     * Like getSelectedItems but ignores the flag: every entry without sub-items, in list order.
     */
    fun getLeafItems(): List<InvoiceBaseEntity> {
        val leafItems = mutableListOf<InvoiceBaseEntity>()
        for (item in data) {
            if (!item.hasSubItem()) {
                leafItems.add(item as InvoiceMultiEntity)
            }
        }
        return leafItems
    }

    /**
     * Called on each bind with a possibly recycled holder, so each branch re-sets visibility,
     * colours and listeners itself; an itemType outside 0 to 8 binds nothing.
     */
    override fun convert(helper: BaseViewHolder, item: InvoiceBaseEntity) {
        when (item.itemType) {
            // 分组月标题
            0 -> {
                val entity = item as InvoiceMonthEntity
                helper.setText(R.id.tv_create_month, entity.title)
                // Outside select mode the group checkbox is simply hidden and no click handlers
                // are bound in this branch.
                if (!isSelectMode) {
                    helper.setGone(R.id.btn_select, false)
                } else {
                    helper.setGone(R.id.btn_select, true)
                    // Row and checkbox clicks do the same thing: flip the group flag and copy it
                    // onto each sub-item. The whole list is then redrawn because those sub-items
                    // are separate rows at other positions.
                    helper.setOnClickListener(R.id.root_Invoice_Multi) {
                        entity.isSelected = !entity.isSelected
                        entity.subItems.forEach { sub ->
                            (sub as InvoiceMultiEntity).isSelected = entity.isSelected
                        }
                        notifyDataSetChanged()
                        // 通知外部selection变化
                        listener?.onSelectionChanged()
                        O000000o_2.O00000Oo("test", helper.layoutPosition)
                    }
                    helper.setOnClickListener(R.id.btn_select) {
                        entity.isSelected = !entity.isSelected
                        entity.subItems.forEach { sub ->
                            (sub as InvoiceMultiEntity).isSelected = entity.isSelected
                        }
                        notifyDataSetChanged()
                        listener?.onSelectionChanged()
                        O000000o_2.O00000Oo("test", helper.layoutPosition)
                    }
                    // Recomputed on every bind so the checkbox follows the sub-items: a group
                    // whose 3 rows have 2 selected is shown unchecked even after its own flag was
                    // set.
                    updateMonthSelection(entity)
                    if (entity.isSelected) {
                        helper.setBackgroundRes(R.id.btn_select, R.drawable.cb_choose_invoice_selected)
                    } else {
                        helper.setBackgroundRes(R.id.btn_select, R.drawable.cb_choose_invoice_normal)
                    }
                }
            }
            // 多选发票
            1 -> {
                val entity = item as InvoiceMultiEntity
                val invoice = entity.model
                val index = entity.index
                // 渲染通用
                InvoiceItemRenderer.render(helper, invoice, keyword)
                val tvName = helper.getView<TextView>(R.id.tv_name)
                val tvHolderName = helper.getView<TextView>(R.id.tv_holder_name)
                // sourceFragment must be non-null for type-1 rows. The holder name is shown only
                // when the source string contains both the family-member fragment name and the 全部
                // marker, and in the family context the printed and deleted labels are hidden at
                // this point.
                if (sourceFragment!!.contains("FamilyMemberInvoicesFolderFragment")) {
                    if (sourceFragment.contains("全部")) {
                        tvHolderName.setText(UserNameResolver.getInstance().getName(invoice.userId))
                        tvHolderName.visibility = View.VISIBLE
                    }
                    helper.setGone(R.id.iv_invoice_printed_label, false)
                    helper.setGone(R.id.iv_invoice_delet_label, false)
                } else {
                    tvHolderName.visibility = View.GONE
                }

                // 样式分非多选和多选
                helper.getView<View>(R.id.root).setOnClickListener(null)
                // Outside select mode a tap opens the detail screen at this row's index and a long
                // press can start selection. In select mode the checkbox is shown and the name's
                // max width shrinks from 195 to 180 dp to leave room for it.
                if (!isSelectMode) {
                    tvName.setMaxWidth(DensityUtil.dp2px(helper.itemView.context, 195))
                    // Any selection left over from select mode is dropped on the first normal
                    // bind; the long-press handler below sets the flag again afterwards.
                    entity.isSelected = false
                    helper.setGone(R.id.btn_select, false)
                    helper.setOnClickListener(R.id.root_invoice) {
                        InvoiceDetailsActivity.start(it.context, sourceFragment, index)
                    }
                    if (longPressEnabled) {
                        // Re-checks isSelectMode at press time because the mode may have changed
                        // since bind; it marks this row before posting InvoiceSelectEvent(0) and
                        // returns true to consume the press.
                        helper.setOnLongClickListener(R.id.root_invoice) {
                            if (!isSelectMode) {
                                entity.isSelected = true
                                EventBus.getDefault().post(InvoiceSelectEvent(0))
                            }
                            true
                        }
                    }
                    // 分享发票相关样式
                    if (entity.isShare) {
                        // Shared invoices replace the tap handler set just above and add one on
                        // the root: both open details only while DeleteType is 0, and otherwise
                        // show a toast.
                        helper.setGone(R.id.root_invoice_disable, false)
                        helper.setOnClickListener(R.id.root_invoice) {
                            if (invoice.DeleteType == 0) {
                                InvoiceDetailsActivity.start(it.context, sourceFragment, index)
                            } else {
                                ClipboardHelper.getInstance().showToast("发票已被删除，无法查看")
                            }
                        }
                        helper.setOnClickListener(R.id.root) {
                            if (invoice.DeleteType == 0) {
                                InvoiceDetailsActivity.start(it.context, sourceFragment, index)
                            } else {
                                ClipboardHelper.getInstance().showToast("发票已被删除，无法查看")
                            }
                        }
                        val blueColor = ColorResUtils.getColor(R.color.eip_text_color_3)
                        val deleteBgColor = ColorResUtils.getColor(R.color.eip_text_color_12)
                        val printColor = ColorResUtils.getColor(R.color.eip_text_color_3)
                        // Any nonzero DeleteType counts as deleted: the texts use the deleted
                        // colour and only the deleted label is shown. Live shared invoices get the
                        // normal colours with both labels hidden.
                        if (invoice.DeleteType != 0) {
                            helper.setGone(R.id.iv_invoice_delet_label, true)
                            helper.setTextColor(R.id.tv_name, deleteBgColor)
                            helper.setTextColor(R.id.tv_open_time, deleteBgColor)
                            helper.setTextColor(R.id.tv_drawer, deleteBgColor)
                            helper.setTextColor(R.id.tv_money, deleteBgColor)
                            helper.setGone(R.id.iv_invoice_printed_label, false)
                            helper.setGone(R.id.root_invoice_disable, false)
                        } else {
                            helper.setTextColor(R.id.tv_name, blueColor)
                            helper.setTextColor(R.id.tv_open_time, printColor)
                            helper.setTextColor(R.id.tv_drawer, printColor)
                            helper.setTextColor(R.id.tv_money, blueColor)
                            helper.setGone(R.id.iv_invoice_delet_label, false)
                            helper.setGone(R.id.iv_invoice_printed_label, false)
                        }
                    }
                } else {
                    // 多选下的样式变换
                    tvName.setMaxWidth(DensityUtil.dp2px(helper.itemView.context, 180))
                    helper.setGone(R.id.btn_select, true)
                    helper.setOnClickListener(R.id.root_invoice) {
                        InvoiceDetailsActivity.start(it.context, sourceFragment, index)
                    }
                    // Tapping the checkbox toggles only this row, but the whole list is redrawn so
                    // a month header recomputes its state through updateMonthSelection on its next
                    // bind.
                    helper.setOnClickListener(R.id.btn_select) {
                        entity.isSelected = !entity.isSelected
                        notifyDataSetChanged()
                        listener?.onSelectionChanged()
                        O000000o_2.O00000Oo("test", helper.layoutPosition)
                    }
                    if (entity.isSelected) {
                        helper.setBackgroundRes(R.id.btn_select, R.drawable.cb_choose_invoice_selected)
                    } else {
                        helper.setBackgroundRes(R.id.btn_select, R.drawable.cb_choose_invoice_normal)
                    }
                }
            }
            // 邮件发票
            7 -> {
                val mailEntity = item as InvoiceMailEntity
                val invoice = mailEntity.invoice
                val index = mailEntity.index
                helper.setText(R.id.EmailFromName, invoice.EmailFromName)
                helper.setText(R.id.tvTime, DateFormatUtils.formatTime(invoice.emailSendTime))
                helper.setText(R.id.tvEmailSubject, invoice.EmailSubject)
                helper.setText(R.id.tvEmailFromAddr, invoice.EmailFromAddr)
                helper.setText(R.id.tvEmailFromName, invoice.InvoiceCompany)
                helper.setText(R.id.tvAmount, invoice.FAmount(invoice.Amount))
                val icon = helper.getView<ImageView>(R.id.ivEmailIcon)
                val text = helper.getView<TextView>(R.id.tvEmailIcon)
                // The avatar has three cases. No sender name shows the launcher icon. A name
                // without an icon URL shows its first character in a coloured oval. Otherwise the
                // icon URL is loaded into the image view.
                if (TextUtils.isEmpty(invoice.EmailFromName)) {
                    icon.visibility = View.VISIBLE
                    text.visibility = View.INVISIBLE
                    icon.setImageResource(R.mipmap.ic_launcher)
                } else {
                    if (TextUtils.isEmpty(invoice.EmailIcon)) {
                        icon.visibility = View.INVISIBLE
                        text.visibility = View.VISIBLE
                        // The name is non-empty in this branch, so one character exists; for a
                        // sender named Mail the oval shows M.
                        val name = invoice.EmailFromName.substring(0, 1)
                        text.text = name
                        text.setBackgroundResource(R.drawable.bg_invoice_mail_oval)
                        // mutate gives this view its own drawable state, so setting the colour
                        // does not tint other views that loaded the same oval resource.
                        val textBackground = text.background.mutate() as GradientDrawable
                        // The oval colour depends on which CharGroupUtils group the first
                        // character falls in, with the third colour as the fallback.
                        if (CharGroupUtils.isGroupOne(name)) {
                            textBackground.setColor(ColorResUtils.getColor(R.color.eip_invoice_email_color1))
                        } else if (CharGroupUtils.isGroupTwo(name)) {
                            textBackground.setColor(ColorResUtils.getColor(R.color.eip_invoice_email_color2))
                        } else {
                            textBackground.setColor(ColorResUtils.getColor(R.color.eip_invoice_email_color3))
                        }
                    } else {
                        icon.visibility = View.VISIBLE
                        text.visibility = View.INVISIBLE
                        GlideImageLoader.load(icon, invoice.EmailIcon)
                    }
                }
                helper.setOnClickListener(R.id.root) {
                    InvoiceDetailsActivity.start(it.context, sourceFragment, index)
                }
            }
            // 发票：点击进入详情
            2 -> {
                val entity = item as InvoiceMultiEntity
                val invoice = entity.model
                val index = entity.index
                InvoiceItemRenderer.render(helper, invoice, keyword)
                helper.setGone(R.id.btn_select, false)
                // The two targets use different routes. The inner root_invoice opens details by
                // index through InvoiceDetailsActivity. The outer root builds the
                // /App/Invoice/InvoiceDetails route and calls O000000o on it with the key data and
                // the invoice before navigating.
                helper.setOnClickListener(R.id.root_invoice) {
                    InvoiceDetailsActivity.start(it.context, sourceFragment, index)
                }
                helper.setOnClickListener(R.id.root) {
                    val moduleName = "/App/Invoice/InvoiceDetails"
                    val service = ARouter.getInstance().build(moduleName)
                    service.O000000o("data", invoice)
                    service.navigation()
                }
            }
            // InvoiceActionEntity (菜单弹出)
            3 -> {
                val actionEntity = item as InvoiceActionEntity
                val invoice = actionEntity.model
                val index = actionEntity.index
                // Renders with the index rather than the keyword. Tapping the row or its menu icon
                // opens the same info dialog, and a long press goes to InvoiceLongPressListener
                // with the index.
                InvoiceItemRenderer.render(helper, invoice, index)
                helper.setOnClickListener(R.id.root) {
                    InvoiceInfoDialog(it.context, invoice).show()
                }
                helper.setOnLongClickListener(R.id.root, InvoiceLongPressListener(index))
                helper.setOnClickListener(R.id.iv_action_menu) {
                    InvoiceInfoDialog(it.context, invoice).show()
                }
            }
            // InvoiceMultiPrintEntity 多选打印
            4 -> {
                val printEntity = item as InvoiceMultiPrintEntity
                val invoice = printEntity.model
                val index = printEntity.index
                InvoiceItemRenderer.render(helper, invoice, index)
                // Row and inner container clicks both flip this entity only, so just this position
                // is redrawn; the SelectionListener is not called for print rows.
                helper.setOnClickListener(R.id.root) {
                    printEntity.isSelected = !printEntity.isSelected
                    notifyItemChanged(helper.layoutPosition)
                    O000000o_2.O00000Oo("test", helper.layoutPosition)
                }
                helper.setOnClickListener(R.id.root_Invoice_Multi) {
                    printEntity.isSelected = !printEntity.isSelected
                    notifyItemChanged(helper.layoutPosition)
                    O000000o_2.O00000Oo("test", helper.layoutPosition)
                }
                if (printEntity.isSelected) {
                    helper.setBackgroundRes(R.id.btn_select, R.drawable.cb_choose_invoice_selected)
                } else {
                    helper.setBackgroundRes(R.id.btn_select, R.drawable.cb_choose_invoice_normal)
                }
            }
            // InvoiceSimpleEntity 纯展示
            5 -> {
                val simpleEntity = item as InvoiceSimpleEntity
                val invoice = simpleEntity.model
                val index = simpleEntity.index
                InvoiceItemRenderer.render(helper, invoice, index)
                // Hides the menu icon that the layout shared with type 3 provides.
                helper.setVisible(R.id.iv_action_menu, false)
            }
            // InvoicePrintedEntity 已打印多选
            6 -> {
                val printedEntity = item as InvoicePrintedEntity
                val invoice = printedEntity.model
                val index = printedEntity.index
                InvoiceItemRenderer.render(helper, invoice, index)
                // The printed marker follows HadPrint on every bind, so a recycled row never keeps
                // a stale marker.
                if (invoice.HadPrint) {
                    helper.setVisible(R.id.iv_invoice_already_printed, true)
                } else {
                    helper.setVisible(R.id.iv_invoice_already_printed, false)
                }
                helper.setOnClickListener(R.id.root) {
                    // Same toggle as type 4: one flag changes, one row is redrawn, and there is no
                    // listener call.
                    printedEntity.isSelected = !printedEntity.isSelected
                    notifyItemChanged(helper.layoutPosition)
                    O000000o_2.O00000Oo("test", helper.layoutPosition)
                }
                helper.setOnClickListener(R.id.root_Invoice_Multi) {
                    printedEntity.isSelected = !printedEntity.isSelected
                    notifyItemChanged(helper.layoutPosition)
                    O000000o_2.O00000Oo("test", helper.layoutPosition)
                }
                if (printedEntity.isSelected) {
                    helper.setBackgroundRes(R.id.btn_select, R.drawable.cb_choose_invoice_selected)
                } else {
                    helper.setBackgroundRes(R.id.btn_select, R.drawable.cb_choose_invoice_normal)
                }
            }
            // 短信发票分组
            8 -> {
                val smsEntity = item as SmsGroupEntity
                // SMS groups only show a title, reusing the month header's text view id; no
                // selection is bound.
                helper.setText(R.id.tv_create_month, smsEntity.title)
            }
        }
    }

    /**
     * 根据子项的勾选状态更新月分组的勾选状态
     */
    fun updateMonthSelection(entity: InvoiceMonthEntity): Boolean {
        // Starts from the group's own flag, which survives only when there are no sub-items. Each
        // selected sub-item sets the result to true, and the first unselected one sets it to false
        // and stops the loop. Example: sub-items [selected, unselected, selected] give false after
        // two steps, while an empty group keeps whatever flag it had.
        var allChecked = entity.isSelected
        for (item in entity.subItems) {
            if (!(item as InvoiceMultiEntity).isSelected) {
                allChecked = false
                break
            }
            allChecked = true
        }
        // The result is written back to the group as well as returned, so calling this during bind
        // also changes the model.
        entity.isSelected = allChecked
        return entity.isSelected
    }
}
