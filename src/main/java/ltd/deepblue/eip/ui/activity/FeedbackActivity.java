/*
 * Collects feedback text, an optional contact and up to five pictures, then uploads them as one
 * multipart form. The picked picture paths live in selectedPictures. The picker screen receives
 * this list and returns a whole new one, and the inner grid adapter reads it on every redraw to
 * draw thumbnails plus a trailing add tile. Submitting compresses each picture and adds the usable
 * files as parts next to the text fields. A loading dialog stays up until the request ends, and
 * success closes the screen.
 */
package ltd.deepblue.eip.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import ltd.deepblue.eip.view.LoadingDialog2;

import logging.Logger;

import api.AccountApi2;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackActivity extends DataBindingActivity {

    /**
     * Grid over selectedPictures; notifyDataSetChanged must follow any change to that list.
     */
    private PictureGridAdapter adapter;

    private EditText contentEditText;
    private TextView contentNumText;
    private GridView gridView;
    private View submitButton;
    private EditText contactEditText;

    /**
     * Paths of the chosen pictures, in display order. A picker result replaces this list as a
     * whole rather than merging into it.
     */
    private ArrayList<String> selectedPictures = new ArrayList<>();
    /**
     * Set in initView before the adapter is built, because the adapter's constructor inflates from
     * it.
     */
    private Context context;
    private final String emptyText = "";

    /**
     * Request code used when launching the picker.
     */
    private static final int REQUEST_PICTURE = 0;
    /**
     * Created lazily on the first upload and reused afterwards.
     */
    private LoadingDialog2 loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * Passes the current selection so the picker knows what is already chosen. Nothing is launched
     * once five paths are selected.
     */
    private void openPicturePicker() {
        Intent intent = new Intent();
        intent.setClass(this, SelectPictureByFeedbackActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", selectedPictures);
        intent.putExtras(bundle);
        if (selectedPictures.size() < 5) {
            startActivityForResult(intent, REQUEST_PICTURE);
        }
    }

    /**
     * Submitting requires non-empty trimmed content. The contact may be empty and is sent trimmed.
     */
    private void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEditText.getText().toString().trim();
                String title = emptyText;
                String Contact = contactEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(FeedbackActivity.this, R.string.eip_feed_back_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                submitFeedback(content, title, Contact, selectedPictures);
            }
        });
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw length, spaces included, over 500; for example "abc"
                // shows 3/500. This watcher does not limit input.
                contentNumText.setText(s.length() + "/500");
            }
        });
    }

    /**
     * Builds a multipart/form-data body. Each picture is compressed through
     * ThreadUtils.compressImage and added as part fv<n>, where n is its 1-based index in picurls.
     * A path that yields no existing file is skipped, so with three pictures and the second
     * failing, the parts are fv1 and fv3.
     */
    private void submitFeedback(String content, String title, String Contact, List<String> picurls) {

        MultipartBody.Builder multiBuilder = new MultipartBody.Builder();
        multiBuilder.setType(MultipartBody.FORM);// 设置表单类型
        if (picurls != null && picurls.size() != 0) {
            //加数据
            for (int i = 0; i < picurls.size(); i++) {
                String path = picurls.get(i);
                Logger.d("====1", path);
                // 压缩后的图片文件
                File fileParams = ThreadUtils.compressImage(path, 640, 1280);
                if (fileParams != null && fileParams.exists()) {
                    String fileName = fileParams.getName();
                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), fileParams);
                    multiBuilder.addFormDataPart("fv" + (i + 1), fileName, fileBody);
                    Logger.d("====2", fileName);
                }
            }
        }
        // 文字参数
        multiBuilder.addFormDataPart("ContentText", content);
        // The text fields follow the file parts; Contact is added even when it is blank.
        multiBuilder.addFormDataPart("Contact", Contact);
        addDisposable(AccountApi2.getApi().saveComplaintSuggestionByForm(multiBuilder.build())
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new ResponseCallback<ApiResponseBase>() {
                    @Override
                    protected void onStart() {
                        // onStart shows the loading dialog, creating it on first use; onFinish
                        // hides it only if it is still showing.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog2(FeedbackActivity.this, R.style.dialog_for_loading);
                        }
                        loadingDialog.show();
                    }

                    @Override
                    protected void onFinish() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponseBase data) {
                        toastHelper.showRes(R.string.eip_success);
                        // The screen closes right after the success toast is shown.
                        FeedbackActivity.this.finish();
                    }
                }));
    }

    @Override
    public void initView() {
        // Stored before the adapter is created, because PictureGridAdapter reads it in its
        // constructor.
        context = this;
        // Without permission to read storage, an explanatory dialog is shown first, and the system
        // request (request code 1) is made only from its button. The rest of the screen is built
        // either way.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ThreadUtils.showPermissionDialog(this, "票税宝需要存储权限，授权通过后，方便为你提供从相册中选择发票图片上传、上传发票PDF文件、上传图片等功能", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(FeedbackActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
            });
        }
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        contentEditText = (EditText) findViewById(R.id.editText);
        contactEditText = (EditText) findViewById(R.id.contactEditText);
        contentNumText = (TextView) findViewById(R.id.tvContentNum);
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new PictureGridAdapter();
        gridView.setAdapter(adapter);
        submitButton = findViewById(R.id.submit_btn);
        bindListeners();
    }

    /**
     * 设置GirdView参数，绑定数据
     */
    private class PictureGridAdapter extends BaseAdapter {
        /**
         * Taken from the activity context set in initView.
         */
        private final LayoutInflater inflater;

        private PictureGridAdapter() {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Adds one cell for the add tile while fewer than five pictures are chosen. So 3 pictures
         * give 4 cells, and 5 pictures give 5 cells with no add tile.
         */
        @Override
        public int getCount() {
            if (selectedPictures.size() < 5) {
                return selectedPictures.size() + 1;
            } else {
                return selectedPictures.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Items are identified by position alone; getView reads the path from
            // selectedPictures.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated for every position, so the holder only bundles the two
            // views of this one cell.
            PictureViewHolder holder = new PictureViewHolder();
            convertView = inflater.inflate(R.layout.item_childgrid, null);
            holder.imageView = convertView.findViewById(R.id.child_iv);
            holder.deleteButton = convertView.findViewById(R.id.child_delete);
            // The cell right after the last picture is the add tile. It shows the add icon, hides
            // the delete button, and opens the picker when tapped.
            if (position == selectedPictures.size()) {
                Logger.d("====", position);
                holder.imageView.setBackgroundResource(R.drawable.ic_add_pic);
                holder.deleteButton.setVisibility(View.GONE);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPicturePicker();
                    }
                });
                if (position == 5) {
                    holder.imageView.setVisibility(View.GONE);
                } else {
                    holder.imageView.setVisibility(View.VISIBLE);
                }
            } else {
                // Every other cell loads the picture at its path and shows a delete button.
                ImageLoader.load(holder.imageView, selectedPictures.get(position));
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the path at the position captured when the cell was built.
                        // notifyDataSetChanged then rebuilds every cell with shifted positions;
                        // for example, deleting index 1 of 3 moves the third picture to index 1.
                        selectedPictures.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Holds the two views of one grid cell.
     */
    static class PictureViewHolder {
        private View deleteButton;
        public ImageButton imageView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matched on resultCode only. A RESULT_OK result supplies the picker's full list, which
        // replaces the selection, and the grid is redrawn.
        switch (resultCode) {
            case RESULT_OK:
                selectedPictures = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
