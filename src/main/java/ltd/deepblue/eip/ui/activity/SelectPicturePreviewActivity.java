/*
 * Shows a full-screen pager of the images taken from the user session under the
 * "SelectPictureActivity1" key, with a horizontal thumbnail strip below it, and lets the user
 * toggle each image's selected flag. The pager and the strip are kept in step through
 * currentPosition: a page change highlights and scrolls the strip, and a thumbnail tap moves the
 * pager. Selection lives on the ImageItem objects themselves, so the select button, the count on
 * the complete button and both exit paths read the same list. Completing returns the selected
 * paths as the activity result, while backing out posts the whole list on the default EventBus
 * instead.
 */
package ltd.deepblue.eip.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;

import app.picture.ImageListHolder;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivitySelectPicturePreviewBinding;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.SelectPicPreViewAdapter;
import ltd.deepblue.eip.ui.adapter.SelectPicturePreViewBottomAdapter;
import ltd.deepblue.eip.ui.adapter.entity.picture.ImageItem;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.user.UserSession;

import org.greenrobot.eventbus.EventBus;

public class SelectPicturePreviewActivity extends DataBindingActivity<ActivitySelectPicturePreviewBinding> {
    //预览一张图片
    //浏览选中的图片
    int currentPosition;
    SelectPicturePreViewBottomAdapter bottomAdapter;//底部的图片预览
    SelectPicPreViewAdapter previewAdapter;
    ArrayList<ImageItem> imageList;//发送过来的集合
    int initialPosition;//初始图片的下标
    /**
     * Passed to setResult in place of RESULT_OK, so the launching screen has to compare against
     * this value to see a confirmed selection.
     */
    public static final int RESULT_CODE = 9888;

