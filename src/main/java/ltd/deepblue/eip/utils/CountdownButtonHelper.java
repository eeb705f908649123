/*
 * Starting disables the button and runs a 60-second timer that ticks each second, and each tick
 * writes the whole seconds left. When time runs out, cancel restores the label captured at
 * construction and enables the button again.
 */
package ltd.deepblue.eip.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Locks the "get code" button for 60 seconds and shows the seconds left on it.
 */
public class CountdownButtonHelper {
    private final TextView button;
    private final CharSequence text;
    private final CountDownTimer timer;

    public CountdownButtonHelper(TextView button) {
        this.button = button;
        this.text = button.getText();
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: 42700 ms left shows "42s".
                button.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Running out of time takes the same path as an early cancel.
                CountdownButtonHelper.this.cancel();
            }
        };
    }

    public void start() {
        button.setEnabled(false);
        button.setClickable(false);
        timer.start();
    }

    public void cancel() {
        timer.cancel();
        button.setEnabled(true);
        button.setClickable(true);
        button.setText(text);
    }
}
