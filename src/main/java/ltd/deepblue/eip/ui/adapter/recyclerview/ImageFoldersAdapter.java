/*
 * Lists picture folders from SelectPictureActivity1, showing a cover image, the folder name and
 * its image count. One selected row is marked with a check icon and a grey background. A tap
 * stores the new selected position, redraws all rows and then calls the registered
 * OnFolderClickListener. The first selection comes from the constructor, and setSelectedPosition
 * changes it without redrawing.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.ui.activity.SelectPictureActivity1;
import ltd.deepblue.eip.utils.glide.ImageLoader;

/**
 * 本地相册选择图片，选择相册文件夹适配器
 */
public class ImageFoldersAdapter extends RecyclerView.Adapter<ImageFoldersAdapter.FolderItemViewHolder> {

    private final Context context;
    /**
     * The default of 0 is always replaced by the constructor argument.
     */
    private int selectedPosition = 0;
    private OnFolderClickListener folderClickListener;
    private final List<SelectPictureActivity1.PictureFolder> folders;

    public ImageFoldersAdapter(Context context, List<SelectPictureActivity1.PictureFolder> data , int selectedPosition) {
        this.context = context;
        this.folders = data;
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageFoldersAdapter.FolderItemViewHolder holder, final int position) {
        SelectPictureActivity1.PictureFolder item = folders.get(position);

        String firstImagePath = item.getFirstImagePath();
        String name = item.getName();
        // The count shown is the size of the folder's image list; for example, 12 images show
        // "(12)".
        int count = item.images.size();
        // The name is set only when it is non-empty; otherwise the view is cleared.
        if (!TextUtils.isEmpty(name)) {
            holder.nameView.setText(name);
        } else {
            holder.nameView.setText("");
        }
        holder.countView.setText("(" + count + ")");
        // Both branches set the icon and background because holders are recycled. "#FFE6E6E6" is
        // an opaque light grey, and "#00ffffff" has alpha 00, so unselected rows are fully
        // transparent.
        if (selectedPosition == position) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(Color.parseColor("#FFE6E6E6"));
        } else {
            holder.checkView.setVisibility(View.INVISIBLE);
            holder.itemView.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
        ImageLoader.load(holder.coverView, firstImagePath);
        // The click listener is attached only if one was registered before this row was bound.
        // Rows bound earlier stay unclickable until they are rebound.
        if (folderClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. notifyDataSetChanged rebinds every
                    // row so the check moves; for example, tapping row 2 while row 0 is selected
                    // redraws both rows.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    folderClickListener.onFolderClick(v, position);
                }
            });
        }
    }

    /**
     *
     * @description :点击事件
     */
    public interface OnFolderClickListener {
        void onFolderClick(View view, int position);
    }

    /**
     * Stores the value only; call notifyDataSetChanged for the change to show.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public ImageFoldersAdapter.FolderItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the row layout's root are not
        // applied and RecyclerView supplies default layout params instead.
        return new FolderItemViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_list_dir,
                null));
    }

    public void setOnItemClickListener(OnFolderClickListener folderClickListener) {
        this.folderClickListener = folderClickListener;
    }

    @Override
    public int getItemCount() {
        // A null folders list gives zero rows, so onBindViewHolder is never reached with it.
        return this.folders == null ? 0 : this.folders.size();
    }

    /**
     * Keeps the four row views found once per inflated row so that binding only sets their values.
     */
    class FolderItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverView;
        private final TextView nameView;
        private final TextView countView;
        private final ImageView checkView;

        public FolderItemViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.id_dir_item_image);
            nameView = (TextView) itemView.findViewById(R.id.id_dir_item_name);
            countView = (TextView) itemView.findViewById(R.id.id_dir_item_count);
            checkView = (ImageView) itemView.findViewById(R.id.isSelected);
        }
    }
}
