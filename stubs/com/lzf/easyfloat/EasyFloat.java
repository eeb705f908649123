// Stand-in for EasyFloat (com.lzf.easyfloat, not served): one app-wide float window. with(context)
// starts a Builder; show() inflates the layout, hands it to the OnInvokeView and adds it as an
// overlay window at the given gravity. It can be dragged and then sticks to the nearer side edge;
// it is shown only while the app is in the foreground and hidden over the filtered activities.
// dismissAppFloat() removes it. Without the overlay permission show() adds nothing.
package com.lzf.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.lzf.easyfloat.permission.PermissionUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class EasyFloat {

    private static FloatWindow appFloat;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Removes the app-wide float window, if one is shown. */
    public static void dismissAppFloat() {
        if (appFloat != null) {
            appFloat.remove();
            appFloat = null;
        }
    }

    public static class Builder {
        private final Context context;
        private ShowPattern showPattern = ShowPattern.FOREGROUND;
        private SidePattern sidePattern = SidePattern.RESULT_HORIZONTAL;
        private final Set<Class<?>> filter = new HashSet<>();
        private int gravity = Gravity.TOP | Gravity.START;
        private int layoutId;
        private OnInvokeView invokeView;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        /** Activities over which the window is hidden. */
        public Builder setFilter(Class<?>... classes) {
            filter.addAll(Arrays.asList(classes));
            return this;
        }

        /** Where the window first appears, as Gravity flags relative to the screen. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public void show() {
            // Without overlay permission, this stub only logs and returns. EasyFloat itself asks
            // the user for the permission and shows the window once it is granted.
            if (!PermissionUtils.checkPermission(context)) {
                Log.w("EasyFloat", "no overlay permission; the float window is not shown");
                return;
            }
            // This stub holds a single window with no tags, so each show() replaces any window
            // already shown. EasyFloat keeps several float windows apart by tag.
            dismissAppFloat();
            appFloat = new FloatWindow(this);
            appFloat.add();
        }
    }

    /** The overlay window and the lifecycle watch that hides and shows it. */
    private static final class FloatWindow implements Application.ActivityLifecycleCallbacks {
        private final Builder config;
        private final Application application;
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        private DragFrame frame;
        private int startedActivities;
        private boolean overFiltered;

        FloatWindow(Builder config) {
            this.config = config;
            this.application = (Application) config.context.getApplicationContext();
            this.windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            // the window is created from a visible activity
            this.startedActivities = config.context instanceof Activity ? 1 : 0;
            this.overFiltered = config.filter.contains(config.context.getClass());
        }

        void add() {
            frame = new DragFrame(config.context, this);
            View content = LayoutInflater.from(config.context).inflate(config.layoutId, frame, false);
            frame.addView(content);
            if (config.invokeView != null) {
                config.invokeView.invoke(content);
            }
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            params.gravity = Gravity.TOP | Gravity.START;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            placeAtGravity();
            windowManager.addView(frame, params);
            application.registerActivityLifecycleCallbacks(this);
            updateVisibility();
        }

        void remove() {
            application.unregisterActivityLifecycleCallbacks(this);
            if (frame != null && frame.getParent() != null) {
                windowManager.removeViewImmediate(frame);
            }
            frame = null;
        }

        private void placeAtGravity() {
            frame.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            DisplayMetrics metrics = application.getResources().getDisplayMetrics();
            int freeX = Math.max(0, metrics.widthPixels - frame.getMeasuredWidth());
            int freeY = Math.max(0, metrics.heightPixels - frame.getMeasuredHeight());
            int horizontal = Gravity.getAbsoluteGravity(config.gravity, View.LAYOUT_DIRECTION_LTR)
                    & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = config.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            params.x = horizontal == Gravity.RIGHT ? freeX
                    : horizontal == Gravity.CENTER_HORIZONTAL ? freeX / 2 : 0;
            params.y = vertical == Gravity.BOTTOM ? freeY
                    : vertical == Gravity.CENTER_VERTICAL ? freeY / 2 : 0;
        }

        void moveBy(int startX, int startY, float dx, float dy) {
            params.x = startX + (int) dx;
            params.y = startY + (int) dy;
            windowManager.updateViewLayout(frame, params);
        }

        void settleToSide() {
            if (config.sidePattern == SidePattern.RESULT_HORIZONTAL) {
                int width = application.getResources().getDisplayMetrics().widthPixels;
                int center = params.x + frame.getWidth() / 2;
                params.x = center < width / 2 ? 0 : Math.max(0, width - frame.getWidth());
                windowManager.updateViewLayout(frame, params);
            }
        }

        private void updateVisibility() {
            if (frame == null) {
                return;
            }
            boolean foreground = config.showPattern != ShowPattern.FOREGROUND || startedActivities > 0;
            frame.setVisibility(foreground && !overFiltered ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            updateVisibility();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities = Math.max(0, startedActivities - 1);
            updateVisibility();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            overFiltered = config.filter.contains(activity.getClass());
            updateVisibility();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** The window's root: lets taps through to the content and takes over once a drag starts. */
    private static final class DragFrame extends FrameLayout {
        private final FloatWindow window;
        private final int touchSlop;
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean dragging;

        DragFrame(Context context, FloatWindow window) {
            super(context);
            this.window = window;
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return track(ev) || super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            track(ev);
            return true;
        }

        private boolean track(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    startX = window.params.x;
                    startY = window.params.y;
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getRawX() - downX;
                    float dy = ev.getRawY() - downY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        window.moveBy(startX, startY, dx, dy);
                    }
                    return dragging;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean wasDragging = dragging;
                    if (dragging) {
                        window.settleToSide();
                    }
                    dragging = false;
                    return wasDragging;
                default:
                    return false;
            }
        }
    }
}
