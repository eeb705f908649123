/*
 * Full-screen pager for viewing invoice images; tapping any image closes it. onCreate takes the
 * image list from one of three sources: a single path in EXTRA_IMAGE_PATH, session invoice items
 * looked up by class name when TYPE is 0, or the list ARouter injects into autowiredItemModels.
 * Each invoice contributes its picture, or its file URL when the picture is empty. The pager shows
 * the resulting paths using a pool of reused EipPinchImageView pages and a "current/total"
 * indicator.
 */
package ltd.deepblue.eip.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.ui.activity.base.BasicAnimActivity;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.EipPinchImageView;
import ltd.deepblue.eip.view.loopviewpager.SwitchTouchViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/App/PreViewActivity")
public class PreViewActivity extends BasicAnimActivity {

    public static final String EXTRA_IMAGE_PATH = "IMAGEPATH";
    public static final String EXTRA_POSITION = "POSITION";
    /**
     * Must equal the key that PreViewActivity$$ARouter$$Autowired reads the JSON list from.
     */
    public static final String EXTRA_INVOICE_ITEM_MODELS = "mInvoiceItemModels";
    public static final String EXTRA_CLASS_NAME = "CLASSNAME";

    private final List<String> imagePaths = new ArrayList<>();

    private List<InvoiceItemModel> invoiceItemModels;
    private int currentPosition;
    private int pageCount;
    private TextView pageIndicator;
    private int sourceType;


    /**
     * Filled by ARouter.inject in onCreate from the mInvoiceItemModels extra. It is used only when
     * TYPE is not 0.
     */
    @Autowired
    List<InvoiceItemModel> autowiredItemModels;

    /**
     * Sets TYPE to 0 so that onCreate reads the items from UserSession under className and opens
     * at selectedPosition.
     */
    public static void start(Context context, String className, int selectedPosition){
        Intent intent = new Intent(context,PreViewActivity.class);
        intent.putExtra("TYPE", 0);
        intent.putExtra(EXTRA_CLASS_NAME, className);
        intent.putExtra(EXTRA_POSITION, selectedPosition);
        context.startActivity(intent);
    }

    @Override
    protected boolean isAnimEnabled() {
        return false;
    }

    private void enterFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before the TYPE branch below reads autowiredItemModels.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_new_pre_view);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        pageIndicator = findViewById(R.id.tv_page);
        pageIndicator.setVisibility(View.VISIBLE);
        Intent intent = getIntent();

        if(intent != null) {

            String imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);

            // A single path takes precedence over the other sources. The position stays 0, and the
            // indicator text is not set here.
            if(!TextUtils.isEmpty(imagePath)){
                imagePaths.add(imagePath);
                pageCount=1;

            }else {

                // A missing TYPE gives -1, which falls through to the injected list.
                sourceType = intent.getIntExtra("TYPE", -1);
                if(sourceType == 0){
                    String className = intent.getStringExtra(EXTRA_CLASS_NAME);
                    invoiceItemModels = UserSession.getInstance().getInvoiceItems(className);

                    currentPosition = intent.getIntExtra(EXTRA_POSITION, 0);
                } else {
                    invoiceItemModels = autowiredItemModels;
                }

                pageCount = invoiceItemModels.size();
                if (pageCount == 0) {
                    finish();
                }

                // Positions are 0-based, so position 2 of 5 items reads "3/5".
                pageIndicator.setText((currentPosition + 1) + "/" + (pageCount));


                for (int i = 0; i < invoiceItemModels.size(); i++) {
                    InvoiceItemModel invoiceItemModel = invoiceItemModels.get(i);

                    // An empty picture falls back to the file URL, so imagePaths holds one entry
                    // per item in list order.
                    if(TextUtils.isEmpty(invoiceItemModel.getPicture())){
                        imagePaths.add(invoiceItemModel.getFileUrl());
                    }else {
                        imagePaths.add(invoiceItemModel.getPicture());
                    }
                }

            }


        }


        final LinkedList<EipPinchImageView> recycledViews = new LinkedList<>();

        SwitchTouchViewPager pager = findViewById(R.id.pager);
        // Paging is disabled only when there is exactly one page.
        pager.setPagingEnabled(pageCount == 1 ? false : true);//只有一张图片，不能滑动
        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {

                // The page count comes from imagePaths, not from pageCount.
                return imagePaths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page's key object is the image view itself, as returned by instantiateItem.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                EipPinchImageView imageView;
                // Reuses a view that destroyItem returned to recycledViews; otherwise a new view
                // is created.
                if (recycledViews.size()>0) {
                    imageView=recycledViews.remove();
                    imageView.reset();               //do not forget to reset the state
                } else {
                    imageView=new EipPinchImageView(PreViewActivity.this);
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                imageView.setBackgroundColor(getResources().getColor(R.color.black));
                ImageLoader.load(imageView, imagePaths.get(position));
                container.addView(imageView);

                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

                EipPinchImageView imageView=(EipPinchImageView) object;
                container.removeView(imageView);
                // The view goes back to the pool for the next instantiateItem instead of being
                // discarded.
                recycledViews.add(imageView);

            }
        });

        // Set after the adapter so the starting position falls within the adapter's page range.
        pager.setCurrentItem(currentPosition);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // During a drag, position is the page at the left edge. Dragging from page 2 to
                // page 3 of 5 shows "2/5" until page 3 settles.
                pageIndicator.setText((1 + position) + "/" + (pageCount));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        enterFullScreen();

    }
}
