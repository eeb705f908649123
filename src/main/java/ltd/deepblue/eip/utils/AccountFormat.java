package ltd.deepblue.eip.utils;

import java.util.regex.Pattern;

/**
 * The forms a sign-in account may take: a mainland mobile number or an e-mail address.
 */
public class AccountFormat {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isValidAccount(String text) {
        return isPhoneNumber(text) || (text != null && EMAIL.matcher(text).matches());
    }
}
