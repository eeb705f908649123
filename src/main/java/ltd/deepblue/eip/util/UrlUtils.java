/*
 * Fills {[name]} placeholders in URLs with the session's token, user id and, when mail is opened,
 * the invoice email. Values are optionally URL-encoded as UTF-8. The class can also list the
 * distinct placeholder names found in a string. The encode and decode helpers print any encoding
 * error and return their input unchanged.
 */
package ltd.deepblue.eip.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ltd.deepblue.eip.utils.user.UserSession;

public class UrlUtils {
    public static String replacePlaceholders(String url) {
        return replacePlaceholders(url, true);
    }

    public static String encodeIf(String value, boolean encode) {
        if (encode) {
            try {
                // URLEncoder turns spaces into '+' and other reserved bytes into %XX, e.g. "a b&c"
                // becomes "a+b%26c".
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static String urlDecode(String value) {
        if (TextUtils.isEmpty(value)) {
            // A null or empty value is returned unchanged.
            return value;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String urlEncode(String value) {
        return encodeIf(value, true);
    }

    public static String replacePlaceholders(String url, boolean needEncode) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // This is a cheap presence check: if no {[word]} exists, the session is never read; \w*
        // also matches an empty name.
        Pattern pattern = Pattern.compile("\\{\\[\\w*\\]\\}");
        Matcher matcher = pattern.matcher(url);
        if (!matcher.find()) {
            return url;
        }

        url = url.replaceAll("\\{\\[token\\]\\}",
                encodeIf(UserSession.getInstance().getToken(), needEncode));
        url = url.replaceAll("\\{\\[userId\\]\\}",
                encodeIf(UserSession.getInstance().getUserId(), needEncode));
        // When mail is not opened, {[InvoiceEmail]} stays in the URL as literal text, as do any
        // names other than these three.
        if (UserSession.getInstance().getUserInfo().isOpenedEipMail()) {
            url = url.replaceAll("\\{\\[InvoiceEmail\\]\\}",
                    encodeIf(UserSession.getInstance().getUserInfo().getInvoiceEmail(), needEncode));
        }
        return url;
    }

    public static List<String> extractPlaceholders(String rawString) {
        List<String> paraList = new ArrayList<>();
        // Unlike the check above, the name here may hold any characters except ']'.
        Pattern pattern = Pattern.compile("(\\{\\[[^\\]]*\\]\\})");
        Matcher matcher = pattern.matcher(rawString);
        while (matcher.find()) {
            if (matcher.group() != null) {
                try {
                    // Drops the two-character delimiters on each side, e.g. "{[token]}" becomes
                    // "token".
                    paraList.add(matcher.group().substring(2, matcher.group().length() - 2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The HashSet removes duplicates, so the returned order follows the set's iteration order,
        // not the order in the text.
        HashSet<String> h = new HashSet<>(paraList);
        paraList.clear();
        paraList.addAll(h);

        return paraList;
    }
}
