/*
 * After person charge types for one invoice item are fetched, stores the response in UserSession
 * and opens a ChargeTypeDialog that preselects the item's current charge type, if it has one. The
 * item, context and listener are kept in package-visible final fields, and the callback passes
 * itself to the chosen-listener it builds.
 */
package ltd.deepblue.eip.utils;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import listener.InvoiceListener;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.requestmodel.GetPersonChargeTypesResponse;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.dialog.ChargeTypeDialog;

class PersonChargeTypeCallback extends ResponseCallback<GetPersonChargeTypesResponse> {
    final InvoiceItemModel item;
    final Context context;
    final InvoiceListener listener;

    PersonChargeTypeCallback(InvoiceItemModel invoiceModel, Context context, InvoiceListener listener) {
        item = invoiceModel;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void showMessage(String msg) {
        super.showMessage(msg);
    }
    @Override
    public void onSuccess(GetPersonChargeTypesResponse result) {
        // Storing the response in the session lets later calls in InvoiceTypeSelector find the
        // list cached instead of requesting it again.
        UserSession.getInstance().setPersonChargeTypes(result);
        List<String> charges = null;
        // Any non-null type, even an empty one, becomes a one-element preselection list.
        if (item.getPersonChargeType() != null)
            charges = Arrays.asList(item.getPersonChargeType());
        ChargeTypeDialog dialog = new ChargeTypeDialog(context, charges, result,
            new PersonChargeTypeCallbackChosenListener(this));
        if (!DialogHelper.isActivityFinishing(context))
            dialog.show();
    }

}
