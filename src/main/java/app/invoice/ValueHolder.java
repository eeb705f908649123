package app.invoice;

/**
 * Event carrying a value for the web page's JavaScript bridge (a scan result, a state code).
 */
public class ValueHolder {
    public Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
