/*
 * Binds the picked images to a thumbnail strip and gives the thumbnail at the selected position a
 * white background; the others get a transparent one.
 */
package ltd.deepblue.eip.ui.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.ui.adapter.entity.picture.ImageItem;
import ltd.deepblue.eip.utils.glide.ImageLoader;

/**
 * Thumbnail strip of the picture preview; the thumbnail of the page shown is framed.
 */
public class SelectPicturePreViewBottomAdapter extends BaseQuickAdapter<ImageItem, BaseViewHolder> {
    /**
     * Starts at 0, so the first thumbnail is framed until a position is set.
     */
    private int selectedPosition;

    public SelectPicturePreViewBottomAdapter(List<ImageItem> data) {
        super(R.layout.item_select_picture_preview_bottom, data);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the position; the caller must refresh the affected rows for the frame to
        // move.
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageItem item) {
        ImageView thumbnail = helper.getView(R.id.iv_thumbnail);
        ImageLoader.load(thumbnail, item.getPath());
        // The background is set in both cases because rows are recycled and would otherwise keep
        // an old frame.
        thumbnail.setBackgroundColor(helper.getAdapterPosition() == selectedPosition ? Color.WHITE : Color.TRANSPARENT);
    }
}
