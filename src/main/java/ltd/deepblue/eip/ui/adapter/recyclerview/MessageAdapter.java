/*
 * Binds each push message row: the icon, the title, the formatted time and the content, an
 * optional old-message tip, and one informant line taken from the message's ExtraData JSON. The
 * informant comes from the first non-empty key among EmailSubject, Sender, Inviter,
 * FamilyInviterName and EnterpriseName, and for EnterpriseName the label depends on whether the
 * message type is 28. Tapping a row records an analytics event and passes the message to the
 * dispatcher together with the current top activity.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.dao.CacheDao;
import ltd.deepblue.eip.push.model.UIMessage;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import ltd.deepblue.eip.utils.PushActionDispatcher;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.helper.DateFormatUtils;

import logging.Logger;

public class MessageAdapter extends BaseQuickAdapter<UIMessage, BaseViewHolder> {

    public MessageAdapter(List<UIMessage> laws) {
        super(R.layout.item_message_list, laws);
    }

    /**
     * When on, every bind reads the cached last-read message and compares ids. When off, the tip
     * view is never touched here.
     */
    private boolean showOldTips = false;

    private static void onMessageClick(UIMessage message, View view) {
        Logger.debug("====", message);
        MobclickAgent.onEvent(view.getContext(), "click", "消息列表-点击消息");
        PushActionDispatcher.dispatch(message, App.getInstance().getTopActivity());
    }

    @Override
    protected void convert(BaseViewHolder helper, UIMessage v) {
        ImageLoader.loadImage((ImageView) helper.getView(R.id.iv_message_icon), v.getMessageIcon());
        helper.setText(R.id.tv_source_name, v.getMessageTitle());
        helper.setText(R.id.tv_message_createtime, DateFormatUtils.formatTime(v.getCreateTime()));
        helper.setText(R.id.tv_message_content, v.getMessageContent());


        if (showOldTips) {
            String last = CacheDao.getCache("lastReadedMessage");
            // If the cache is empty, the tip's visibility is not set, so a recycled row keeps its
            // earlier state.
            if (!TextUtils.isEmpty(last)) {
                UIMessage lastStorage = GsonUtils.fromJson(last, UIMessage.class);
                // Shows the tip only on the row whose id matches the last-read message, which
                // marks where the older messages begin.
                boolean isOld = lastStorage != null && lastStorage.getId().equals(v.getId());
                helper.setGone(R.id.tv_old_message_tips, isOld);
            }
        }

        // Resets the divider and informant on each bind because holders are reused. Type 23 then
        // shows the divider even when there is no informant.
        helper.setGone(R.id.view_line, false);
        helper.setGone(R.id.tv_informant, false);
        if (v.getMessageType() == 23) {
            helper.setGone(R.id.view_line, true);
        }

        try {
            String info = "";
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            // Null ExtraData gives a null map and leaves the line and informant as set above.
            // Malformed JSON throws and is caught below.
            Map<String, String> map = GsonUtils.getGson().fromJson(v.ExtraData, type);
            if (map != null) {
                if (!TextUtils.isEmpty(map.get("EmailSubject"))) {
                    info = String.format("邮件主题：%s", map.get("EmailSubject"));
                } else if (!TextUtils.isEmpty(map.get("Sender"))) {
                    info = String.format("发件人：%s", map.get("Sender"));
                } else if (!TextUtils.isEmpty(map.get("Inviter"))) {
                    info = String.format("邀请人：%s", map.get("Inviter"));
                } else if (!TextUtils.isEmpty(map.get("FamilyInviterName"))) {
                    info = String.format("邀请人：%s", map.get("FamilyInviterName"));
                } else if (!TextUtils.isEmpty(map.get("EnterpriseName"))) {
                    // Type 28 labels the enterprise as the reimbursing unit, and other types use
                    // the plain unit-name label.
                    if (v.getMessageType() == 28)
                        info = String.format("报销单位：%s", map.get("EnterpriseName"));
                    else
                        info = String.format("单位名称：%s", map.get("EnterpriseName"));
                }
                // Hides both views when no key matched, even for type 23. For example, a type 23
                // message with ExtraData "{}" ends with the divider hidden.
                if (!TextUtils.isEmpty(info)) {
                    helper.setText(R.id.tv_informant, info);
                    helper.setGone(R.id.view_line, true);
                    helper.setGone(R.id.tv_informant, true);
                } else {
                    helper.setGone(R.id.view_line, false);
                    helper.setGone(R.id.tv_informant, false);
                }
            }
        } catch (Exception e) {
            // On a parse failure, the row keeps the visibility set before the try block.
            e.printStackTrace();
        }
        // Tapping the row logs the message and dispatches it to the top activity, not to this
        // row's context.
        helper.itemView.setOnClickListener(view -> onMessageClick(v, view));
    }

    public void setShowOldTips(boolean showOldTips) {
        this.showOldTips = showOldTips;
    }
}
