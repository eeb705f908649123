/*
 * Shows centered toasts built from the transient_toast layout through a lazily created singleton.
 * Each new toast cancels the previous one before a fresh Toast is built, so only the latest
 * message is visible. Calls made off the main thread are handed to ThreadUtils.runOnUiThread,
 * while main-thread calls show at once. All toasts use the App instance as their context.
 */
package ltd.deepblue.eip.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import ltd.deepblue.eip.App;
import ltd.deepblue.print.R;

public class ToastUtils {
    /**
     * volatile makes a thread that sees a non-null instance also see it fully constructed, which
     * the double check in getInstance relies on.
     */
    private volatile static ToastUtils instance;

    private Toast toast = null;
    private TextView messageView;

    public static ToastUtils getInstance(){
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two threads from both creating one.
        if(instance == null){
            synchronized (ToastUtils.class){
                if (instance == null){
                    instance = new ToastUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 短时长显示文本toast
     */
    public void show(String text) {
        showWithDuration(text, Toast.LENGTH_SHORT);
    }

    public void showRes(int textId) {
        showResWithDuration(textId, Toast.LENGTH_SHORT);
    }

    /**
     * 显示文本toast，空文本或"null"不显示；非主线程时切到主线程显示
     */
    public void showWithDuration(final String text, final int duration) {
        // The "null" check ignores case, so "NULL" and "Null" are skipped as well.
        if (TextUtils.isEmpty(text) || TextUtils.equals(text.toLowerCase(), "null")) {
            return;
        }
        // Compares the current thread with the main Looper's thread to choose between posting and
        // showing directly.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()){
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    makeToast(App.getInstance(), text, duration)
                            .show();
                }
            });
        }else{
            makeToast(App.getInstance(), text, duration)
                    .show();
        }
    }

    /**
     * Unlike the text version, this path has no empty check; an unknown id throws from
     * makeResToast on whichever thread builds it.
     */
    public void showResWithDuration(@StringRes final int textId, final int duration) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()){
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    makeResToast(App.getInstance(), textId, duration)
                            .show();
                }
            });
        }else{
            makeResToast(App.getInstance(), textId, duration)
                    .show();
        }
    }

    public Toast makeToast(Context context, CharSequence text, int duration) {
        if(toast==null) {
            toast = new Toast(context);
        }else{
            // Both branches create a new Toast; this one first cancels the old one so it
            // disappears at once.
            toast.cancel();
            toast = new Toast(context);
        }

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams") View v = inflate.inflate(R.layout.transient_toast, null);
        messageView = v.findViewById(R.id.tv_toast_message);
        messageView.setText(text);
        // Sets a condensed sans-serif face on the message.
        messageView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

        // Centers the toast with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(v);
        return toast;
    }

    public Toast makeResToast(Context context, @StringRes int textId, int duration)
            throws Resources.NotFoundException {
        // getText keeps any styling defined in the string resource.
        CharSequence text = context.getResources().getText(textId);
        return makeToast(context, text, duration);
    }
}
