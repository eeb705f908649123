/*
 * Opens the invoice-type and person-charge-type pickers for invoice items and preselects entries
 * that match what the items already hold. Invoice types come from the list cached in UserSession.
 * A match is found by comparing a parent Id, then a child's code or name, and the dialog is given
 * the matching indexes. Charge types come from UserSession when already cached; otherwise they are
 * fetched through ChargeTypeApi, and one of two callback classes in this package caches the
 * response and opens the same dialog. In the pickers opened directly here, the chosen values are
 * written into the item objects themselves before the listener is notified.
 */
package ltd.deepblue.eip.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import api.ChargeTypeApi;
import listener.InvoiceListener;
import logging.Logger;
import ltd.deepblue.eip.http.model.invoice.InvoiceItem;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.request.base.BaseRequest;
import ltd.deepblue.eip.http.requestmodel.GetPersonChargeTypesResponse;
import ltd.deepblue.eip.http.response.NewInvoiceTypesModel;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.dialog.ChargeTypeDialog;
import ltd.deepblue.eip.view.dialog.InvoiceTypeDialog;

public class InvoiceTypeSelector {
    /**
     * Selects parent j whose Id equals code, then child i whose code equals id. The inner loop
     * does not stop at a match, so with duplicate codes the last matching child stays selected. An
     * empty code selects nothing, and when no parent matches neither setter is called.
     */
    private static void selectInvoiceTypeByCode(String code,String id, NewInvoiceTypesModel newInvoiceTypes,InvoiceTypeDialog invoiceTypeDialog) {
        if (TextUtils.isEmpty(code))
            return;
        for (int j = 0; j < newInvoiceTypes.Data.size(); j++) {
            String invoiceTypeId = newInvoiceTypes.Data.get(j).Id;
            if (code.equals(invoiceTypeId)) {
                invoiceTypeDialog.setSelectedParent(j);
                for (int i = 0; i < newInvoiceTypes.Data.get(j).Children.size(); i++) {
                    String typeCode = newInvoiceTypes.Data.get(j).Children.get(i).getCoded();
                    if (id.equals(typeCode)) {
                        invoiceTypeDialog.setSelectedChild(i);
                    }
                }
                // Only the first parent whose Id matches is used; later parents with the same Id
                // are never looked at.
                break;
            }
        }
    }

