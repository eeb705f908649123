/*
 * Answer whose Data field is a list of PersonChargeType items, null until something assigns it.
 */
package ltd.deepblue.eip.http.requestmodel;

import java.util.List;

import ltd.deepblue.eip.http.model.PersonChargeType;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetPersonChargeTypesResponse extends ApiResponseBase {
    public List<PersonChargeType> Data;
}
