/*
 * Runs a 60-second countdown that ticks every second. While it runs, it disables a
 * verification-code button and shows the seconds left, then re-enables the button with retry text
 * when it finishes.
 */
package ltd.deepblue.eip.util;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.TextView;

//计时器工具类

public class CodeCountDownTimer extends CountDownTimer {
    TextView codeButton; //验证码按钮

    public CodeCountDownTimer(TextView codeButton){
        // 60000 ms in total, with a tick interval of 1000 ms.
        super(1000 * 60,1000);
        this.codeButton = codeButton;
    }

    /**
     * 倒计时结束
     */
    @Override
    public void onFinish() {
        //设置按钮的内容
        codeButton.setText("重新验证");
        //可点击
        codeButton.setClickable(true);
        //设置使能
        codeButton.setEnabled(true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long l) {
        //显示倒计时
        codeButton.setText(l/1000+"s");
        codeButton.setClickable(false);
        codeButton.setEnabled(false);
    }
}
