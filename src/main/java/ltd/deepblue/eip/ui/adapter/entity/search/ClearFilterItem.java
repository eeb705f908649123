package ltd.deepblue.eip.ui.adapter.entity.search;

/**
 * The chip that clears all filters (item type 2).
 */
public class ClearFilterItem extends FilterItem {

    public ClearFilterItem() {
        super("clear", "重置");
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
