package ltd.deepblue.eip.ui.adapter.entity.home

import ltd.deepblue.eip.http.model.config.MomentItem
import ltd.deepblue.eip.http.model.config.UIActionItem
import ltd.deepblue.eip.http.model.invoice.HomeInvoiceTable
import ltd.deepblue.eip.http.model.tasks.UserTaskModel
import ltd.deepblue.eip.push.model.UIMessage

/** A blank row of data dp (type -1). */
class PaddingEntity(val data: Int) : HomeEntity2(-1)

/** A section title row: 5 plain, 18 invoice, 22 dark, 30 tax. */
class GroupTitleEntity @JvmOverloads constructor(val data: String?, type: Int = 5) : HomeEntity2(type)

/** The invoice count and amount of the month: 10 two cells, 14 with a title. */
class InvoiceTableEntity @JvmOverloads constructor(val data: UIActionItem, val homeInvoiceTable: HomeInvoiceTable?, type: Int = 10) : HomeEntity2(type)

/** An image beside a scrolling list of moment titles (type 12). */
class InformationEntity(val data: String?, val data1: List<MomentItem>) : HomeEntity2(12)

/** The last messages above the invoice summary (type 16). */
class MessageSummaryEntity(val data: UIActionItem) : HomeEntity2(16) {
    var table: HomeInvoiceTable? = null
    var messages: List<UIMessage>? = null

    fun addData(table: HomeInvoiceTable?) {
        this.table = table
    }

    fun addData(messages: List<UIMessage>?) {
        this.messages = messages
    }
}

/** A list of moments: 19 recommend, 20 hot. */
class MomentListEntity @JvmOverloads constructor(val momentItems: List<MomentItem>, type: Int = 20) : HomeEntity2(type)

/** The tax buttons with the tax moments (type 23). */
class Tax2GroupEntity(val data: UIActionItem, val momentItems: List<MomentItem>) : HomeEntity2(23)

/** The first tasks (type 25). */
class TaskGroupEntity(val data: List<UserTaskModel>) : HomeEntity2(25)

/** The image at the bottom of the tax page (type 29). */
class FamilyBottomEntity(val data: String?) : HomeEntity2(29)
