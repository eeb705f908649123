package ltd.deepblue.eip.ui.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import ltd.deepblue.eip.utils.ToastUtils;

/**
 * Base of every fragment; a subclass inflates its own view in onCreateView. While the view lives
 * the fragment is registered with the event bus, and the subscriptions handed to addDisposable
 * are disposed with the view.
 */
public abstract class BaseFragment extends Fragment {

    protected final ToastUtils toastHelper = ToastUtils.getInstance();

    /**
     * The host, set in onAttach, so a subclass's onAttach can read it after calling super.
     */
    protected FragmentActivity activity;

    /**
     * Key under which a fragment caches its invoice list and names its page in requests.
     */
    protected final String pageName = getClass().getSimpleName();

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    /**
     * Registered with the view rather than the fragment: the subscribers touch the views, and a
     * tab whose view is not built yet must not receive events.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // clear, not dispose: a rebuilt view adds its subscriptions again.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * By default a fragment is registered exactly when it has a public @Subscribe method, since the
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
