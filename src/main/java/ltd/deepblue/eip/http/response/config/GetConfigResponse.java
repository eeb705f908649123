/*
 * Answer whose Data is a list of ConfigModel entries, null until something assigns it.
 */
package ltd.deepblue.eip.http.response.config;

import java.util.List;

import ltd.deepblue.eip.http.model.config.ConfigModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetConfigResponse extends ApiResponseBase {
    public List<ConfigModel> Data;
}
