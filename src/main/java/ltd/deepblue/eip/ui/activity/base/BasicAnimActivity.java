package ltd.deepblue.eip.ui.activity.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.utils.ToastUtils;

/**
 * Base of every screen. It opens and closes the screen with the app's zoom animation, registers
 * the screen with the event bus while it lives, and disposes the subscriptions handed to
 * addDisposable when the screen is destroyed.
 */
public abstract class BasicAnimActivity extends AppCompatActivity {

    protected final ToastUtils toastHelper = ToastUtils.getInstance();

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAnimEnabled()) {
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A subclass that wants no exit animation calls overridePendingTransition(0, 0) after this.
     */
    @Override
    public void finish() {
        super.finish();
        if (isAnimEnabled()) {
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A subscription added after this point is disposed at once.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Public because helpers outside the screens (SmsApi) tie their requests to the hosting screen.
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    protected Activity getContext() {
        return this;
    }

    protected boolean isAnimEnabled() {
        return true;
    }

    /**
     * By default a screen is registered exactly when it has a public @Subscribe method, since the
     * event bus refuses a subscriber without one.
     */
    protected boolean useEventBus() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }
}
