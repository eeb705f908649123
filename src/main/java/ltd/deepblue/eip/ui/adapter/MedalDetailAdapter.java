/*
 * Pages a ViewPager through the Levels of one medal. It inflates a page for each level and uses
 * the page view itself as the key the pager tracks.
 */
package ltd.deepblue.eip.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.tasks.UserMedalModel;
import ltd.deepblue.eip.utils.glide.ImageLoader;

/**
 * One page per level of the medal: the level's icon, name and what earns it.
 */
public class MedalDetailAdapter extends PagerAdapter {
    private final UserMedalModel medal;

    public MedalDetailAdapter(UserMedalModel medal) {
        this.medal = medal;
    }

    @Override
    public int getCount() {
        // A medal with null Levels has no pages, so instantiateItem is never asked to read the
        // null list.
        return medal.Levels == null ? 0 : medal.Levels.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        UserMedalModel.MedalLevel level = medal.Levels.get(position);
        // Inflated against the container for its layout params but not attached, because the pager
        // expects instantiateItem to add the page itself.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_medal_level, container, false);
        ((TextView) page.findViewById(R.id.tv_medal_level_name)).setText(level.Name);
        ((TextView) page.findViewById(R.id.tv_medal_level_description)).setText(level.Description);
        ImageLoader.load((ImageView) page.findViewById(R.id.iv_medal_level_icon), level.Icon);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity match, since instantiateItem returns the page view as the key and
        // destroyItem removes that same view.
        return view == object;
    }
}
