/*
 * Binds each UserMedalModel to a row with its name and icon, and dims the icon through its alpha
 * when the medal has not been earned.
 */
package ltd.deepblue.eip.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.tasks.UserMedalModel;
import ltd.deepblue.eip.utils.glide.ImageLoader;

/**
 * The user's medals: icon and name; a medal not yet got is shown faded.
 */
public class MedalAdapter extends BaseQuickAdapter<UserMedalModel, BaseViewHolder> {

    public MedalAdapter(List<UserMedalModel> data) {
        super(R.layout.item_medal, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserMedalModel item) {
        helper.setText(R.id.tv_medal_name, item.Name);
        ImageView icon = helper.getView(R.id.iv_medal_icon);
        ImageLoader.load(icon, item.Icon);
        // Alpha is set on every bind, in both cases, since a recycled icon keeps the alpha of the
        // medal it showed before.
        icon.setAlpha(item.getGotMedal() ? 1f : 0.4f);
    }
}
