package ltd.deepblue.eip.ui.adapter.entity.search;

/**
 * One word the user searched for before.
 */
public class SearchHistoryEntry implements SearchHistoryItem {
    public final String text;

    public SearchHistoryEntry(String text) {
        this.text = text;
    }

    @Override
    public int getItemType() {
        return TYPE_HISTORY;
    }
}
