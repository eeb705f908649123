package ltd.deepblue.eip.utils.db;

/**
 * Table names of the per-user database.
 */
public class DbTables {
    public static final String INVOICE_SEARCH_HISTORY = "InvoiceSearchHistory";
}
