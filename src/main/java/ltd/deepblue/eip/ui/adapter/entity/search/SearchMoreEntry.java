package ltd.deepblue.eip.ui.adapter.entity.search;

/**
 * The row below the search history that clears it.
 */
public class SearchMoreEntry implements SearchHistoryItem {

    @Override
    public int getItemType() {
        return TYPE_MORE;
    }
}
