package app.message2;

import java.util.List;

/**
 * Event: the folders with these ids were deleted.
 */
public class StringListHolder {
    public List<String> items;

    public StringListHolder(List<String> items) {
        this.items = items;
    }
}
