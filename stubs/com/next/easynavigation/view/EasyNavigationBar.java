// Stand-in for EasyNavigation (com.next.easynavigation EasyNavigationBar, not served): a bottom tab
// bar. It stacks a page area (a CustomViewPager showing the given fragments through the given
// FragmentManager), a divider line and a row of tabs (icon over title). Tapping a tab, or
// selectTab, switches the page; each tab can show a red dot (setHintPoint / clearHintPoint) or a
// count (setMsgPointCount). Configure with the chained setters, then call build().
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {

    /** addLayoutRule value: the centre add button sits on the bottom edge. */
    public static final int RULE_BOTTOM = 1;

    private final CustomViewPager mViewPager;
    private final View lineView;
    private final LinearLayout navigationLayout;

    private final List<ImageView> imageViewList = new ArrayList<>();
    private final List<TextView> textViewList = new ArrayList<>();
    private final List<View> hintPointList = new ArrayList<>();
    private final List<TextView> msgPointList = new ArrayList<>();

    private String[] titleItems;
    private int[] normalIconItems;
    private int[] selectIconItems;
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;

    // sizes: icon, text top and bar height in dp, text size in sp
    private int iconSize = 20;
    private int tabTextSize = 12;
    private int tabTextTop = 2;
    private int navigationHeight = 60;
    private int normalTextColor = Color.parseColor("#666666");
    private int selectTextColor = Color.parseColor("#333333");
    private int lineColor = Color.parseColor("#f7f7f7");
    private int navigationBackground = Color.parseColor("#ffffff");
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
    private boolean smoothScroll = false;
    private boolean canScroll = false;
    private int addLayoutRule = RULE_BOTTOM;
    private OnTabClickListener onTabClickListener;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mViewPager = new CustomViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        lineView = new View(context);
        addView(lineView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(1))));

        navigationLayout = new LinearLayout(context);
        navigationLayout.setOrientation(HORIZONTAL);
        addView(navigationLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(navigationHeight)));
    }

    public EasyNavigationBar titleItems(String[] titleItems) {
        this.titleItems = titleItems;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) {
        this.normalIconItems = normalIconItems;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) {
        this.selectIconItems = selectIconItems;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public EasyNavigationBar normalTextColor(int color) {
        this.normalTextColor = color;
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        this.selectTextColor = color;
        return this;
    }

    public EasyNavigationBar lineColor(int color) {
        this.lineColor = color;
        return this;
    }

    /** Icon size in dp. */
    public EasyNavigationBar iconSize(int iconSize) {
        this.iconSize = iconSize;
        return this;
    }

    /** Title text size in sp. */
    public EasyNavigationBar tabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
        return this;
    }

    /** Gap between icon and title, in dp. */
    public EasyNavigationBar tabTextTop(int tabTextTop) {
        this.tabTextTop = tabTextTop;
        return this;
    }

    public EasyNavigationBar scaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /** Height of the tab row in dp; 0 hides the row. */
    public EasyNavigationBar navigationHeight(int navigationHeight) {
        this.navigationHeight = navigationHeight;
        return this;
    }

    /** Whether switching pages animates. */
    public EasyNavigationBar smoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        return this;
    }

    public EasyNavigationBar navigationBackground(int color) {
        this.navigationBackground = color;
        return this;
    }

    public EasyNavigationBar onTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
        return this;
    }

    /**
     * Where a centre add button would sit. This bar has plain tabs only (no add button), so the
     * rule is kept but changes nothing, as in the library's normal mode.
     */
    public EasyNavigationBar addLayoutRule(int addLayoutRule) {
        this.addLayoutRule = addLayoutRule;
        return this;
    }

    /** Whether the pages can also be switched by swiping. */
    public EasyNavigationBar canScroll(boolean canScroll) {
        this.canScroll = canScroll;
        return this;
    }

    /** Lays out the tabs and pages from the settings given so far and shows the first tab. */
    public void build() {
        if (titleItems == null || normalIconItems == null || selectIconItems == null
                || titleItems.length != normalIconItems.length
                || titleItems.length != selectIconItems.length) {
            Log.e("EasyNavigation", "titles, normal icons and selected icons must have the same count");
            return;
        }
        int tabCount = titleItems.length;

        lineView.setBackgroundColor(lineColor);
        navigationLayout.setBackgroundColor(navigationBackground);
        ViewGroup.LayoutParams navParams = navigationLayout.getLayoutParams();
        navParams.height = dp(navigationHeight);
        navigationLayout.setLayoutParams(navParams);

        navigationLayout.removeAllViews();
        imageViewList.clear();
        textViewList.clear();
        hintPointList.clear();
        msgPointList.clear();

        mViewPager.clearOnPageChangeListeners();
        mViewPager.setAdapter(new TabPagerAdapter(fragmentManager, fragmentList));
        mViewPager.setOffscreenPageLimit(Math.max(1, fragmentList.size() - 1));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        mViewPager.setCanScroll(canScroll);

        for (int i = 0; i < tabCount; i++) {
            navigationLayout.addView(createTab(i),
                    new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        select(0);
    }

    private View createTab(final int index) {
        Context context = getContext();
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setId(index);

        FrameLayout iconBox = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        icon.setScaleType(scaleType);
        icon.setImageResource(normalIconItems[index]);
        iconBox.addView(icon, new FrameLayout.LayoutParams(dp(iconSize), dp(iconSize), Gravity.CENTER));

        View hintPoint = new View(context);
        hintPoint.setBackground(redOval());
        hintPoint.setVisibility(GONE);
        FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(dp(6), dp(6), Gravity.TOP | Gravity.END);
        iconBox.addView(hintPoint, hintParams);

        TextView msgPoint = new TextView(context);
        msgPoint.setBackground(redOval());
        msgPoint.setTextColor(Color.WHITE);
        msgPoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        msgPoint.setGravity(Gravity.CENTER);
        msgPoint.setVisibility(GONE);
        FrameLayout.LayoutParams msgParams = new FrameLayout.LayoutParams(dp(18), dp(18), Gravity.TOP | Gravity.END);
        iconBox.addView(msgPoint, msgParams);

        // the icon box is wider than the icon so the badges can sit on its top-right corner
        tab.addView(iconBox, new LayoutParams(dp(iconSize) + dp(18), dp(iconSize) + dp(6)));

        TextView text = new TextView(context);
        text.setText(titleItems[index]);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
        text.setTextColor(normalTextColor);
        text.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(tabTextTop);
        tab.addView(text, textParams);

        imageViewList.add(icon);
        textViewList.add(text);
        hintPointList.add(hintPoint);
        msgPointList.add(msgPoint);

        tab.setOnClickListener(v -> {
            // a listener that returns true keeps the current page
            if (onTabClickListener == null || !onTabClickListener.onTabClickEvent(v, index)) {
                mViewPager.setCurrentItem(index, smoothScroll);
            }
        });
        return tab;
    }

    private void select(int position) {
        for (int i = 0; i < imageViewList.size(); i++) {
            boolean selected = i == position;
            imageViewList.get(i).setImageResource(selected ? selectIconItems[i] : normalIconItems[i]);
            textViewList.get(i).setTextColor(selected ? selectTextColor : normalTextColor);
        }
    }

    /** Shows the page and highlights the tab at position. */
    public void selectTab(int position) {
        if (position < 0 || position >= imageViewList.size()) {
            return;
        }
        mViewPager.setCurrentItem(position, smoothScroll);
        select(position);
    }

    /** Shows count on the tab; more than 99 shows "99+", less than 1 hides it. */
    public void setMsgPointCount(int position, int count) {
        if (position < 0 || position >= msgPointList.size()) {
            return;
        }
        TextView msgPoint = msgPointList.get(position);
        if (count > 99) {
            msgPoint.setText("99+");
            msgPoint.setVisibility(VISIBLE);
        } else if (count < 1) {
            msgPoint.setVisibility(GONE);
        } else {
            msgPoint.setText(String.valueOf(count));
            msgPoint.setVisibility(VISIBLE);
        }
    }

    /** Shows or hides the red dot of the tab. */
    public void setHintPoint(int position, boolean isShow) {
        if (position < 0 || position >= hintPointList.size()) {
            return;
        }
        hintPointList.get(position).setVisibility(isShow ? VISIBLE : GONE);
    }

    public void clearHintPoint(int position) {
        setHintPoint(position, false);
    }

    public CustomViewPager getmViewPager() {
        return mViewPager;
    }

    private GradientDrawable redOval() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.parseColor("#ff0000"));
        return drawable;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnTabClickListener {
        /** Return true to keep the current page. */
        boolean onTabClickEvent(View view, int position);
    }

    private static final class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;

        TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
