// Stand-in for XTabLayout (com.androidkun.xtablayout, not served): the tab strip view that two
// generated binding classes hold (FragmentHome1Binding, FragmentHome2Binding). The code only
// inflates it and keeps the reference, so this is the scrolling strip container and no more.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class XTabLayout extends HorizontalScrollView {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
