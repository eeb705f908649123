package app.invoice;

/**
 * Event: the invoice at position count of the detail pager is to be checked again.
 */
public class CountHolder {
    public int count;

    public CountHolder() {
    }

    public CountHolder(int count) {
        this.count = count;
    }
}
