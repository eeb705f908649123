/*
 * Passes each emitted value to onValue and ignores completion and errors, so a failed source ends
 * without telling the subclass.
 */
package ltd.deepblue.eip.http.callback;

import io.reactivex.observers.DisposableObserver;

/**
 * 只有成功
 * 不考虑 失败情况
 */
public abstract class ValueCallback2<E> extends DisposableObserver<E> {


    @Override
    public void onComplete() {

    }


    @Override
    public void onNext(@io.reactivex.annotations.NonNull E e) {
        onValue(e);
    }

    @Override
    public void onError(@io.reactivex.annotations.NonNull Throwable e) {


    }

    public abstract void onValue(E e);
}
