package ltd.deepblue.eip.ui.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import ltd.deepblue.eip.utils.ThreadUtils;

/**
 * Picks pictures for feedback from the system gallery: the ones already chosen
 * ("allSelectedPicture") plus the new ones, at most 5, come back as "intent_selected_picture"
 * (local file paths).
 */
public class SelectPictureByFeedbackActivity extends AppCompatActivity {
    private static final int MAX_PICTURES = 5;
    private static final int REQUEST_GALLERY = 1;
    private ArrayList<String> selected;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selected = getIntent().getStringArrayListExtra("allSelectedPicture");
        if (selected == null) {
            selected = new ArrayList<>();
        }
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GALLERY || resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (selected.size() >= MAX_PICTURES) {
                break;
            }
            String path = ThreadUtils.getImageFilePath("feedback_" + System.nanoTime() + ".jpg");
            if (path != null && ThreadUtils.copyUriToFile(getApplicationContext(), uri, path)) {
                selected.add(path);
            }
        }
        Intent result = new Intent();
        result.putExtra("intent_selected_picture", selected);
        setResult(RESULT_OK, result);
        finish();
    }
}
