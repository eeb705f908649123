package ltd.deepblue.eip.ui.adapter.recyclerview;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import listener.OAuthBinder;
import ltd.deepblue.eip.http.model.account.OAuthItem;
import ltd.deepblue.eip.ui.adapter.item.auth.AddAuthItem;
import ltd.deepblue.eip.ui.adapter.item.auth.OAuthItemWrapper;
import ltd.deepblue.print.R;

/**
 * Third-party account list of the settings screen: a header row, then one row per account kind
 * with a switch showing whether it is bound. Turning on the switch of an unbound row hands the
 * row to the binder, which runs the binding.
 */
public class ThirdPartyBindListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private final OAuthBinder binder;

    public ThirdPartyBindListAdapter(List<MultiItemEntity> data, OAuthBinder binder) {
        super(data);
        this.binder = binder;
        addItemType(AddAuthItem.TYPE, R.layout.item_third_party_bind_header);
        addItemType(OAuthItemWrapper.TYPE, R.layout.item_third_party_bind);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity entity) {
        if (!(entity instanceof OAuthItemWrapper)) {
            return;
        }
        OAuthItem item = ((OAuthItemWrapper) entity).item;
        String name;
        switch (item.OAuthType) {
            case 0:
                name = "微信";
                break;
            case 1:
                name = "QQ";
                break;
            case 2:
                name = "支付宝";
                break;
            default:
                name = "";
                break;
        }
        helper.setText(R.id.tv_auth_name, item.IsBind && item.NickName != null ? name + "（" + item.NickName + "）" : name);
        // The listener is cleared before the state is set, so a recycled row does not bind again.
        helper.setOnCheckedChangeListener(R.id.btnSwitch, null);
        helper.setChecked(R.id.btnSwitch, item.IsBind);
        helper.getView(R.id.btnSwitch).setEnabled(!item.IsBind);
        helper.setOnCheckedChangeListener(R.id.btnSwitch, (button, checked) -> {
            if (checked && !item.IsBind) {
                binder.bindOAuth(helper, item);
            }
        });
    }
}
