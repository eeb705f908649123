package ltd.deepblue.eip.ui.adapter.entity.search;

import java.util.List;

/**
 * The row of hot search words, shown together as chips.
 */
public class HotWordEntry implements SearchHistoryItem {
    public final List<String> words;

    public HotWordEntry(List<String> words) {
        this.words = words;
    }

    @Override
    public int getItemType() {
        return TYPE_HOT_WORD;
    }
}
