/*
 * Tests the picture picker's two routes to an invoice. From the home's paper-invoice entry, a
 * picked photo is uploaded and the user types the fields in; from the QR scanner's album, the QR
 * code in the picked picture adds the invoice itself. picture writes a PNG to a temp file and
 * registers MediaStoreProvider under the media authority, so the picker's query finds that one
 * file. pickFirst then opens the picker and taps it.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.http.dao.InvoiceDao;
import ltd.deepblue.eip.utils.db.SyncDataUtils;

@RunWith(RobolectricTestRunner.class)
public class SelectPictureActivity1Test {

    /** The device's media store, holding the pictures a test puts on the device. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates sees what picture stored; picture
         * replaces the contents each time.
         */
        static final List<String> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            for (String path : pictures) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Puts a picture on the device: white, with a QR code of text when text is given. */
    static File picture(String text) throws Exception {
        // The QR matrix is encoded at the image's 480 by 480 size, so each pixel maps to one
        // matrix cell: set cells are black and the rest white.
        BufferedImage image = new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB);
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 480, 480);
        for (int x = 0; x < 480; x++) {
            for (int y = 0; y < 480; y++) image.setRGB(x, y, code != null && code.get(x, y) ? 0 : 0xFFFFFF);
        }
        File file = File.createTempFile("picture", ".png");
        ImageIO.write(image, "png", file);
        // Cleared first so the store holds exactly one picture, the single child pickFirst waits
        // for.
        MediaStoreProvider.pictures.clear();
        MediaStoreProvider.pictures.add(file.getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Granting READ_MEDIA_IMAGES lets the picker read the store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        return file;
    }

    /** Opens the picker as the intent asks and taps its first picture. */
    private static SelectPictureActivity1 pickFirst(Intent intent) throws InterruptedException {
        SelectPictureActivity1 picker = Robolectric.buildActivity(SelectPictureActivity1.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_pictures);
        // Waits for the cell of the one picture to appear before tapping it.
        TestBackend.waitUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        return picker;
    }

    @Test
    public void aPickedPhotoIsUploadedThenCorrectedAndSavedIntoTheList() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000131", "secret131", "u-photo", "拍照");
        TestBackend.signIn(server, "u-photo");
        // A plain white picture, so nothing can be read from it.
        picture(null);
        EipMainActivity main = TestBackend.openMain();
        View home = main.getFragmentList().get(0).getView();
        TestBackend.waitUntil(() -> TestBackend.findText(home, "纸质发票") != null);
        ((View) TestBackend.findText(home, "纸质发票").getParent()).performClick();
        // The paper-invoice entry opens a dialog whose select-photo item opens the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSelectPhoto).performClick();

        SelectPictureActivity1 picker = pickFirst(shadowOf(main).getNextStartedActivity());
        // The tapped cell's check label reads 已选 once the picture is selected.
        TestBackend.waitUntil(() -> "已选".contentEquals(((TextView) picker.findViewById(R.id.tv_check)).getText()));
        picker.findViewById(R.id.btn_complete).performClick();
        UploadInvoiceActivity upload = Robolectric.buildActivity(UploadInvoiceActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        // The upload screen creates the invoice on the server as soon as it opens; its id is read
        // back for the checks below.
        TestBackend.waitUntil(() -> server.invoicesOf("u-photo").size() == 1);
        String id = server.invoicesOf("u-photo").keySet().iterator().next();

        // Nothing was read from the picture: the user types the paper invoice's fields in.
        ((EditText) upload.findViewById(R.id.ed_sum)).setText("128.00");
        ((EditText) upload.findViewById(R.id.ed_invoice_code)).setText("044001900131");
        ((EditText) upload.findViewById(R.id.ed_invoice_number)).setText("70000131");
        ((TextView) upload.findViewById(R.id.btn_make_date)).setText("2026-12-08");
        // Uploading with the typed fields opens the invoice's details.
        TestBackend.findText(upload.getWindow().getDecorView(), "上传").performClick();
        TestBackend.waitUntil(() -> shadowOf(upload).peekNextStartedActivity() != null);
        assertEquals(InvoiceDetailsActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());

        // After a sync, the local record carries the typed number and the amount 128 from 128.00.
        SyncDataUtils.syncUntilDone();
        assertNotNull(InvoiceDao.findInvoiceById(id));
        assertEquals("70000131", InvoiceDao.findInvoiceById(id).getInvoiceNumber());
        assertEquals(128.0, InvoiceDao.findInvoiceById(id).Amount.doubleValue(), 0.001);
    }

    @Test
    public void aQrCodePictureFromTheAlbumAddsItsInvoice() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000132", "secret132", "u-album", "相册");
        TestBackend.signIn(server, "u-album");
        // The invoice added has the id qr- plus the code and number fields of this text, and its
        // amount field is 66.00.
        picture("01,10,044001900132,60000132,66.00,20261205,12345678901234567890,A1");
        // The scanner is given the camera permission before it is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        TestBackend.findText(scanner.getWindow().getDecorView(), "相册").performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivity();

        SelectPictureActivity1 picker = pickFirst(pick);
        // The picker's result is passed back to the scanner by hand, since nothing here routes an
        // activity result between the two.
        shadowOf(scanner).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestBackend.waitUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        assertEquals(InvoiceDetailsActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        assertEquals("66.00", server.invoicesOf("u-album").get("qr-044001900132-60000132").get("Amount").getAsString());
        // The picker ended with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }
}
