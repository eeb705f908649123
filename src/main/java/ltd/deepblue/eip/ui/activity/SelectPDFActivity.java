/*
 * Lets the user pick a PDF from device storage, preview it and pass its path to the upload screen.
 * initView builds the list and asks for storage access by the route the SDK level needs. Once
 * access is held, it starts a background scan that stores the paths found and posts message 1000
 * to handler. The handler refreshes the list or, when nothing is found, swaps it for the web page
 * loaded in initView. Tapping a file lazily inflates a PDF view and opens it, and pdfLoaded then
 * makes back return to the list instead of finishing.
 */
package ltd.deepblue.eip.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivitySelectPdfBinding;
import ltd.deepblue.eip.http.dao.ApiConfig;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.PdfListAdapter;
import ltd.deepblue.eip.util.FileUtils;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.utils.javascriptinterface.AppJsInterface;
import ltd.deepblue.eip.view.LoadingDialog2;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 选择PDF发票
 */
@Route(path = "/App/PDFInput")
public class SelectPDFActivity extends DataBindingActivity<ActivitySelectPdfBinding> implements PdfListAdapter.OnFileClickListener {
    /**
     * Shared by the all-files settings screen (onActivityResult) and the runtime permission
     * request (onRequestPermissionsResult), so both callbacks check the same code.
     */
    private static final int requestCodeStorage = 1001;

    /**
     * Replaced by scanPdfFiles on a worker thread. The adapter sees the new list only when the
     * handler passes it through updateFiles, and onUploadClick indexes into this field.
     */
    private List<String> pdfPaths = new ArrayList<>();
    private ListView fileListView;
    private PdfListAdapter pdfAdapter;
    private LoadingDialog2 loadingDialog;
    private PDFView pdfView;
    private ViewStub previewStub;

    private WebView webView;

