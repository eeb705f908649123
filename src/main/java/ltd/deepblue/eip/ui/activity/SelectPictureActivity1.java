package ltd.deepblue.eip.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.picture.ImageListHolder;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.entity.picture.ImageItem;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import ltd.deepblue.eip.utils.user.UserSession;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The picture picker (/App/PictureInput): the device's pictures, newest first. For a QR scan
 * (isScanPhoto) a tapped picture goes back as pic_file_path; otherwise the picked pictures, up to
 * maxSelectCount, each open the upload screen, which recognises the invoice and takes corrections.
 * The preview works on the same items, cached under this class's name.
 */
@Route(path = "/App/PictureInput")
public class SelectPictureActivity1 extends DataBindingActivity<ViewDataBinding> {
    public static int maxSelectCount = 9;
    private static final int REQUEST_STORAGE = 1;
    private static final int REQUEST_PREVIEW = 2;

    private final ArrayList<ImageItem> images = new ArrayList<>();
    private BaseQuickAdapter<ImageItem, BaseViewHolder> adapter;
    private boolean isScanPhoto;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_picture;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initView() {
        isScanPhoto = getIntent().getBooleanExtra("isScanPhoto", false);
        adapter = new BaseQuickAdapter<ImageItem, BaseViewHolder>(R.layout.item_select_picture, images) {
            @Override
            protected void convert(BaseViewHolder helper, ImageItem item) {
                ImageLoader.load((ImageView) helper.getView(R.id.iv_picture), item.getPath());
                helper.setText(R.id.tv_check, item.isSelected() ? "已选" : "选择");
                helper.getView(R.id.tv_check).setSelected(item.isSelected());
            }
        };
        adapter.setOnItemClickListener(this::onPictureClick);
        RecyclerView list = findViewById(R.id.rv_pictures);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter);
        findViewById(R.id.tv_preview).setOnClickListener(v -> onPreviewClick());
        findViewById(R.id.btn_complete).setOnClickListener(v -> onPicked(selectedPaths()));
        loadPictures();
    }

    @AfterPermissionGranted(REQUEST_STORAGE)
    private void loadPictures() {
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (!EasyPermissions.hasPermissions(this, permission)) {
            EasyPermissions.requestPermissions(this, "选择图片需要读取相册的权限", REQUEST_STORAGE, permission);
            return;
        }
        images.clear();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, null, null, "date_modified desc")) {
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.setPath(cursor.getString(0));
                images.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onPictureClick(BaseQuickAdapter adapter, View view, int position) {
        ImageItem item = images.get(position);
        if (isScanPhoto) {
            List<String> paths = new ArrayList<>();
            paths.add(item.getPath());
            onPicked(paths);
            return;
        }
        if (!item.isSelected() && selectedPaths().size() == maxSelectCount) {
            toastHelper.show(String.format("最多选择%s张", maxSelectCount));
            return;
        }
        item.setSelected(!item.isSelected());
        adapter.notifyItemChanged(position);
    }

    private void onPreviewClick() {
        UserSession.getInstance().putImages(getClass().getSimpleName(), images);
        startActivityForResult(new Intent(this, SelectPicturePreviewActivity.class), REQUEST_PREVIEW);
    }

    private List<String> selectedPaths() {
        List<String> paths = new ArrayList<>();
        for (ImageItem item : images) {
            if (item.isSelected()) paths.add(item.getPath());
        }
        return paths;
    }

    /**
     * A scan gets its one picture back; otherwise each picture is uploaded from its own screen, of
     * no category yet, so that the server decides it.
     */
    private void onPicked(List<String> paths) {
        if (paths.isEmpty()) {
            toastHelper.show("还未选择图片");
            return;
        }
        if (isScanPhoto) {
            setResult(RESULT_OK, new Intent().putExtra("pic_file_path", paths.get(0)));
        } else {
            for (String path : paths) {
                InvoiceItemModel model = new InvoiceItemModel();
                model.InvoiceCategoryCode = "";
                UploadInvoiceActivity.start(this, path, model);
            }
        }
        finish();
    }

    /** The preview's selection, when it closes by back. */
    @Subscribe
    public void onPreviewClosed(ImageListHolder holder) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW && resultCode == SelectPicturePreviewActivity.RESULT_CODE && data != null) {
            onPicked(data.getStringArrayListExtra("DataList"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
