/*
 * Medal detail screen: a three-page ViewPager, one page per medal level, with three star icons
 * acting as level indicators. Tapping a star jumps to its page, and selecting a page lights that
 * page's star while dimming the other two. medalModel and iconUrl are filled by ARouter injection
 * in injectRouteParams. initView reads medalModel, so injection must come first. The pager opens
 * on the model's CurrentMedalLevel.
 */
package ltd.deepblue.eip.ui.activity;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.jaeger.library.StatusBarUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityMedalDetailBinding;
import ltd.deepblue.eip.http.model.tasks.UserMedalModel;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.MedalDetailAdapter;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Description : 勋章详情
 */
@Route(path = "/App/MyTask/MedalDetailActivity")
public class MedalDetailActivity extends DataBindingActivity<ActivityMedalDetailBinding> {
    /**
     * Stays null if no SerializationService is registered or the extra is missing; initView
     * dereferences it.
     */
    @Autowired
    public UserMedalModel medalModel;
    MedalDetailAdapter adapter;
    public static final String MEDAL_MODEL_KEY = "medalModel";
    @Autowired
    public String iconUrl;
    /**
     * These keys must match the extras read by the injector, "medalModel" and "iconURL".
     */
    public static final String ICON_URL_KEY = "iconURL";

    @Override
    public int getLayoutId() {
        return R.layout.activity_medal_detail;
    }

    /**
     * Colors the status bar like the top bar and switches to light mode for dark status icons. It
     * hides the top bar's divider, and the back button finishes the activity.
     */
    @Override
    protected void initTopBar() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.qmui_topbar_normal), 0);

        binding.topBar.addLeftImageButton(R.drawable.eip_back_black, R.id.back).setOnClickListener(this::onBackClick);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        binding.topBar.setBottomDividerAlpha(0);
        binding.topBar.setBackgroundColor(getResources().getColor(R.color.qmui_topbar_normal));
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void initView() {
        // Icons are set before the pager so that setCurrentItem's page-change callback can
        // override them.
        updateMedalIcons();
        initViewPager();
    }

    private void initViewPager() {
        adapter = new MedalDetailAdapter(medalModel);
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 2 map to stars one to three; any other position leaves the icons
                // unchanged.
                switch (position) {
                    case 0:
                        binding.starOne.setImageResource(R.drawable.eip_task_medal_light_start_one);
                        binding.starTwo.setImageResource(R.drawable.eip_task_medal_start_two);
                        binding.starThree.setImageResource(R.drawable.eip_task_medal_start_three);
                        break;
                    case 1:
                        binding.starTwo.setImageResource(R.drawable.eip_task_medal_light_start_two);
                        binding.starOne.setImageResource(R.drawable.eip_task_medal_start_one);
                        binding.starThree.setImageResource(R.drawable.eip_task_medal_start_three);
                        break;
                    case 2:
                        binding.starThree.setImageResource(R.drawable.eip_task_medal_light_start_three);
                        binding.starOne.setImageResource(R.drawable.eip_task_medal_start_one);
                        binding.starTwo.setImageResource(R.drawable.eip_task_medal_start_two);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is already attached, so opening on a level such as 2 selects the third page
        // and lights the third star.
        binding.viewPager.setCurrentItem(medalModel.CurrentMedalLevel);
    }

    /**
     * The star click handlers just move the pager, and onPageSelected then updates the icons.
     */
    private void onLevelTwoClick(View view) {
        binding.viewPager.setCurrentItem(1);
    }

    private void onLevelOneClick(View view) {
        binding.viewPager.setCurrentItem(0);
    }

    private void onLevelThreeClick(View view) {
        binding.viewPager.setCurrentItem(2);
    }


    /**
     * When a medal has been earned, this lights the star for CurrentMedalLevel (0, 1 or 2; any
     * other value lights none). Otherwise it lights star one. It also attaches the star click
     * listeners.
     */
    private void updateMedalIcons() {
        if (medalModel.getGotMedal()) {//拿到的最高勋章等级
            switch (medalModel.CurrentMedalLevel) {
                case 0:
                    binding.starOne.setImageResource(R.drawable.eip_task_medal_light_start_one);
                    break;
                case 1:
                    binding.starTwo.setImageResource(R.drawable.eip_task_medal_light_start_two);
                    break;
                case 2:
                    binding.starThree.setImageResource(R.drawable.eip_task_medal_light_start_three);
                    break;
            }
        } else {
            binding.starOne.setImageResource(R.drawable.eip_task_medal_light_start_one);
        }
        binding.starOne.setOnClickListener(this::onLevelOneClick);
        binding.starTwo.setOnClickListener(this::onLevelTwoClick);
        binding.starThree.setOnClickListener(this::onLevelThreeClick);
    }

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        // Sets medalModel and iconUrl before initView uses them.
        ARouter.getInstance().inject(this);
    }
}
