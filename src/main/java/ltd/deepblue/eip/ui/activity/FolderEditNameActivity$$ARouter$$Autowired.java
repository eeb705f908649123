/*
 * Fills folderModel on the folder-rename screen from the launch intent. The string extra under
 * ITEM_EXTRA_KEY is passed to the router's SerializationService and parsed into an
 * InvoiceFolderModel. When no such service is found, only an error is logged and the field keeps
 * its earlier value.
 */
package ltd.deepblue.eip.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.launcher.ARouter;

import ltd.deepblue.eip.http.model.folder.InvoiceFolderModel;

import com.alibaba.android.arouter.facade.service.SerializationService;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class FolderEditNameActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        FolderEditNameActivity substitute = (FolderEditNameActivity) target;
        // The anonymous TypeWrapper subclass carries the full generic type, which the parser
        // needs.
        if (null != serializationService) {
            substitute.folderModel = (InvoiceFolderModel) serializationService.parseObject(substitute.getIntent().getStringExtra(FolderEditNameActivity.ITEM_EXTRA_KEY), new TypeWrapper<InvoiceFolderModel>() {
            }.getType());
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'item' in class 'FolderEditNameActivity' , then you should implement 'SerializationService' to support object auto inject!");
        }
    }
}
