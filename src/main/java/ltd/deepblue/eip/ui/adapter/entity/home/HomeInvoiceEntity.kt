package ltd.deepblue.eip.ui.adapter.entity.home

import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel

/** The user's invoice titles, for the home card that shows the default one. */
class HomeInvoiceEntity(val titles: List<InvoiceTitleModel>?)
