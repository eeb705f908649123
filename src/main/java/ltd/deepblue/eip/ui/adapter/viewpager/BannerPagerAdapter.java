/*
 * Builds one ImageView per banner page on demand and removes it when the pager drops the page. The
 * view itself is the key object the pager tracks, which is why isViewFromObject compares identity.
 * Each page loads its item's Image centre-cropped and sends taps to InvoiceListRenderer.
 */
package ltd.deepblue.eip.ui.adapter.viewpager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceListRenderer;
import ltd.deepblue.eip.utils.glide.ImageLoader;

/**
 * The banner pages: each item's image, a tap runs the item's action.
 */
public class BannerPagerAdapter extends PagerAdapter {
    private final List<UIActionItem> images;

    public BannerPagerAdapter(List<UIActionItem> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself, so identity is the whole test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final UIActionItem item = images.get(position);
        // A new ImageView is made each time, so a page that comes back after destroyItem is
        // rebuilt and reloaded.
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.load(imageView, item.Image);
        imageView.setOnClickListener(v -> InvoiceListRenderer.INSTANCE.onActionItemClick(item, v));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the view here undoes the addView in instantiateItem.
        container.removeView((View) object);
    }
}
