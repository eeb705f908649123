/*
 * Handles responses coming back from the WeChat SDK. A successful card-package pick carries a JSON
 * array of card items, which is parsed into invoice verify records and sent as one event on the
 * default EventBus. A response of type 19 sends a card-added event. The activity then finishes.
 */
package ltd.deepblue.eip.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.util.List;

import app.flags.WxCardAddedEvent;
import app.invoice.WechatCardInputEvent;
import logging.Logger;
import ltd.deepblue.eip.http.model.wechat.InvoiceVerifyInfo;
import ltd.deepblue.eip.utils.GsonUtils;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        Logger.logInfo("miniProgramlog", "onResp 小程序回传");
        // An errCode of 0 means success, and the instanceof test guards the cast below.
        if (resp.errCode == 0
                && resp instanceof ChooseCardFromWXCardPackage.Resp) {
            ChooseCardFromWXCardPackage.Resp cardResp = (ChooseCardFromWXCardPackage.Resp) resp;
            //以下数据为json数组
            String cardList = cardResp.cardItemList;
            // A null list posts nothing.
            if (cardList != null) {
                Logger.logDebug(cardList);
                List<InvoiceVerifyInfo> verifyInfos = GsonUtils.jsonArrayToList(cardList, InvoiceVerifyInfo.class);
                WechatCardInputEvent event2 = new WechatCardInputEvent();
                event2.verifyInfos = verifyInfos;
                EventBus.getDefault().OooOOo0(event2);
            }
        }

        // This check is separate from the branch above, so it runs whatever errCode is.
        if (resp.getType() == 19) {
            Logger.logDebug("miniProgramlog", " ConstantsAPI onResp 小程序回传");
            EventBus.getDefault().OooOOo0(new WxCardAddedEvent());
        }
        finish();

    }

}
