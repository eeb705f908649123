/*
 * Keeps charge-type records in a static field and looks up their names by code. Loading first
 * copies the response stored in the session so lookups work at once, then refreshes both the field
 * and the session from the server in the background.
 */
package ltd.deepblue.eip.utils;

import ltd.deepblue.eip.http.model.PersonChargeType;
import ltd.deepblue.eip.http.request.base.BaseRequest;
import ltd.deepblue.eip.http.requestmodel.GetPersonChargeTypesResponse;
import api.ChargeTypeApi;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.utils.user.UserSession;

public class PersonChargeTypeCache {

    static GetPersonChargeTypesResponse chargeTypes;

    /**
     * A linear scan of the cached Data list; it returns null for a null or empty code, before any
     * load, or when no code matches.
     */
    public static String getPersonChargeTypeName(String Code){
        if (Code==null || Code.isEmpty()) return null;
        if (chargeTypes !=null) {
            for (PersonChargeType type : chargeTypes.Data) {
                if (Code.equals(type.Code)) {
                    return type.Name;
                }
            }
        }
        return null;
    }

    public static void loadPersonChargeTypes() {
        chargeTypes = UserSession.getInstance().getPersonChargeTypes();
        ChargeTypeApi.getService().getPersonChargeTypes(new BaseRequest())
                .compose(RxSchedulers.applyBackgroundSchedulers())
                .subscribe(new ResponseCallback<GetPersonChargeTypesResponse>() {
                    @Override
                    public void onSuccess(GetPersonChargeTypesResponse data) {
                        chargeTypes = data;
                        UserSession.getInstance().setPersonChargeTypes(data);
                    }
                });
    }
}
