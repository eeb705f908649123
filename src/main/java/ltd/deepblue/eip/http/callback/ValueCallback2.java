package ltd.deepblue.eip.http.callback;

import io.reactivex.observers.OooO_2;

/**
 * 只有成功
 * 不考虑 失败情况
 */
public abstract class ValueCallback2<E> extends OooO_2<E> {


    @Override
    public void onComplete() {

    }


    @Override
    public void onNext(@annotations.NonNull() E e) {
        onValue(e);
    }

    /**
     * Errors are swallowed: a failing source ends with no call to onValue and nothing logged.
     */
    @Override
    public void onError(@annotations.NonNull() Throwable e) {


    }

    public abstract void onValue(E e);
}
