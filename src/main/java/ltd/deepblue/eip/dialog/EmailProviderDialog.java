/*
 * Builds one alert dialog in the constructor and reuses it on each show(). The confirm button
 * opens the add-personal-mail screen through ARouter with the same context, and cancel has no
 * listener, so it only closes the dialog.
 */
package ltd.deepblue.eip.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Offers to add a personal mailbox, so that invoices arriving by mail are imported.
 */
public class EmailProviderDialog {
    private final AlertDialog dialog;

    public EmailProviderDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle("添加邮箱")
                .setMessage("添加常用邮箱，邮件中的发票将自动导入")
                .setNegativeButton("取消", null)
                .setPositiveButton("去添加", (d, which) ->
                        ARouter.getInstance().build("/App/Invoice/AddPersonalMailActivity").navigation(context))
                .create();
    }

    public void show() {
        dialog.show();
    }
}
