package ltd.deepblue.eip.http.callback;

import android.content.Context;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

/**
 * A ResponseCallback bound to the screen that made the request.
 */
public abstract class ApiObserver<T extends ApiResponseBase> extends ResponseCallback<T> {
    protected final Context context;

    public ApiObserver(Context context) {
        this.context = context;
    }
}
