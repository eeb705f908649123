/*
 * Empty serializable class that declares no fields or methods.
 */
package ltd.deepblue.eip.http.model.wechat;

import java.io.Serializable;

public class Access_token implements Serializable {
}
