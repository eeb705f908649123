package ltd.deepblue.eip.ui.adapter.entity.search;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One active filter of the invoice list, shown as a chip: key names the filter, name is its text.
 * Item type 1 is a filter chip.
 */
public class FilterItem implements MultiItemEntity {
    private final String key;
    private final String name;

    public FilterItem(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