    /**
     * True while a PDF is shown over the list; openPdf sets it and closePdfOrExit clears it.
     */
    private volatile Boolean pdfLoaded = false;
    /**
     * Created with the activity and bound to that thread's looper, so handleMessage runs there
     * even though the scan posts from a worker thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any message ends the loading state that startPdfScan began.
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (msg.what == 1000) {
                pdfAdapter.updateFiles(pdfPaths);
                // No PDFs were found, so the list is hidden and the web page loaded by loadWebPage
                // takes its place.
                if(pdfPaths.size() == 0){
                    fileListView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    return true;
                }
            }
            return true;
        }
    });


    @Override
    public int getLayoutId() {
        return R.layout.activity_select_pdf;
    }

    @Override
    protected void initTopBar()
    {
        topBar = findViewById(R.id.topbar);
        if(topBar == null){
            return;
        }
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));
        topBar.setTitle(R.string.eip_select_pdf);
        topBar.setBottomDividerAlpha(0);
        // The right-hand button uploads the selected file; onUploadClick checks that there is one.
        topBar.addRightTextButton("上传", QMUIViewHelper.generateViewId())
                .setOnClickListener(v -> onUploadClick(v));
    }

    private void onUploadClick(View v){
        // -1 means no row is selected; closePdfOrExit resets the selection to this value.
        if (pdfAdapter.selectedPosition == -1) {
            toastHelper.showRes(R.string.eip_select_pic);
            return;
        }
        Intent intent = new Intent(this, UploadInvoiceByPDFActivity.class);
        // The selected index points into pdfPaths as last given to the adapter, so the extra
        // carries that file's path.
        intent.putExtra("pic_file_path", pdfPaths.get(pdfAdapter.selectedPosition));
        ThreadUtils.startActivity(this, intent);
    }

    private void onBackClick(View v){
        closePdfOrExit();
    }

    private void closePdfOrExit(){
        // With a PDF open, back returns to the file list and resets the selection and the title;
        // only from the list does it finish the activity.
        if (pdfLoaded) {
            pdfAdapter.selectedPosition = -1;
            fileListView.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);
            pdfLoaded = false;
            topBar.setTitle(R.string.eip_select_pdf);
        } else {
            finish();
        }
    }


    private void initPdfView() {
        // A ViewStub can be inflated only once, so this is reached only through onFileClick while
        // pdfView is still null.
        previewStub = findViewById(R.id.stub_pdf_preview);
        previewStub.inflate();
        pdfView = findViewById(R.id.pdf_view);
    }

    private void openPdf(String pdfPath){
        File pdf_file = new File(pdfPath);
        fileListView.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);
        topBar.setTitle(pdf_file.getName());
        pdfView.fromFile(pdf_file)
                .defaultPage(0)
                .onPageChange(SelectPDFActivity::onPageChanged)
                .onLoad(pageCount -> onLoadComplete(pageCount))
                .onDraw((canvas, pageWidth, pageHeight, page) -> onDraw(canvas, pageWidth, pageHeight, page))
                .onError(t -> onError(t))
                .enableSwipe(false)
                .load();
        // Set as soon as loading starts rather than when it finishes, so back closes the preview
        // even while it is still loading.
        pdfLoaded = true;
    }

    @Override
    public void onFileClick(String fileName) {
        // The first tap inflates the preview; later taps reuse the same view.
        if(pdfView == null){
            initPdfView();
        }
        // The string from the adapter is used as a file path.
        openPdf(fileName);
    }


    private void initListView() {
        fileListView = binding.listView;
        webView = binding.webView;
        pdfAdapter = new PdfListAdapter(this, pdfPaths, this);
        fileListView.setAdapter(pdfAdapter);
        topBar.setTitle(R.string.eip_select_pdf);
    }

    private void loadWebPage() {
        // Loaded on every visit, although the web view only becomes visible when the scan finds no
        // PDFs.
        webView.loadUrl(ApiConfig.getPdfUrl());
        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings websettings = webView.getSettings();

        // 设置与Js交互的权限
        webView.addJavascriptInterface(AppJsInterface.getInstance()
                .setWebView(webView), "eip");
        // The page can reach AppJsInterface under the name "eip" only with JavaScript enabled.
        websettings.setJavaScriptEnabled(true);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        websettings.setUseWideViewPort(true);

        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        websettings.setDisplayZoomControls(false);
        websettings.setAllowFileAccess(true);
        websettings.setBuiltInZoomControls(true);
        websettings.setSupportZoom(true);
        websettings.setLoadWithOverviewMode(true);
        //默认加载的缩放密度
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int mDensity = mDisplayMetrics.densityDpi;
        // The default zoom follows the screen's densityDpi. Three fixed values and the XHIGH and
        // TV constants map to FAR, MEDIUM or CLOSE, and any other density gets MEDIUM.
        if (mDensity == 240) {
            websettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            websettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            websettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            websettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            websettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            websettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // Called after the SINGLE_COLUMN setting above, so NARROW_COLUMNS is the layout algorithm
        // that stays in effect.
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    private void startPdfScan() {
        loadingDialog = new LoadingDialog2(this, R.style.dialog_for_loading);
        loadingDialog.show();
        // The scan runs off the UI thread, and its result comes back through handler.
        new Thread(() -> scanPdfFiles()).start();
    }

    private void scanPdfFiles() {
        try {
            // The field is reassigned to the returned list rather than filled, so the adapter's
            // old list stays untouched until message 1000 arrives.
            pdfPaths = FileUtils.findPdfPaths(this);
            handler.sendEmptyMessage(1000);
        } catch (Exception e) {
            e.printStackTrace();
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only acted on from Android R, where initView opened the all-files settings screen. If
        // access was granted the scan starts; otherwise the user is told and the activity closes.
        if (requestCode == requestCodeStorage) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    startPdfScan();
                } else {
                    toastHelper.showRes(R.string.eip_get_permission_tips);
                    finish();
                }
            }
        }
    }

    @Override
    public void initView() {
        initListView();
        // From R on, all-files access is checked and, if it is missing, the settings page for this
        // package is opened. Below R, the runtime read permission is requested after an
        // explanatory dialog. On either route the scan starts at once when access is already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                startPdfScan();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivityForResult(intent, requestCodeStorage);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ThreadUtils.showPermissionDialog(this, "票税宝需要存储权限，授权通过后，方便为你提供从相册中选择发票图片上传、上传发票PDF文件、上传图片等功能", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(SelectPDFActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCodeStorage);
                    }
                });
            } else {
                startPdfScan();
            }
        }
        // Runs whatever the permission outcome, so the fallback page is ready if the list turns
        // out empty.
        loadWebPage();
    }

    @Override
    public void onBackPressed() {
        // Same behaviour as the top-bar back button.
        closePdfOrExit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == requestCodeStorage) {
            // An empty grantResults counts as a denial, as does any result other than GRANTED for
            // the single permission requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startPdfScan();
            } else {
                toastHelper.showRes(R.string.eip_get_permission_tips);
                finish();
            }
        }
    }

    private static void onPageChanged(int page, int pageCount){

    }

    private static void onLoadComplete(int pagesCount ){

    }

    private static void onDraw(Canvas canvas, float pageWidth, float pageHeight, int page){

    }

    private static void onError(Throwable t){

    }
}
