/*
 * Request body listing config types; Types starts as an empty list, and setTypes replaces that
 * list rather than adding to it.
 */
package ltd.deepblue.eip.http.request.config;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetClientConfigRequest extends BaseRequest {
    public List<String> Types = new ArrayList<>();

    public List<String> getTypes() {
        return Types;
    }

    public void setTypes(List<String> types) {
        Types = types;
    }
}
