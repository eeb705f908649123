/*
 * Serializable with no fields, so an instance carries no data.
 */
package ltd.deepblue.eip.http.model;

import java.io.Serializable;

public class GetUserPackages implements Serializable {
}
