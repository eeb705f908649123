/*
 * Wraps one third-party account so the binding list can mix it with its header row. TYPE 1 differs
 * from the header's 0, which keeps the two layouts apart.
 */
package ltd.deepblue.eip.ui.adapter.item.auth;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import ltd.deepblue.eip.http.model.account.OAuthItem;

/**
 * Row of one third-party account in the binding list.
 */
public class OAuthItemWrapper implements MultiItemEntity {
    public static final int TYPE = 1;

    public final OAuthItem item;

    public OAuthItemWrapper(OAuthItem item) {
        this.item = item;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
