package ltd.deepblue.eip.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.FamilyMember;

/**
 * The family's members: each row shows the member's name, and "待加入" while the member has not
 * accepted the invitation yet (JoinStatus other than 0).
 */
public class FamilyListAdapter extends BaseQuickAdapter<FamilyMember, BaseViewHolder> {

    public FamilyListAdapter(@Nullable List<FamilyMember> data) {
        super(R.layout.eip_item_family_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyMember item) {
        helper.setText(R.id.tv_member_name, item.NickName);
        helper.setText(R.id.tv_member_status, item.JoinStatus == 0 ? "" : "待加入");
    }
}
