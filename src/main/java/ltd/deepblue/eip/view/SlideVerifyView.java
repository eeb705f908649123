package ltd.deepblue.eip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Slide-to-verify bar: the check passes when the thumb is let go at the far end; let go anywhere
 * else, it slides back. A passed check locks the bar until refresh.
 */
public class SlideVerifyView extends SeekBar {
    private boolean verified;

    public SlideVerifyView(Context context) {
        this(context, null);
    }

    public SlideVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() >= seekBar.getMax()) {
                    verified = true;
                    setEnabled(false);
                } else {
                    seekBar.setProgress(0);
                }
            }
        });
    }

    public boolean isVerified() {
        return verified;
    }

    public void refresh() {
        verified = false;
        setEnabled(true);
        setProgress(0);
    }
}