    /**
     * Same index search keyed on the item's parent id and invoice-type code. Example: with Data =
     * [P0 (Id "1"), P1 (Id "2")] and the item holding parent "2" and a code found at child 1 of
     * P1, this calls setSelectedParent(1) then setSelectedChild(1).
     */
    private static void selectInvoiceTypeForItem(NewInvoiceTypesModel newInvoiceTypes,InvoiceTypeDialog invoiceTypeDialog, InvoiceItemModel item) {
        if (TextUtils.isEmpty(item.InvoiceTypeParentId))
            return;
        for (int j = 0; j < newInvoiceTypes.Data.size(); j++) {
            String invoiceTypeId = newInvoiceTypes.Data.get(j).Id;
            if (item.InvoiceTypeParentId.equals(invoiceTypeId)) {
                invoiceTypeDialog.setSelectedParent(j);
                for (int i = 0; i < newInvoiceTypes.Data.get(j).Children.size(); i++) {
                    String typeCode = newInvoiceTypes.Data.get(j).Children.get(i).getCoded();
                    Log.d("====", typeCode + "," + item.getInvoiceTypeName());
                    if (item.getInvoiceType().equals(typeCode)) {
                        invoiceTypeDialog.setSelectedChild(i);
                    }
                }
                break;
            }
        }
    }
    /**
     * Variant that picks the child by display Name instead of by code; the parent is still matched
     * by Id, passed here as code.
     */
    public static void selectInvoiceTypeByName(NewInvoiceTypesModel newInvoiceTypes,InvoiceTypeDialog invoiceTypeDialog,String code, String name) {
        if (TextUtils.isEmpty(code))
            return;
        for (int j = 0; j < newInvoiceTypes.Data.size(); j++) {
            String invoiceTypeId = newInvoiceTypes.Data.get(j).Id;
            Logger.debug(invoiceTypeId+","+code);
            if (code.equals(invoiceTypeId)) {
                invoiceTypeDialog.setSelectedParent(j);
                for (int i = 0; i < newInvoiceTypes.Data.get(j).Children.size(); i++) {
                    String typeName = newInvoiceTypes.Data.get(j).Children.get(i).Name;
                    if (name.equals(typeName)) {
                        invoiceTypeDialog.setSelectedChild(i);
                    }
                }
                break;
            }
        }
    }
    /**
     * Preselects only when the list holds at least one item and every item has the same non-empty
     * invoice type other than "-1". The parent is then found by the first item's parent id and the
     * child by its type name. Mixed or unset types leave the dialog's own selection untouched.
     */
    private static void selectCommonInvoiceType(NewInvoiceTypesModel newInvoiceTypes,InvoiceTypeDialog invoiceTypeDialog, List<InvoiceItemModel> invoiceItemModels) {
        if (invoiceItemModels == null)
            return;
        if (invoiceItemModels.size() == 0)
            return;
        Boolean isSame = true;
        InvoiceItemModel firstItem = invoiceItemModels.get(0);
        if (!TextUtils.isEmpty(firstItem.InvoiceType)) {
            // tempItem is the same element as firstItem, viewed through its InvoiceItem supertype.
            InvoiceItem tempItem = invoiceItemModels.get(0);
            if (!TextUtils.isEmpty(tempItem.InvoiceType) && !tempItem.InvoiceType.equals("-1")) {
                // Starts at index 0, so the first item is also checked against itself, and any
                // empty or "-1" type ends the scan as a mismatch. Example: types ["5","5","-1"]
                // stop at i = 2 with isSame false.
                for (int i = 0; i < invoiceItemModels.size(); i++) {
                    if (TextUtils.isEmpty(invoiceItemModels.get(i).InvoiceType) || invoiceItemModels.get(i).InvoiceType.equals("-1")) {
                        isSame = false;
                        break;
                    }
                    if (!tempItem.InvoiceType.equals(invoiceItemModels.get(i).InvoiceType)) {
                        isSame = false;
                        break;
                    }
                }
                if (isSame) {
                    for (int j = 0; j < newInvoiceTypes.Data.size(); j++) {
                        String invoiceTypeId = newInvoiceTypes.Data.get(j).Id;
                        if (firstItem.InvoiceTypeParentId.equals(invoiceTypeId)) {
                            invoiceTypeDialog.setSelectedParent(j);
                            for (int i = 0; i < newInvoiceTypes.Data.get(j).Children.size(); i++) {
                                String typeName = newInvoiceTypes.Data.get(j).Children.get(i).Name;
                                if (firstItem.getInvoiceTypeName().equals(typeName)) {
                                    invoiceTypeDialog.setSelectedChild(i);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }
    /**
     * The anonymous listener captures invoiceItemModel and writes the chosen code and name
     * straight into it. The caller's listener therefore receives the same object that was passed
     * in, now modified.
     */
    public static void showInvoiceTypePicker(final Context context, InvoiceItemModel invoiceItemModel, InvoiceTypeDialog.InvoiceTypeSelectListener invoiceTypeSelectListener) {
        NewInvoiceTypesModel newInvoiceTypes = UserSession.getInstance().getInvoiceTypes();
        final InvoiceTypeDialog invoiceTypeDialog = new InvoiceTypeDialog(context, newInvoiceTypes, new InvoiceTypeDialog.InvoiceTypeChosenListener() {
            @Override
            public void onInvoiceTypeChosen(String parentId, String code, String name) {
                invoiceItemModel.setInvoiceType(code);
                invoiceItemModel.setInvoiceTypeName(name);
                invoiceTypeSelectListener.onInvoiceTypeSelected(invoiceItemModel);
            }
        });
        // show() is skipped when DialogHelper reports the activity finishing, but the preselection
        // below is still applied to the dialog object.
        if (!DialogHelper.isActivityFinishing(context))
            invoiceTypeDialog.show();
        InvoiceTypeSelector.selectInvoiceTypeForItem(newInvoiceTypes, invoiceTypeDialog, invoiceItemModel);
    }

    /**
     * invoiceItemModels must hold at least one item, since its first element is read without a
     * size check. With cached charge types the dialog opens at once. Otherwise the list, context
     * and listener go to PersonChargeTypeListCallback, which runs the same preselection after the
     * fetch.
     */
    public static void showPersonChargeTypePicker(Context context, List<InvoiceItemModel> invoiceItemModels, InvoiceListener invoiceListener) {
        GetPersonChargeTypesResponse personChargeTypes = UserSession.getInstance().getPersonChargeTypes();
        if (personChargeTypes != null) {
            List<String> charges = null;
            String firstPersonChargeType = invoiceItemModels.get(0).PersonChargeType;
            // An empty first type gives no preselection, the same as null.
            if (firstPersonChargeType != null && firstPersonChargeType.length() > 0)
                charges = Arrays.asList(firstPersonChargeType);
            // Preselect only when every item has the same charge type
            for (int i = 1; i < invoiceItemModels.size(); i++) {
                String personChargeType = invoiceItemModels.get(i).PersonChargeType;
                // Any pair that differs, or where only one side is null, cancels the preselection.
                // Example: ["A","A",null] keeps charges = ["A"] at i = 1 and clears it at i = 2.
                if (firstPersonChargeType != null && personChargeType != null && !firstPersonChargeType.equals(personChargeType)
                    || firstPersonChargeType != null && personChargeType == null
                    || firstPersonChargeType == null && personChargeType != null) {
                    charges = null;
                    break;
                }
            }

            Dialog chargeDialog = new ChargeTypeDialog(context, charges, personChargeTypes, new ChargeTypeDialog.PersonChargeTypeChosenListener() {
                @Override
                public void onPersonChargeTypeChosen(String code, String name) {
                    // The chosen charge type is applied to every item in the list.
                    for (int i = 0; i < invoiceItemModels.size(); i++) {
                        InvoiceItemModel invoiceItemModel = invoiceItemModels.get(i);
                        invoiceItemModel.setPersonChargeType(code);
                        invoiceItemModel.setPersonChargeTypeName(name);
                        // Writes back the same object, so the list passed in must support set().
                        invoiceItemModels.set(i,invoiceItemModel);
                    }
                    // Listeners get the whole list once, after all items are updated.
                    invoiceListener.onItemsLoaded(invoiceItemModels);
                }
            });
            if (!DialogHelper.isActivityFinishing(context))
                chargeDialog.show();
        } else {
            // The callback stores the fetched list in UserSession, so a later call finds it cached
            // and takes the branch above.
            ChargeTypeApi.getService().getPersonChargeTypes(new BaseRequest()).compose(RxSchedulers.applySchedulers())
                    .subscribe(new PersonChargeTypeListCallback(
                            invoiceItemModels,context, invoiceListener
                    ));
        }
    }

    /**
     * 显示承担类型选择器
     * @param personChargeType
     * @param personChargeTypeName
     * @param context
     * @param invoiceItemModel
     * @param invoiceListener
     */
    public static void showPersonChargeTypePickerForItem(String personChargeType, String personChargeTypeName, Context context, InvoiceItemModel invoiceItemModel, InvoiceListener invoiceListener) {
        GetPersonChargeTypesResponse personChargeTypes = UserSession.getInstance().getPersonChargeTypes();
        // Without cached charge types, the fetch goes to PersonChargeTypeCallback, which caches
        // the result and opens the dialog for this single item.
        if (personChargeTypes == null)
            ChargeTypeApi.getService().getPersonChargeTypes(new BaseRequest()).compose(RxSchedulers.applySchedulers())
                .subscribe(new PersonChargeTypeCallback(
                        invoiceItemModel,
                        context, invoiceListener));
        else {
            List<String> charges = null;
            // Unlike the list picker, an empty-string charge type still becomes a one-element
            // preselection list; only null gives none.
            if (invoiceItemModel.getPersonChargeType() != null)
                charges = Arrays.asList(invoiceItemModel.getPersonChargeType());

            Dialog chargeDialog = new ChargeTypeDialog(context, charges, personChargeTypes, new ChargeTypeDialog.PersonChargeTypeChosenListener() {
                @Override
                public void onPersonChargeTypeChosen(String code, String name) {
                    invoiceItemModel.setPersonChargeType(code);
                    invoiceItemModel.setPersonChargeTypeName(name);
                    // The item is changed in place before onItemChecked receives it, with false as
                    // the second argument.
                    invoiceListener.onItemChecked(invoiceItemModel, false);
                }
            });
            if (!DialogHelper.isActivityFinishing(context))
                chargeDialog.show();
        }
    }
}
