/*
 * Extends ResponseCallback so requests tied to a screen can show a loading dialog. The
 * two-argument constructor creates the dialog, onStart shows it and onFinish dismisses it, each
 * after the superclass hook runs.
 */
package ltd.deepblue.eip.http.callback;

import android.content.Context;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.view.LoadingDialog2;

/**
 * A ResponseCallback bound to the screen that made the request.
 */
public abstract class ApiObserver<T extends ApiResponseBase> extends ResponseCallback<T> {
    protected final Context context;

    public ApiObserver(Context context) {
        this.context = context;
    }

    /**
     * Shows a loading dialog with loadingMessage while the request runs.
     */
    public ApiObserver(Context context, String loadingMessage) {
        this.context = context;
        this.loadingDialog = new LoadingDialog2(context, loadingMessage);
    }

    /**
     * Null when built with the context alone, so no dialog is shown.
     */
    private LoadingDialog2 loadingDialog;

    @Override
    protected void onStart() {
        super.onStart();
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // The isShowing check skips dismissing a dialog that is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
