package app.constant;

import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;

/**
 * Event payload (in BundleKeys): the user's invoice titles changed, so title lists reload.
 */
public class InvoiceTitleRefresh {
    /**
     * 0 set default, 1 delete, 2 create, 3 update.
     */
    public int type;
    /**
     * The title that changed, when the poster has it.
     */
    public InvoiceTitleModel title;
}
