/*
 * Fills PreviewPrintingActivity's route fields from its launch Intent. Each of the three fields is
 * read as a string extra whose key is the field's own name, and ARouter's SerializationService
 * turns that string into an object. The service is looked up again on every inject call. When no
 * service is registered, each field keeps its current value and an error is logged instead.
 */
package ltd.deepblue.eip.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.model.invoice.PrintRecord;
import ltd.deepblue.eip.http.model.invoice.ReimbursePrintModel;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class PreviewPrintingActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // This is null when the app registers no SerializationService, which sends all three
        // fields to their log branches.
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        PreviewPrintingActivity substitute = (PreviewPrintingActivity) target;
        if (null != serializationService) {
            substitute.mPrintRecord = (PrintRecord) serializationService.parseObject(substitute.getIntent().getStringExtra("mPrintRecord"), new TypeWrapper<PrintRecord>() {
            }.getType());
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'mPrintRecord' in class 'PreviewPrintingActivity' , then you should implement 'SerializationService' to support object auto inject!");
        }
        if (null != serializationService) {
            substitute.mReimbursePrintModel = (ReimbursePrintModel) serializationService.parseObject(substitute.getIntent().getStringExtra("mReimbursePrintModel"), new TypeWrapper<ReimbursePrintModel>() {
            }.getType());
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'mReimbursePrintModel' in class 'PreviewPrintingActivity' , then you should implement 'SerializationService' to support object auto inject!");
        }
        if (null != serializationService) {
            // The anonymous TypeWrapper subclass keeps the full List<InvoiceItemModel> type past
            // erasure, so the parser is given the element type as well as the list type.
            substitute.mSelectedList = (List<InvoiceItemModel>) serializationService.parseObject(substitute.getIntent().getStringExtra("mSelectedList"), new TypeWrapper<List<InvoiceItemModel>>() {
            }.getType());
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'mSelectedList' in class 'PreviewPrintingActivity' , then you should implement 'SerializationService' to support object auto inject!");
        }
    }
}
