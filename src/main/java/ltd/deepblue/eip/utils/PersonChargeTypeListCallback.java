/*
 * Handles a list of invoice items once the charge types arrive: it caches the response in
 * UserSession and opens a ChargeTypeDialog for all of the items. It preselects a charge type only
 * when every item shares the same non-empty one, repeating the check in
 * InvoiceTypeSelector.showPersonChargeTypePicker. The list is held as a raw List, and each element
 * is cast to InvoiceItemModel when read.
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

class PersonChargeTypeListCallback extends ResponseCallback<GetPersonChargeTypesResponse> {
        final List items;
        final Context context;
        final InvoiceListener listener;

        PersonChargeTypeListCallback(List invoiceItems, Context context, InvoiceListener listener) {
            items = invoiceItems;
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void showMessage(String msg) {
            super.showMessage(msg);
        }
        @Override
        public void onSuccess(GetPersonChargeTypesResponse result) {
            UserSession.getInstance().setPersonChargeTypes(result);
            List<String> charges = null;
            // items must be non-empty, because index 0 is read with no size check.
            String firstPersonChargeType = ((InvoiceItemModel)items.get(0)).PersonChargeType;
            if (firstPersonChargeType != null && firstPersonChargeType.length() > 0)
                charges = Arrays.asList(firstPersonChargeType);
            // Preselect only when every item has the same charge type
            for (int i = 1; i < items.size(); i++) {
                String personChargeType = ((InvoiceItemModel)items.get(i)).PersonChargeType;
                if (firstPersonChargeType != null && personChargeType != null && !firstPersonChargeType.equals(personChargeType)
                    || firstPersonChargeType != null && personChargeType == null
                    || firstPersonChargeType == null && personChargeType != null) {
                    charges = null;
                    break;
                }
            }
            // The chosen-listener receives this callback, through which the items list, context
            // and listener fields can be reached.
            ChargeTypeDialog dialog = new ChargeTypeDialog(context, charges, result,
                new PersonChargeTypeListCallbackChosenListener(this));
            if (!DialogHelper.isActivityFinishing(context))
                dialog.show();
        }

    }
