package app.invoice;

/**
 * Event: the state of a mailbox login or import. title is the mailbox address; index 0 means
 * logging in, -1 login failed, 1 logged in; enabled is true when the mailbox may import.
 */
public class ItemState {
    private String title;
    private boolean enabled;
    private int index;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
