package ltd.deepblue.eip.ui.adapter.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of a multi-type list: itemType tells the adapter which layout shows it.
 */
public class BaseItem implements MultiItemEntity {
    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
