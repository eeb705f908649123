package ltd.deepblue.eip.ui.fragment.camera;

import androidx.fragment.app.Fragment;

import java.io.File;

import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.invoicephoto.InvoicePhotoUploader;

/**
 * The in-app camera page (a plain stand-in: the camera itself is not served). A saved photo is
 * handed to the presenter, which uploads it as a new invoice photo.
 */
public class CameraFragment extends Fragment {

    public final Presenter presenter = new Presenter();

    public static Toaster getToaster(CameraFragment fragment) {
        return new Toaster();
    }

    public static class Presenter {
        public void onPhotoSaved(File file) {
            InvoicePhotoUploader.getInstance().uploadPhoto(file, null, false);
        }
    }

    public static class Toaster {
        public void showMessage(String message) {
            ToastUtils.getInstance().show(message);
        }
    }
}
