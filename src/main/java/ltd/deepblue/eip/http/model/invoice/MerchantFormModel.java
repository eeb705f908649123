/*
 * Serializable holder for one Url string, its only field.
 */
package ltd.deepblue.eip.http.model.invoice;

import java.io.Serializable;

public class MerchantFormModel implements Serializable {
    public String Url;
}
