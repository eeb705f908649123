/*
 * Unit checks for small helpers: MD5 hashing and an AES round trip, bitmap sample sizing and
 * clamping, a blur listener that restores a quantity, a countdown that locks a code button, and
 * parsing a JSON array into models.
 */
package ltd.deepblue.eip.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import ltd.deepblue.eip.http.model.config.UIActionItem;

@RunWith(RobolectricTestRunner.class)
public class UtilHelpersTest {

    @Test
    public void md5AndAesRoundTrip() {
        // The digest comes back as upper-case hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", CryptoUtils.md5Text("abc"));
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        // A 16-byte key gives AES-128; the same key, transformation and null fourth argument are
        // used on both sides for the round trip.
        byte[] sealed = CryptoUtils.aesEncrypt("发票号码 0123".getBytes(StandardCharsets.UTF_8), key, "AES/CBC/PKCS5Padding", null);
        assertFalse("发票号码 0123".equals(new String(sealed, StandardCharsets.UTF_8)));
        assertArrayEquals("发票号码 0123".getBytes(StandardCharsets.UTF_8), CryptoUtils.aesDecrypt(sealed, key, "AES/CBC/PKCS5Padding", null));
    }

    @Test
    public void sampleSizeAndClamp() {
        // 3000x4000 into 1000x1000 gives 4, while an image already smaller than the target gives
        // 1.
        assertEquals(4, ImageSizeUtils.calculateInSampleSize(3000, 4000, 1000, 1000));
        assertEquals(1, ImageSizeUtils.calculateInSampleSize(800, 600, 1000, 1000));
        // A value above the range clamps to the upper bound and one below to the lower, for both
        // int and float.
        assertEquals(5, MathUtils.clamp(9, 0, 5));
        assertEquals(0.0f, MathUtils.clamp(-1f, 0f, 1f), 0f);
    }

    @Test
    public void emptyOrZeroQuantityBecomesOneOnBlur() {
        EditText count = new EditText(RuntimeEnvironment.getApplication());
        // The listener must be installed before blur; on losing focus an empty field becomes 1,
        // while 3 is left as it is.
        NumericFocusFixer.resetZeroOnBlur(count);
        count.setText("");
        count.getOnFocusChangeListener().onFocusChange(count, false);
        assertEquals("1", count.getText().toString());
        count.setText("3");
        count.getOnFocusChangeListener().onFocusChange(count, false);
        assertEquals("3", count.getText().toString());
    }

    @Test
    public void codeButtonCountsDownThenComesBack() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        CodeCountDownTimer timer = new CodeCountDownTimer(button);
        // 42,400 ms left shows as 42s, not 43, and the button stays disabled while counting.
        timer.onTick(42_400);
        assertEquals("42s", button.getText().toString());
        assertFalse(button.isEnabled());
        timer.onFinish();
        assertEquals("重新验证", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void aJsonListOfObjectsGivesTheModels() {
        // The JSON keys match UIActionItem's public field names, such as Name.
        List<UIActionItem> items = JsonUtils.fromJsonList("[{\"Code\":\"myApproval\",\"Name\":\"我的审批\"}]", UIActionItem.class);
        assertEquals("我的审批", items.get(0).Name);
    }
}
