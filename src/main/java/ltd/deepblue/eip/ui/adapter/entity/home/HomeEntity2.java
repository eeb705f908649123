package ltd.deepblue.eip.ui.adapter.entity.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Base of the home, tax and moments list items: HomeAdapter picks each row's layout by itemType.
 */
public class HomeEntity2 implements MultiItemEntity {
    private int itemType;

    public HomeEntity2() {
    }

    public HomeEntity2(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
