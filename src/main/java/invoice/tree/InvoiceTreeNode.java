/*
 * Base node for an expandable, multi-type list. Each subclass constructor sets itemType, and that
 * one value reports both the view type and the nesting level to the adapter library.
 */
package invoice.tree;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class InvoiceTreeNode extends AbstractExpandableItem<InvoiceTreeNode> implements MultiItemEntity {
    public static final int TYPE_5 = 5;
    public static final int TYPE_2 = 2;
    public static final int TYPE_1 = 1;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_6 = 6;
    public int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Level equals the item type, so a type 2 header node sits at level 2.
     */
    @Override
    public int getLevel() {
        return itemType;
    }
}
