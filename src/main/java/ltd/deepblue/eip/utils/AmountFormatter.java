/*
 * Turns decimal amounts, given as numbers or text, into display strings.
 */
package ltd.deepblue.eip.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts shown with two decimals, e.g. 12.5 -> "12.50"; null shows as "0.00".
 */
public class AmountFormatter {

    public static String format(BigDecimal amount) {
        if (amount == null) {
            return "0.00";
        }
        // HALF_UP turns 2.345 into "2.35"; toPlainString writes 1E+3 as "1000.00", never in
        // exponent form.
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String format(String amount) {
        if (amount == null || amount.isEmpty()) {
            return "0.00";
        }
        return format(new BigDecimal(amount));
    }
}
