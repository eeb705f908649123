/*
 * Pages a ViewPager through the picked images. It creates an ImageView for each page on demand and
 * removes it when the pager discards it.
 */
package ltd.deepblue.eip.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import ltd.deepblue.eip.ui.adapter.entity.picture.ImageItem;
import ltd.deepblue.eip.utils.glide.ImageLoader;

/**
 * Pages of the picture preview: one full-size picture per picked image.
 */
public class SelectPicPreViewAdapter extends PagerAdapter {
    private final List<ImageItem> images;
    private final Context context;

    public SelectPicPreViewAdapter(List<ImageItem> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than failing.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER shows the whole picture at its own aspect ratio, leaving bars rather than
        // cropping.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.load(imageView, images.get(position).getPath());
        // Added at full width and height. The view itself is returned as the key, which
        // isViewFromObject compares by identity.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
