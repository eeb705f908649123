package ltd.deepblue.eip.ui.adapter.entity.home;

/**
 * Figures the home page shows about the user's invoice mailbox.
 */
public class HomeEntity {

    /** Unread and invoice-bearing mail counts, and the date of the latest mail with invoices. */
    public static class EmailStats {
        private String year;
        private String month;
        private String day;
        private int unReadCount;
        private int unReadNotFoundInvoiceMailCount;
        private int foundInvoiceMailCount;

        public void setYear(String year) {
            this.year = year;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setUnReadCount(int unReadCount) {
            this.unReadCount = unReadCount;
        }

        public void setUnReadNotFoundInvoiceMailCount(int unReadNotFoundInvoiceMailCount) {
            this.unReadNotFoundInvoiceMailCount = unReadNotFoundInvoiceMailCount;
        }

        public void setFoundInvoiceMailCount(int foundInvoiceMailCount) {
            this.foundInvoiceMailCount = foundInvoiceMailCount;
        }
    }
}
