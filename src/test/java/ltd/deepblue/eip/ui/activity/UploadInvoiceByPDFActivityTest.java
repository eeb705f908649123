/*
 * Checks PDF invoice upload. upload() opens UploadInvoiceByPDFActivity with a file path as the PDF
 * picker does, types a purpose and presses 上传; the test then reads what the backend holds. The
 * first upload creates the invoice and opens its details. Uploading the same file again shows a
 * dialog and still leaves a single invoice.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class UploadInvoiceByPDFActivityTest {

    /** Opens the upload screen for the file as the PDF picker does, and uploads it with a purpose. */
    private static UploadInvoiceByPDFActivity upload(File pdf) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadInvoiceByPDFActivity.class);
        // The activity reads the chosen file from the pic_file_path extra.
        intent.putExtra("pic_file_path", pdf.getPath());
        UploadInvoiceByPDFActivity screen = Robolectric.buildActivity(UploadInvoiceByPDFActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.ed_remarks)).setText(" 差旅 ");
        TestBackend.findText(screen.getWindow().getDecorView(), "上传").performClick();
        return screen;
    }

    @Test
    public void aPickedPdfBecomesAnInvoiceOnceAndAgainIsReportedAsHeld() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000121", "secret121", "u-pdf", "PDF");
        TestBackend.signIn(server, "u-pdf");
        File pdf = File.createTempFile("invoice", ".pdf");
        // A minimal text PDF with code 050001900211 and number 81000001. The invoice is then found
        // under key pdf-050001900211-81000001, built from these two values.
        Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj << /Length 90 >> stream\nBT (InvoiceCode 050001900211) Tj "
                + "(InvoiceNumber 81000001) Tj (Amount 240.00) Tj (InvoiceDate 2026-12-03) Tj ET\nendstream endobj\n%%EOF\n")
                .getBytes(StandardCharsets.ISO_8859_1));

        UploadInvoiceByPDFActivity screen = upload(pdf);
        TestBackend.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(InvoiceDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        JsonObject held = server.invoicesOf("u-pdf").get("pdf-050001900211-81000001");
        assertEquals("240.00", held.get("Amount").getAsString());
        assertEquals("差旅", held.get("InvoicePurpose").getAsString());

        // On the second upload of the same file a dialog shows, and the count stays at 1.
        upload(pdf);
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, server.invoicesOf("u-pdf").size());
        assertTrue(pdf.delete());
    }
}
