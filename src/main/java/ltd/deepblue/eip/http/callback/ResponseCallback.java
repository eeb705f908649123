/*
 * Turns API responses and errors into UI feedback, so a subclass only implements onSuccess. A
 * response with code 3009 opens a dialog on the top activity that offers to undo the account
 * cancellation. Codes 1000, 1054 and 3010 go to onSuccess, or to onWarning when the warn code is
 * 3005. Any other code shows its message as a toast. Errors map to localized request-failure or
 * data-failure texts, or keep their own message, and are shown unless they are DbException.
 * onFinish runs once on each of these paths, so subclasses can end loading state there.
 */
package ltd.deepblue.eip.http.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;

import com.google.gson.JsonSyntaxException;

import io.reactivex.observers.DisposableObserver;

import java.io.EOFException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import api.AccountApi;

import app.session.TokenRefreshException;

import logging.Logger;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.requestmodel.UndoAccountCancellationRequest;
import ltd.deepblue.eip.http.requestmodel.UndoAccountCancellationResponse;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.utils.db.DbException;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.utils.ToastUtils;

import retrofit2.HttpException;

/**
 * The ApiResponseBase bound lets onNext read the result code, warn code and message from any
 * response type.
 */
public abstract class ResponseCallback<E extends ApiResponseBase> extends DisposableObserver<E> {

    protected void showMessage(String str) {

        // Null or empty text is skipped, so responses and errors without a message show no toast.
        if (!TextUtils.isEmpty(str)) {

            ToastUtils.getInstance().show(str);
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    protected void onStart() {

    }

    @Override
    public void onNext(@io.reactivex.annotations.NonNull final E e) {
        if (e.getResCode() == 3009) {
            // onFinish is called before the dialog is even posted, and the return below skips
            // onSuccess, so subclasses see this response only through onFinish.
            onFinish();
            //新边进入暂停注销状态
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog attaches to whichever activity is on top when the Runnable runs,
                    // and that same activity hosts the undo call's observer.
                    Activity activity = App.getInstance().getTopActivity();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("放弃注销账号");
                    builder.setMessage(e.getMsg());
                    builder.setPositiveButton("放弃注销",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // getFields lists only public fields, including inherited
                                    // ones, so UndoCancelAccountCode must be public on the
                                    // concrete response class; if it is absent or unreadable, the
                                    // ticket stays empty and the undo request is still sent.
                                    Field[] declaredFields = e.getClass().getFields();
                                    String ticket = "";
                                    for (Field field : declaredFields) {
                                        if (field.getName().equals("UndoCancelAccountCode")) {
                                            try {
                                                // The field must hold a String: the cast throws
                                                // ClassCastException otherwise, and only
                                                // IllegalAccessException is caught.
                                                ticket = (String) field.get(e);
                                            } catch (IllegalAccessException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        }
                                    }
                                    UndoAccountCancellationRequest request = new UndoAccountCancellationRequest();
                                    request.UndoCancelAccountCode = ticket;
                                    AccountApi.getService()
                                            .undoAccountCancellation(request)
                                            .compose(RxSchedulers.applySchedulers())
                                            .subscribe(new ApiObserver<UndoAccountCancellationResponse>(activity) {
                                                @Override
                                                public void onSuccess(UndoAccountCancellationResponse response) {
                                                    ToastUtils.getInstance().show("操作成功");
                                                }

                                                @Override
                                                protected void showMessage(String str) {
                                                    super.showMessage(str);
                                                }

                                                @Override
                                                public void onError(Throwable throwable) {
                                                    super.onError(throwable);
                                                }
                                            });
                                }
                            });
                    // The empty listener still closes the dialog, since AlertDialog buttons
                    // dismiss it on click by default.
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                    final AlertDialog dialog = builder.create();
                    //监听对话框对象的显示
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            //获取按钮
                            Button button_positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            //对按钮进行操作
                            button_positive.setTextColor(Color.parseColor("#FF02A4ED"));

                            //获取按钮
                            Button button_nagative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            //对按钮进行操作
                            button_nagative.setTextColor(Color.parseColor("#FF9A9A9A"));
                        }
                    });
                    dialog.show();
                }
            });
            return;
        }

        if (e.getResCode() == 1000 || 1054 == e.getResCode() || e.getResCode() == 3010) {
            // A 3005 warn code replaces onSuccess with onWarning, so a subclass that overrides
            // neither sees only onFinish for such a response.
            if (e.getWarnCode() == 3005) {
                //挤下线
                onWarning(e);
            } else {
                onSuccess(e);
            }
        } else {
            // Any other code is reported only by toast; onSuccess is not called.
            showMessage(e.getMsg());
        }
        onFinish();
    }

    /**
     * 被异地登录
     */
    protected void onWarning(E e) {

    }

    /**
     * 有一个标志退出
     */
    protected void onFinish() {
    }


    @Override
    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

        // The raw message is the fallback text for exceptions not matched below; it may be null,
        // and then nothing is shown.
        String str = e.getMessage();

        Logger.log(str);

        if (e instanceof TokenRefreshException) {
            // A failed token refresh also calls startTracking and still falls through to the toast
            // below.
            App.getInstance().startTracking();
        }

        if (e instanceof HttpException
                || e instanceof ConnectException
                || e instanceof UnknownHostException
                || e instanceof SocketTimeoutException) {
            // Transport failures all share one text; e.g. a SocketTimeoutException shows
            // eip_request_fail instead of its own message.
            str = App.getAppContext().getString(R.string.eip_request_fail);
        } else if (e instanceof EOFException ||
                e instanceof JsonSyntaxException) {
            // Truncated or malformed bodies, such as an EOFException or a Gson
            // JsonSyntaxException, show the data-failure text.
            str = App.getAppContext().getString(R.string.eip_data_fail);
        }

        // Database errors are logged above but never shown to the user.
        if (!(e instanceof DbException)) {
            showMessage(str);
        }

        onFinish();
    }

    /**
     * Called only for result codes 1000, 1054 and 3010 that lack warn code 3005.
     */
    public abstract void onSuccess(E e);
}
