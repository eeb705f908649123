package ltd.deepblue.eip.ui.adapter.item.auth;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Header row of the third-party binding list.
 */
public class AddAuthItem implements MultiItemEntity {
    public static final int TYPE = 0;

    @Override
    public int getItemType() {
        return TYPE;
    }
}
