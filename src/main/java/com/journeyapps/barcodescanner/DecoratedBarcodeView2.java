/*
 * Each constructor calls addTip once the parent's constructor has run, so the second tip line is
 * the last child added and sits above the parent's views, hidden until setLlTip2Visibility shows
 * it. The other setters toggle the parent's viewfinder and status view and do nothing when the
 * parent returns null for them, while tip2View exists for the whole life of the view.
 */
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The app's scanner view: zxing's DecoratedBarcodeView with two tip lines. Tip 1 is the status
 * text under the viewfinder, tip 2 a second line above it for the scan mode ("扫发票二维码录入发票").
 * The wallet (reimbursement) version hides the viewfinder frame.
 */
public class DecoratedBarcodeView2 extends DecoratedBarcodeView {

    private TextView tip2View;

    public DecoratedBarcodeView2(Context context) {
        super(context);
        addTip();
    }

    public DecoratedBarcodeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTip();
    }

    public DecoratedBarcodeView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTip();
    }

    private void addTip() {
        tip2View = new TextView(getContext());
        tip2View.setTextColor(Color.WHITE);
        tip2View.setGravity(Gravity.CENTER);
        tip2View.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // The 96 dp top margin is converted to pixels, so on a screen with density 2 the tip sits
        // 192 px from the top.
        params.topMargin = (int) (96 * getResources().getDisplayMetrics().density);
        addView(tip2View, params);
    }

    /**
     * Only the viewfinder frame is hidden; the camera preview and the status text are left as they
     * are.
     */
    public void setWalletVersion(boolean walletVersion) {
        if (getViewFinder() != null) {
            getViewFinder().setVisibility(walletVersion ? View.GONE : View.VISIBLE);
        }
    }

    public void setLlTip1Visibility(boolean visible) {
        if (getStatusView() != null) {
            getStatusView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setLlTip2Visibility(boolean visible) {
        tip2View.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTip2Text(String text) {
        tip2View.setText(text);
    }
}
