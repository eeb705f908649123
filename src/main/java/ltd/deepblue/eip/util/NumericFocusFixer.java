/*
 * Attaches a focus listener to a numeric EditText; when focus leaves, an empty, non-integer or
 * zero value is replaced with "1". The call replaces any focus listener already set on that view.
 */
package ltd.deepblue.eip.util;

import android.view.View;
import android.widget.EditText;

public class NumericFocusFixer {


    /**
     * 给输入为数字的 EditText 增加失焦恢复逻辑：
     * 当输入为空或为 0 时，失焦恢复为 1。
     */
    public static void resetZeroOnBlur(EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) { // 仅在失焦时处理
                    String str = editText.getText().toString();

                    int num = 0;
                    try {
                        // Any parse failure, such as "", "abc" or a number beyond the int range,
                        // leaves num at 0, so those values also reset to 1. Negatives such as "-3"
                        // are kept.
                        num = Integer.valueOf(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (num == 0) {     // 空或 0 恢复为 1
                        editText.setText("1");
                        // Index 1 is the end of the one-character text "1".
                        editText.setSelection(1); // 光标移到末尾
                    }
                }
            }
        });
    }
}
