package ltd.deepblue.eip.ui.adapter.entity.search;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the search screen's list. Item types: 1 header, 2 hot words, 3 history entry, 4
 * clear-history row, 5 invoice result.
 */
public interface SearchHistoryItem extends MultiItemEntity {
    int TYPE_HEADER = 1;
    int TYPE_HOT_WORD = 2;
    int TYPE_HISTORY = 3;
    int TYPE_MORE = 4;
    int TYPE_INVOICE = 5;
}
