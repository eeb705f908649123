package ltd.deepblue.eip.utils;

import ltd.deepblue.eip.view.dialog.ChargeTypeDialog;

/**
 * The choice made in the dialog that PersonChargeTypeCallback opened: it is written into the item,
 * which then goes to the callback's listener as onItemChecked(item, false).
 */
class PersonChargeTypeCallbackChosenListener implements ChargeTypeDialog.PersonChargeTypeChosenListener {
    private final PersonChargeTypeCallback callback;

    PersonChargeTypeCallbackChosenListener(PersonChargeTypeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPersonChargeTypeChosen(String code, String name) {
        callback.item.setPersonChargeType(code);
        callback.item.setPersonChargeTypeName(name);
        callback.listener.onItemChecked(callback.item, false);
    }
}
