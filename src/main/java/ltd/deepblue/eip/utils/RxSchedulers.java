package ltd.deepblue.eip.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switches for requests: the work runs on the io pool.
 */
public class RxSchedulers {
    /** Subscribes on io and delivers on the main thread. */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Same as applySchedulers. */
    public static <T> ObservableTransformer<T, T> applyMainSchedulers() {
        return applySchedulers();
    }

    /** Subscribes and delivers on io, for work with no screen to update. */
    public static <T> ObservableTransformer<T, T> applyBackgroundSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }
}
