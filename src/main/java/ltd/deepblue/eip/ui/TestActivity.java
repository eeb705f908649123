/*
 * Builds a demo screen where two seek bars change how raised a set of views looks: one drives
 * elevation, the other Z or translation Z, and each bar echoes its progress into a text view.
 * onCreate looks up the views from the activity_test2 layout and, on Lollipop and later, gives the
 * frame layout a rounded-rectangle outline and the icon an oval one. It then attaches the two
 * listeners. The outlines set the shadow shapes that the seek bars make visible, and elevation and
 * translation Z add together on the views that take both.
 */
package ltd.deepblue.eip.ui;

import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import ltd.deepblue.eip.R;

import logging.Logger;

public class TestActivity extends AppCompatActivity {

    View firstIncludeView;
    View secondIncludeView;
    SeekBar elevationSeekBar;
    SeekBar zSeekBar;
    TextView elevationText;
    TextView zValueText;
    ImageView iconImage;
    FrameLayout frameLayout;

    /**
     * Shapes the frame layout's outline as a rounded rectangle with a corner radius of 30 pixels;
     * width and height are read inside getOutline rather than stored, so the shape follows the
     * view's size.
     */
    ViewOutlineProvider roundRectOutline = new ViewOutlineProvider() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);
        }
    };

    /**
     * Converts dp to whole pixels, rounding to the nearest by adding 0.5 before the cast
     * truncates: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.
     */
    public int dpToPx(float dpValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test2);
        firstIncludeView = (View) findViewById(R.id.include);
        secondIncludeView = (View) findViewById(R.id.include2);
        elevationSeekBar = (SeekBar) findViewById(R.id.seekBar);
        zSeekBar = (SeekBar) findViewById(R.id.seekBar2);
        elevationText = (TextView) findViewById(R.id.text1);
        zValueText = (TextView) findViewById(R.id.text2);
        iconImage = (ImageView) findViewById(R.id.Icon);
        frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            frameLayout.setOutlineProvider(roundRectOutline);
        }
        // Stays null below Lollipop, where it is also never handed to the icon, because outline
        // providers exist only from that level.
        ViewOutlineProvider iconOutline = null;
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            iconOutline = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        outline.setOval(0, 0, view.getWidth(), view.getHeight());
                    }
                }
            };
        }
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            iconImage.setOutlineProvider(iconOutline);
        }

        elevationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log.i("====Elevation", "" + i);
                Logger.log("====Elevation", "" + i);
                //Android 版本无关
                ViewCompat.setElevation(firstIncludeView, i);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    secondIncludeView.setElevation(i);
                    iconImage.setElevation(i);
                    frameLayout.setElevation(i);
                }
                elevationText.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        zSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log.i("====setZ", "" + i);
                Logger.log("====setZ", "" + i);
                //z轴设置只在Android5.0后
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    firstIncludeView.setZ(i);
                    secondIncludeView.setTranslationZ(i);
                    iconImage.setTranslationZ(i);
                }
                zValueText.setText(String.valueOf(i));

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }
}
