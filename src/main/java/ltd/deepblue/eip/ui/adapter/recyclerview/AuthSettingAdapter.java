/*
 * Renders each SpiderProvider as a row with its name, a fixed description, its logo and a switch
 * that is on when the signed-in user's Auths list holds an entry with the same Code. Toggling the
 * switch on the "Didi" row fetches a cancel or authorise URL from DidiApi, caches it in this
 * adapter and hands it to openAuthPage, which starts ExternalWebViewActivity with the URL and a
 * JavaScript snippet. Switches on other rows change only visually. The cached URLs last as long as
 * this adapter instance.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.UserAuthed;
import ltd.deepblue.eip.http.model.crawl.spider.SpiderProvider;
import ltd.deepblue.eip.http.request.base.BaseRequest;
import ltd.deepblue.eip.http.requestmodel.GetDidiAuthoriseUrlResponse;
import ltd.deepblue.eip.http.requestmodel.GetDidiCancelUrlResponse;
import ltd.deepblue.eip.ui.activity.ExternalWebViewActivity;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import ltd.deepblue.eip.utils.user.UserSession;

import api.DidiApi;

public class AuthSettingAdapter extends BaseQuickAdapter<SpiderProvider, BaseViewHolder> {

    /**
     * Cancel URL kept after the first successful getCancelUrl call; null means not fetched yet,
     * and any later switch-off reuses it without a new request.
     */
    private String cancelUrl = null;

    /**
     * Authorise URL, cached the same way from getAuthoriseUrl for later switch-on events.
     */
    private String authoriseUrl = null;

    public AuthSettingAdapter(List<SpiderProvider> list) {
        super(R.layout.view_auth_setting_item, list);
    }

    /**
     * Passes the URL under "url" and a script under "jsString". Both scripts run checkAuthResult
     * once, scanning the spans present at that moment. The cancel script looks for class 'tip'
     * with the fixed cancellation text, and the authorise script looks for class 'sucess-tip'. On
     * a match, both call eip.closePageAndSyncData('').
     */
    void openAuthPage(String url, boolean isCancel) {
        Intent intent = new Intent(mContext, ExternalWebViewActivity.class);
        intent.putExtra("url", url);
        if (isCancel) {
            intent.putExtra("jsString", "function checkAuthResult(){" +
                    "    let nodes = Array.from(document.getElementsByTagName('span'));" +
                    "    for(let i = 0;i < nodes.length;i++){" +
                    "        let node = nodes[i];" +
                    "        if(node.className === 'tip' && node.innerText === '已取消授权'){" +
                    "            eip.closePageAndSyncData('');" +
                    "            break;" +
                    "        }" +
                    "    }" +
                    " } checkAuthResult()");
        } else {
            // 清除所有 Cookies
            CookieManager instance = CookieManager.getInstance();
            // Before authorising, session cookies, all cookies and all web storage are wiped so
            // the page opens with no earlier login. The null arguments mean no completion
            // callback, and flush writes the emptied cookie store to disk.
            instance.removeSessionCookies(null);
            WebStorage.getInstance().deleteAllData();
            instance.removeAllCookies(null);
            instance.flush();
            // Cookies are then accepted again, file-scheme URLs included, so the new login can
            // store its own session.
            instance.setAcceptCookie(true);
            CookieManager.setAcceptFileSchemeCookies(true);
            intent.putExtra("jsString", "function checkAuthResult(){" +
                    "    let nodes = Array.from(document.getElementsByTagName('span'));" +
                    "    for(let i = 0;i < nodes.length;i++){" +
                    "        let node = nodes[i];" +
                    "        if(node.className === 'sucess-tip'){" +
                    "            eip.closePageAndSyncData('');" +
                    "            break;" +
                    "        }" +
                    "    }" +
                    " } checkAuthResult()");
        }
        mContext.startActivity(intent);
    }

    /**
     * Binds one row. The switch state is derived from UserSession, not from any earlier toggle, so
     * each rebind shows the stored authorisation state again.
     */
    @Override
    protected void convert(BaseViewHolder holder, SpiderProvider item) {
        holder.setText(R.id.tvName, item.Name);
        holder.setText(R.id.descText, "授权后同步滴滴发票和行程单");
        ImageLoader.load((ImageView) holder.getView(R.id.thirdLogo), item.SmallLogo);
        boolean checked = false;
        // Linear scan comparing Codes with equals; the first match sets checked. For example,
        // Auths holding Code "Didi" turns the "Didi" row on.
        for (UserAuthed authed : UserSession.getInstance().getUserInfo().Auths) {
            if (authed.Code.equals(item.Code)) {
                checked = true;
                break;
            }
        }
        // The old listener is removed before setChecked so that restoring the state on a recycled
        // view doesn't fire a listener and open an auth page by itself.
        holder.setOnCheckedChangeListener(R.id.switch1, (CompoundButton.OnCheckedChangeListener) null);
        holder.setChecked(R.id.switch1, checked);
        holder.setOnCheckedChangeListener(R.id.switch1, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the "Didi" provider reacts. Switching off opens the cancel page and
                // switching on opens the authorise page. The switch keeps its new position
                // whatever the web page shows.
                if (item.Code.equals("Didi")) {
                    if (!isChecked) {
                        if (cancelUrl == null) {
                            BaseRequest baseRequest = new BaseRequest();
                            // Only onSuccess is handled here. If it never runs, cancelUrl stays
                            // null and the next switch-off requests it again.
                            DidiApi.getService().getCancelUrl(baseRequest).compose(RxSchedulers.applySchedulers()).subscribeWith(new ResponseCallback<GetDidiCancelUrlResponse>() {
                                @Override
                                public void onSuccess(GetDidiCancelUrlResponse getDidiCancelUrlResponse) {
                                    cancelUrl = getDidiCancelUrlResponse.Data;
                                    openAuthPage(cancelUrl, true);
                                }
                            });
                        } else {
                            openAuthPage(cancelUrl, true);
                        }
                    } else {
                        if (authoriseUrl == null) {
                            BaseRequest baseRequest = new BaseRequest();
                            // Same fetch-then-cache path as the cancel branch; authoriseUrl stays
                            // null until a response arrives.
                            DidiApi.getService().getAuthoriseUrl(baseRequest).compose(RxSchedulers.applySchedulers()).subscribeWith(new ResponseCallback<GetDidiAuthoriseUrlResponse>() {
                                @Override
                                public void onSuccess(GetDidiAuthoriseUrlResponse getDidiAuthoriseUrlResponse) {
                                    authoriseUrl = getDidiAuthoriseUrlResponse.Data;
                                    openAuthPage(authoriseUrl, false);
                                }
                            });
                        } else {
                            openAuthPage(authoriseUrl, false);
                        }
                    }
                }
            }
        });
    }
}
