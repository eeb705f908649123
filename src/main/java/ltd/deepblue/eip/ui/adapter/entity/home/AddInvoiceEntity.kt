package ltd.deepblue.eip.ui.adapter.entity.home

/** The add-invoice header of the reimburse home, with its text. */
class AddInvoiceEntity(val text: String) : HomeEntity2(2)
