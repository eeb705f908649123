package ltd.deepblue.eip.utils;

import java.util.List;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.view.dialog.ChargeTypeDialog;

/**
 * The choice made in the dialog that PersonChargeTypeListCallback opened: it is written into every
 * item, and the list then goes to the callback's listener once, as onItemsLoaded.
 */
class PersonChargeTypeListCallbackChosenListener implements ChargeTypeDialog.PersonChargeTypeChosenListener {
    private final PersonChargeTypeListCallback callback;

    PersonChargeTypeListCallbackChosenListener(PersonChargeTypeListCallback callback) {
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPersonChargeTypeChosen(String code, String name) {
        for (Object item : callback.items) {
            ((InvoiceItemModel) item).setPersonChargeType(code);
            ((InvoiceItemModel) item).setPersonChargeTypeName(name);
        }
        callback.listener.onItemsLoaded((List<InvoiceItemModel>) callback.items);
    }
}
