package ltd.deepblue.eip.http.request.base;

import java.io.Serializable;

/**
 * A request body with no fields of its own; the common parameters (token, device, platform) are
 * merged in by RequestCommonParams.
 */
public class BaseRequest implements Serializable {
}
