package listener;

import com.chad.library.adapter.base.BaseViewHolder;

import ltd.deepblue.eip.http.model.account.OAuthItem;

public interface OAuthBinder {
    /**
     * @param helper 列表项视图帮助器
     * @param item OAuth列表项实例
     */
    void bindOAuth(BaseViewHolder helper, OAuthItem item);
}
