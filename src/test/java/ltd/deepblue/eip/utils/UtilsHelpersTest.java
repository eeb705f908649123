/*
 * Checks field-by-field object comparison, a bitmap scale helper and WebView setup, using two
 * small beans: Row with public fields and getters, and Note with a private field read only through
 * its getter.
 */
package ltd.deepblue.eip.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UtilsHelpersTest {

    public static class Row {
        public String Name;
        public String Amount;

        Row(String name, String amount) {
            Name = name;
            Amount = amount;
        }

        public String getName() { return Name; }

        public String getAmount() { return Amount; }
    }

    /** A bean with private fields, read through its getters. */
    public static class Note {
        private final String text;

        Note(String text) {
            this.text = text;
        }

        public String getText() { return text; }
    }

    @Test
    public void comparesObjectsAndMapsFieldByField() {
        assertTrue(ObjectFieldComparator.equalsByFields(new Row("甲", "10.00"), new Row("甲", "10.00")));
        assertFalse(ObjectFieldComparator.equalsByFields(new Row("甲", "10.00"), new Row("甲", "12.00")));
        // Note exposes its text only through a getter, and a different text must still compare
        // unequal.
        assertFalse(ObjectFieldComparator.equalsByFields(new Note("甲"), new Note("乙")));
        HashMap<String, String> map = new HashMap<>();
        map.put("Name", "甲");
        // A map matches when each of its keys equals the object's same-named value; Amount is not
        // in the map, so 99 is never compared, and a null object never matches.
        assertTrue(ObjectFieldComparator.equalsByFields(map, new Row("甲", "99")));
        assertFalse(ObjectFieldComparator.equalsByFields(map, null));
    }

    @Test
    public void scaleIsTheLargerRatio() {
        // 4000 / 1000 = 4 is larger than 3000 / 1000 = 3, so the scale is 4; an image smaller than
        // the target gives 1.
        assertEquals(4, BitmapLoader.calculateScale(3000, 4000, 1000, 1000));
        assertEquals(1, BitmapLoader.calculateScale(500, 400, 1000, 1000));
    }

    @Test
    public void configuresAWebViewForThePagesBridge() {
        WebView webView = new WebView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // The given agent is placed first, followed by a space and more text; JavaScript and DOM
        // storage are turned on and mixed content uses compatibility mode.
        WebViewConfigurator.INSTANCE.configureWithUserAgent(webView, "EipTest/1.0");
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getUserAgentString().startsWith("EipTest/1.0 "));
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, settings.getMixedContentMode());
    }
}
