package app.invoice;

/**
 * Event: the web page reported that its action succeeded.
 */
public class TextBean {
    public String result;

    public TextBean() {
    }

    public TextBean(String result) {
        this.result = result;
    }
}
