/*
 * Wraps Android's PopupWindow behind a builder. Builder setters write straight into the fields of
 * one CustomPopWindow, and create() runs buildPopupWindow, which takes or inflates the content
 * view, optionally dims the host Activity window, sizes the popup (measuring it when no size was
 * given), applies the stored options and picks one of two touch modes. The show methods then place
 * that built window and return this for chaining. The instance registers itself as the window's
 * dismiss listener, so a dismissal reaches dismiss(), which calls the builder's listener and sets
 * the Activity window's alpha back to 1.
 */
package ltd.deepblue.eip.view.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;

import logging.Logger;

public class CustomPopWindow implements PopupWindow.OnDismissListener {
    private static final String TAG = "CustomPopWindow";
    /**
     * Fallback window alpha that windowAlpha() uses when alpha is not strictly between 0 and 1.
     */
    private static final float DEFAULT_ALPHA = 0.7f;
    private final Context context;
    // PopupWindow对象
    private PopupWindow popupWindow;
    // 自定义Layout加载布局
    private View contentView;
    // 宽高
    private int width, height;
    // 是否有焦点
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    // 布局Layout
    private int layoutId = -1;
    // 动画样式
    private int animationStyle = -1;
    private boolean clippingEnabled = true;
    private boolean ignoreCheekPress = false;
    /**
     * A value of -1 here, in softInputMode and in animationStyle means "not set": the setter call
     * is skipped and PopupWindow keeps its own default.
     */
    private int inputMethodMode = -1;
    private int softInputMode = -1;
    private boolean touchable = true;
    private PopupWindow.OnDismissListener dismissListener;
    private View.OnTouchListener touchListener;
    // 是否允许背景变暗
    private boolean dimBackground = false;
    // 背景变暗的透明度
    private float alpha = 0.0f;
    /**
     * The Activity window whose alpha was changed, kept so dismiss() can set its alpha back to 1.
     * It stays null until dimming at build time or the offset showAsDropDown touches the window.
     */
    private Window window;

    /**
     * When true (the default), the builder's focusable and outsideTouchable values and a
     * transparent background are applied. When false, buildPopupWindow makes the popup focusable,
     * not outside-touchable and without a background, closes it on Back, and swallows touches that
     * land outside its bounds.
     */
    private boolean interceptTouch = true;