    @Override
    public void initData() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.eip_select_pic_preview_status_bar), 0);
        Intent intent = getIntent();
        // The list comes from the shared session, not the intent; only the start index travels as
        // an extra and defaults to 0 when absent.
        imageList = UserSession.getInstance().getImageItems("SelectPictureActivity1");
        initialPosition = intent.getIntExtra("position", 0);
        // With no images there is nothing to page through, so the screen closes, and the return
        // keeps the steps below from indexing an empty list.
        if (imageList == null || imageList.size() == 0) {
            ToastUtils.getInstance().show("图片异常");
            finish();
            return;
        }
        ((ActivitySelectPicturePreviewBinding) binding).backButton.setOnClickListener(view -> this.onBackClick(view));//返回
        ((ActivitySelectPicturePreviewBinding) binding).selectButton.setSelected(imageList.get(0).isSelected());//选择按钮
        ((ActivitySelectPicturePreviewBinding) binding).pageCounter.setText(String.format("%s/%s", 1, imageList.size()));//图片下标
        // The bottom adapter must exist before initViewPager runs, because moving the pager there
        // can fire onPageSelected, which calls bottomAdapter.
        initBottomList();//初始化底部图片
        initViewPager();//左右切换图片
        // Sets the complete label from items already marked selected when the screen opens, e.g.
        // two preselected items put a count of 2 in the label.
        updateCompleteText();
    }

    /**
     * 底部列表
     */
    private void initBottomList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        ((ActivitySelectPicturePreviewBinding) binding).bottomRecyclerView.setLayoutManager(layoutManager);
        bottomAdapter = new SelectPicturePreViewBottomAdapter(imageList);
        ((ActivitySelectPicturePreviewBinding) binding).bottomRecyclerView.setAdapter(bottomAdapter);
        //绑定viewPager
        ((ActivitySelectPicturePreviewBinding) binding).viewPager.setCurrentItem(initialPosition);
        // Brings the starting thumbnail into view in the strip.
        scrollToPosition(initialPosition);
        bottomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //切换预览图片
                currentPosition = position;
                ((ActivitySelectPicturePreviewBinding) binding).viewPager.setCurrentItem(position);
                // The highlight is set here directly as well; when the page actually changes,
                // onPageSelected sets the same values again and also updates the counter and
                // select button.
                bottomAdapter.setSelectedPosition(position);
                // A full refresh is used so the previously highlighted thumbnail is redrawn
                // without its highlight.
                bottomAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * ViewPager
     */
    private void initViewPager() {
        previewAdapter = new SelectPicPreViewAdapter(imageList, this);
        ((ActivitySelectPicturePreviewBinding) binding).viewPager.setAdapter(previewAdapter);
        ((ActivitySelectPicturePreviewBinding) binding).viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the select button aimed at the image now on screen.
                currentPosition = position;
                ((ActivitySelectPicturePreviewBinding) binding).selectButton.setSelected(imageList.get(position).isSelected());//选择按钮
                ((ActivitySelectPicturePreviewBinding) binding).pageCounter.setText(String.format("%s/%s", position + 1, imageList.size()));//图片下标
                bottomAdapter.setSelectedPosition(position);
                // The strip follows the pager so the current thumbnail stays visible.
                scrollToPosition(position);
                bottomAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ((ActivitySelectPicturePreviewBinding) binding).viewPager.setCurrentItem(initialPosition);
        ((ActivitySelectPicturePreviewBinding) binding).selectButton.setOnClickListener(view -> this.onSelectClick(view));//选择
        ((ActivitySelectPicturePreviewBinding) binding).completeButton.setOnClickListener(view -> this.onFinishClick(view));//完成
    }

    /**
     * 完成发送数据
     */
    private void onFinishClick(View view) {
        // Paths are gathered in list order, not in the order the user selected them.
        ArrayList<String> dataList = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            if (imageList.get(i).isSelected()) {
                dataList.add(imageList.get(i).getPath());
            }
        }
        // With nothing selected the screen stays open and only a toast is shown.
        if (dataList.size() <= 0) {
            toastHelper.show("还未选择图片");
            return;
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("DataList", dataList);
        // The caller reads the paths from the "DataList" extra.
        setResult(RESULT_CODE, intent);
        finish();
    }

    /**
     * 选中图片
     */
    private void onSelectClick(View view) {
        //判断是否过界
        int selectCount = 0;
        // Counts the current selections to enforce the cap below.
        for (int i = 0; i < imageList.size(); i++) {
            if (imageList.get(i).isSelected()) {
                selectCount++;
            }
        }
        // Only adding a new selection is refused once the count equals the cap from
        // SelectPictureActivity1; deselecting is always allowed. With a cap of 9 and 9 selected,
        // tapping a selected image clears it, while tapping an unselected one only shows the limit
        // toast.
        if (selectCount == SelectPictureActivity1.maxSelectCount && !imageList.get(currentPosition).isSelected()) {
            toastHelper.show(String.format("最多选择%s张", SelectPictureActivity1.maxSelectCount));
            return;
        }
        // Toggles the flag on the shared item itself, so the later count, the finish result and
        // the list posted on back all see the change.
        imageList.get(currentPosition).setSelected(!imageList.get(currentPosition).isSelected());
        ((ActivitySelectPicturePreviewBinding) binding).selectButton.setSelected(imageList.get(currentPosition).isSelected());
        updateCompleteText();
    }

    /**
     * 返回上一个页面
     */
    private void onBackClick(View view) {
        // The whole list, selection changes included, is handed back through EventBus rather than
        // an activity result, so it reaches subscribers for ImageListHolder.
        ImageListHolder holder = new ImageListHolder();
        holder.setImages(imageList);
        EventBus.getDefault().post(holder);
        finish();
    }

    /**
     * 定位到某个位置
     */
    private void scrollToPosition(int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(((ActivitySelectPicturePreviewBinding) binding).bottomRecyclerView.getContext()) {
            @Override
            protected int getHorizontalSnapPreference() {
                // SNAP_TO_END lines the target thumbnail up with the strip's end edge when a
                // scroll is needed, keeping earlier thumbnails in view.
                return SNAP_TO_END;
            }
        };
        smoothScroller.setTargetPosition(position);
        ((ActivitySelectPicturePreviewBinding) binding).bottomRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
    }

    /**
     * 更新选择多少张完成的文字
     */
    private void updateCompleteText() {
        // Recounted from the list on each call rather than tracked, so it cannot drift from the
        // items' flags.
        int selectCount = 0;
        for (int i = 0; i < imageList.size(); i++) {
            if (imageList.get(i).isSelected()) {
                selectCount++;
            }
        }
        // Zero selections show the bare label; e.g. 3 selections show the label with (3) appended.
        if (selectCount > 0) {
            ((ActivitySelectPicturePreviewBinding) binding).completeButton.setText(String.format("完成(%s)", selectCount));
        } else {
            ((ActivitySelectPicturePreviewBinding) binding).completeButton.setText("完成");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back behaves like the back button: it posts the list and finishes, and
        // returning true consumes the key so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 处理返回逻辑
            ImageListHolder holder = new ImageListHolder();
            holder.setImages(imageList);
            EventBus.getDefault().post(holder);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_picture_preview;
    }
}