    /**
     * Copies the stored options onto a freshly built window and is called by buildPopupWindow
     * after construction. The dismiss listener set here is replaced right afterwards by this
     * instance, and the touch interceptor is replaced too when interceptTouch is false.
     */
    private void applyOptions(final PopupWindow popupWindow) {
        popupWindow.setClippingEnabled(clippingEnabled);
        if (ignoreCheekPress) {
            popupWindow.setIgnoreCheekPress();
        }
        if (inputMethodMode != -1) {
            popupWindow.setInputMethodMode(inputMethodMode);
        }
        if (softInputMode != -1) {
            popupWindow.setSoftInputMode(softInputMode);
        }
        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }
        if (touchListener != null) {
            popupWindow.setTouchInterceptor(touchListener);
        }
        popupWindow.setTouchable(touchable);
    }

    private PopupWindow buildPopupWindow() {
        // 如果contentView没有设置 就使用layoutId获取contentView
        if (contentView == null) {
            // A valid layoutId is needed when no view was given. setView and setLayoutRes each
            // clear the other, so whichever was called last decides the content.
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
        }
        Context context = contentView.getContext();
        // The content view's context is cast to Activity, so content whose context is not an
        // Activity throws a ClassCastException here.
        Activity activity = (Activity) context;
        if (activity != null && dimBackground) {
            float windowAlpha = windowAlpha();
            window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = windowAlpha;
            // Dimming happens at build time, before any show call, by adding FLAG_DIM_BEHIND and
            // lowering the alpha of the whole Activity window.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);
        }
        // 判断width height 是否设置
        if (width == 0 || height == 0) { // 设置默认大小
            popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow = new PopupWindow(contentView, width, height);
        }
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        // 设置属性
        applyOptions(popupWindow);
        if (width == 0 || height == 0) {
            // Measures the content with no constraints so that width and height hold its natural
            // size. The touch interceptor below compares touches against these fields, and
            // getWidth/getHeight report them.
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // 如果外面没有设置宽高的情况下,计算宽高并赋值
            width = popupWindow.getContentView().getMeasuredWidth();
            height = popupWindow.getContentView().getMeasuredHeight();
        }

        // Replaces any listener that applyOptions set, so the builder's listener is only reached
        // through onDismiss and dismiss().
        popupWindow.setOnDismissListener(this);
        if (!interceptTouch) {
            // In this mode the builder's focusable and outsideTouchable values are ignored.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            // 设置这个弹出窗口的背景为空
            popupWindow.setBackgroundDrawable(null);
            // 设置可以获得焦点
            popupWindow.getContentView().setFocusable(true);
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back dismisses the popup and is consumed by returning true; every other key
                    // falls through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // 销毁弹出框
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            // 设置拦截popupwindow的触摸事件
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int moveX = (int) event.getX();
                    int moveY = (int) event.getY();

                    // 按下位置在弹窗范围之外时拦截，外部触摸事件同样拦截
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Coordinates are relative to the popup. With width 300, a press at x = -5
                        // or x = 300 counts as outside and is consumed, while x = 299 reaches the
                        // content.
                        if ((moveX < 0 || moveX >= width || moveY < 0 || moveY >= height)) {
                            Logger.log(TAG, "out side ");
                            Logger.log(TAG, "width:" + popupWindow.getWidth() + "height:" + popupWindow.getHeight() + " x:" + moveX + " y  :" + moveY);
                            return true; // 这里如果返回true的话，touch事件将被拦截
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        Logger.log(TAG, "out side ...");
                        return true;

                    }
                    // Returning false lets the event dispatch to the content as usual.
                    return false;
                }
            });

        } else {
            // 设置是否获取焦点
            popupWindow.setFocusable(focusable);
            // 设置透明背景
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // 设置允许在外点击消失
            popupWindow.setOutsideTouchable(outsideTouchable);
        }

        popupWindow.update();

        return popupWindow;
    }

    private float windowAlpha() {
        // Worked values: alpha 0.5 gives 0.5, while the default 0 or a value of 1 gives 0.7.
        return alpha > 0 && alpha < 1 ? alpha : DEFAULT_ALPHA;
    }

    /**
     * 关闭popWindow
     */
    public void dismiss() {
        // Closes a showing window and leaves the rest to the window's own dismiss callback, which
        // notifies the builder's listener and restores full window alpha. The isShowing check
        // keeps this from dismissing again when it runs from that callback.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        // Runs once the window is no longer showing, normally on the pass that comes from
        // onDismiss. A direct call on a window that was never shown also lands here and still
        // notifies the listener.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1f;
            window.setAttributes(params);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Null until create() has run.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public int getHeight() {
        return height;
    }

    /**
     * After create() with no size given, this returns the measured content size rather than 0.
     */
    public int getWidth() {
        return width;
    }

    /**
     * 显示在targetView的正下方(xOff , yOff)为偏移量
     *
     * @param targetView
     * @param xOff       > 0 向右偏移 ； < 0 向左偏移
     * @param yOff       > 0 向下偏移 ； < 0 向上偏移
     * @return
     */
    public CustomPopWindow showAsDropDown(View targetView, int xOff, int yOff) {
        // Unlike the other show methods, this one also sets the Activity window alpha, even with
        // dimming off, with the same 0.7 fallback as create(). dismiss() later resets it to 1.
        if (popupWindow != null) {
            popupWindow.showAsDropDown(targetView, xOff, yOff);
            Activity activity = (Activity) contentView.getContext();
            window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = windowAlpha();
            window.setAttributes(params);

        }
        return this;
    }

    /**
     * This overload, like the other show methods apart from the offset showAsDropDown, leaves the
     * window alpha unchanged, so only dimming done at build time applies.
     */
    public CustomPopWindow showAsDropDown(View targetView) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(targetView);
        }
        return this;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public CustomPopWindow showAsDropDown(View targetView, int xOff, int yOff, int gravity) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(targetView, xOff, yOff, gravity);
        }
        return this;
    }

    /**
     * 相对于 父控件的位置（例如正中央Gravity.CENTER，下方Gravity.BOTTOM等），可以设置偏移或无偏移
     *
     * @param targetView 父控件
     * @param parent     对齐方式（Gravity）
     * @param x          > 0 向右偏移 ； < 0 向左偏移 ； = 0 默认 无偏移
     * @param y          > 0 向下偏移 ； < 0 向上偏移 ； = 0 默认 无偏移
     * @return
     */
    public CustomPopWindow showAtLocation(View targetView, int parent, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(targetView, parent, x, y);
        }
        return this;
    }

    @Override
    public void onDismiss() {
        // PopupWindow calls this after it closes. Since the window is no longer showing, dismiss()
        // goes on to notify the listener and restore the alpha.
        dismiss();
    }

    /**
     * Private, so instances come only from Builder.
     */
    private CustomPopWindow(Context context) {
        this.context = context;
    }

    /**
     * Each Builder owns one CustomPopWindow. Its setters mutate that instance directly, and
     * create() returns the same object, so settings used at build time take effect only when
     * create() runs.
     */
    public static class Builder {
        // popwindow
        private final CustomPopWindow popWindow;

        /**
         * @param context 不可为空
         */
        public Builder(Context context) {
            popWindow = new CustomPopWindow(context);
        }

        /**
         * 设置popwindow的宽高
         *
         * @param width  宽度
         * @param height 高度
         * @return
         */
        public Builder setSize(int width, int height) {
            // A zero in either value makes create() wrap and measure the content instead.
            popWindow.width = width;
            popWindow.height = height;
            return this;
        }

        /**
         * Used only while interceptTouch is true.
         */
        public Builder setFocusable(boolean focusable) {
            popWindow.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            popWindow.outsideTouchable = outsideTouchable;
            return this;
        }

        /**
         * @param layoutRes Reference to a layout resource containing the
         *                  presented content
         * @return
         */
        public Builder setLayoutRes(int layoutRes) {
            popWindow.layoutId = layoutRes;
            popWindow.contentView = null;
            return this;
        }

        /**
         * @param view 自定义的view
         * @return
         */
        public Builder setView(View view) {
            popWindow.contentView = view;
            popWindow.layoutId = -1;
            return this;
        }

        /**
         * 动画样式
         *
         * @param animationStyle
         * @return
         */
        public Builder setAnimationStyle(int animationStyle) {
            popWindow.animationStyle = animationStyle;
            return this;
        }

        /**
         * popupwindow中的布局view是否允许延伸到屏幕外，当布局内容大于屏幕时，如果不设置此项
         * 那么popupwindow布局的view则会重新摆放，大小不变
         *
         * @param enable
         * @return
         */
        public Builder setClippingEnabled(boolean enable) {
            popWindow.clippingEnabled = enable;
            return this;
        }

        /**
         * 是否忽略遮挡
         *
         * @param ignoreCheek
         * @return
         */
        public Builder setIgnoreCheekPress(boolean ignoreCheek) {
            popWindow.ignoreCheekPress = ignoreCheek;
            return this;
        }

        /**
         * 设置输入法模式
         *
         * @param mode
         * @return
         */
        public Builder setInputMethodMode(int mode) {
            popWindow.inputMethodMode = mode;
            return this;
        }

        /**
         * popwindow消失监听
         *
         * @param onDismissListener
         * @return
         */
        public Builder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
            popWindow.dismissListener = onDismissListener;
            return this;
        }

        public Builder setSoftInputMode(int softInputMode) {
            popWindow.softInputMode = softInputMode;
            return this;
        }

        /**
         * 是否能够点击
         *
         * @param touchable
         * @return
         */
        public Builder setTouchable(boolean touchable) {
            popWindow.touchable = touchable;
            return this;
        }

        /**
         * 设置touch监听
         *
         * @param touchInterceptor
         * @return
         */
        public Builder setTouchInterceptor(View.OnTouchListener touchInterceptor) {
            popWindow.touchListener = touchInterceptor;
            return this;
        }

        /**
         * 设置弹窗时背景是否变暗
         *
         * @param isDimBackground
         * @return
         */
        public Builder setDimBackground(boolean isDimBackground) {
            popWindow.dimBackground = isDimBackground;
            return this;
        }

        /**
         * 设置背景变暗时的透明度
         *
         * @param alpha 透明度
         * @return
         */
        public Builder setAlpha(float alpha) {
            // Only values strictly between 0 and 1 are used; anything else falls back to 0.7. The
            // value applies both to build-time dimming and to the offset showAsDropDown.
            popWindow.alpha = alpha;
            return this;
        }

        public Builder setInterceptTouch(boolean interceptTouch) {
            popWindow.interceptTouch = interceptTouch;
            return this;
        }

        /**
         * Builds a new PopupWindow on each call and returns the same instance this builder has
         * been configuring.
         */
        public CustomPopWindow create() {
            popWindow.buildPopupWindow();
            return popWindow;
        }
    }
}
