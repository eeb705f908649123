/*
 * Static helpers for local files: parsing names and extensions, formatting sizes and dates,
 * deleting whole trees or only old entries, saving bitmaps as JPEGs, and listing PDF paths from
 * the media store. getFileIconResId maps an extension to a drawable by matching it against
 * string-array resources, and openFile reuses that drawable id to decide which screen or external
 * activity opens the file. uploadTempFile moves from a new thread to the UI thread for a multipart
 * upload, then downloads the first converted file and opens the PDF screen with it.
 * getUniqueFileName and getDownloadAttachmentMap share a JSON map cached under the key
 * "DownloadAttachment", which they use to choose a download name that does not collide with an
 * existing one.
 */
package ltd.deepblue.eip.util;

import logging.Logger;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import ltd.deepblue.eip.App;
import api.FileCenterApi;
import ltd.deepblue.eip.http.dao.CacheDao;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.model.FileItem;
import ltd.deepblue.eip.http.model.OtherTypeFile;
import ltd.deepblue.eip.http.response.filecenter.UploadFileResponse;
import ltd.deepblue.eip.utils.DownloadUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.ui.activity.PreViewActivity;
import ltd.deepblue.eip.ui.activity.UploadInvoiceByPDFActivity;
import ltd.deepblue.eip.ui.activity.VideoDetailActivity;
import ltd.deepblue.print.R;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUtils {

    /**
     * Takes the text after the last separator, or the whole string when there is none, so
     * "/a/b/c.pdf" gives "c.pdf" and "c.pdf" stays as it is.
     */
    public static String getFileName(String str) {
        int lastIndexOf = str.lastIndexOf(File.separator);
        return lastIndexOf >= 0 ? str.substring(lastIndexOf + 1) : str;
    }


    /**
     * Asks the external media store for rows whose mime_type is application/pdf, newest
     * modification first, and returns their "_data" paths in that order. The title column is read
     * only for the debug log.
     */
    public static List<String> findPdfPaths(Context context) {
        Cursor cursor;

            List<String> arrayList = new ArrayList();

            String[] projection = {
                    "_data",
                    "title"};
            String[] selectionArgs = {
                    "application/pdf"};

            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, "mime_type= ? ", selectionArgs, "date_modified desc");
            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                Logger.debug("dev_text", " -- " + title + " -- --" + path);
                arrayList.add(path);
            }
            cursor.close();

            return arrayList;

    }


    /**
     * Formats the file's last-modified time as yyyy-MM-dd in the default time zone.
     * File.lastModified returns 0 for a missing file, so a missing path gives the epoch date.
     */
    public static String getFileDate(String str) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(new File(str).lastModified()));
    }

    /**
     * Deletes a directory tree through deleteRecursively. A blank path or a regular file gives
     * false, and a path that does not exist gives true.
     */
    public static boolean deletePathRecursively(final String str) {
        if (deleteRecursively(toFileOrNull(str))) {
            return true;
        }
        return false;
    }

    /**
     * Returns -1 for null and otherwise the File's own timestamp, which is 0 when the file does
     * not exist.
     */
    public static long getLastModifiedTime(File file) {
        if (file == null) {
            return -1L;
        }
        return file.lastModified();
    }

    /**
     * Null, empty and whitespace-only strings (per isBlank) become null, so the exists and delete
     * helpers treat them as absent rather than as a relative path.
     */
    public static File toFileOrNull(String str) {
        if (isBlank(str)) {
            return null;
        }
        return new File(str);
    }
    public static boolean isExistingFile(File file) {
        return file != null && file.exists();
    }

    /**
     * The result keeps the dot and uses only the last dot of the last path segment, so
     * "a/report.tar.gz" gives ".gz" and "/dir.v2/readme" gives "".
     */
    public static String getFileExtension(String str) {
        String fileName = getFileName(str);
        if (!fileName.contains(".")) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf("."), fileName.length());
    }

    /**
     * Lower-cases a dotted extension and returns the drawable of the first resource array that
     * contains it exactly, or the unknown icon when none does. Every resource array is loaded
     * again on each call.
     */
    public static int getFileIconResId(String str) {
        // A bare extension such as "PDF" becomes ".PDF" and then ".pdf", the same form
        // getFileExtension returns. An empty string is left empty and can only match an empty
        // array entry.
        if (!(str.contains(".") || str.equals(""))) {
            str = "." + str;
        }
        String lowerCase = str.toLowerCase();
        String[] docExtensions = App.getContext().getResources()
                .getStringArray(R.array.file_doc_extensions);
        String[] excelExtensions = App.getContext().getResources()
                .getStringArray(R.array.file_excel_extensions);
        String[] pptExtensions = App.getContext().getResources()
                .getStringArray(R.array.file_ppt_extensions);
        String[] zipExtensions = App.getContext().getResources()
                .getStringArray(R.array.file_zip_extensions);
        String[] txtExtensions = App.getContext().getResources()
                .getStringArray(R.array.file_txt_extensions);
        String[] pictureExtensions = App.getContext().getResources()
                .getStringArray(R.array.file_picture_extensions);
        String[] pdfExtensions = App.getContext().getResources()
                .getStringArray(R.array.file_pdf_extensions);
        String[] apkExtensions = App.getContext().getResources()
                .getStringArray(R.array.file_apk_extensions);
        String[] videoExtensions = App.getContext().getResources()
                .getStringArray(R.array.file_video_extensions);
        String[] htmlExtensions = App.getContext().getResources()
                .getStringArray(R.array.file_html_extensions);
        String[] mp3Extensions = App.getContext().getResources()
                .getStringArray(R.array.file_mp3_extensions);
        // The checks run in a fixed order and the first hit wins, so an extension listed in two
        // arrays gets the icon of the earlier check.
        if (containsExactly(lowerCase, docExtensions)) {
            return R.drawable.mfile_file_doc;
        }
        if (containsExactly(lowerCase, excelExtensions)) {
            return R.drawable.mfile_file_xls;
        }
        if (containsExactly(lowerCase, pptExtensions)) {
            return R.drawable.mfile_file_ppt;
        }
        if (containsExactly(lowerCase, zipExtensions)) {
            return R.drawable.mfile_file_zip;
        }
        if (containsExactly(lowerCase, htmlExtensions)) {
            return R.drawable.mfile_file_html;
        }
        if (containsExactly(lowerCase, mp3Extensions)) {
            return R.drawable.mfile_file_mp3;
        }
        if (containsExactly(lowerCase, txtExtensions)) {
            return R.drawable.mfile_file_txt;
        }
        if (containsExactly(lowerCase, pictureExtensions)) {
            return R.drawable.mfile_file_jpg;
        }
        if (containsExactly(lowerCase, pdfExtensions)) {
            return R.drawable.mfile_file_pdf;
        }
        if (containsExactly(lowerCase, apkExtensions)) {
            return R.drawable.mfile_file_apk;
        }
        if (containsExactly(lowerCase, videoExtensions)) {
            return R.drawable.mfile_file_video;
        }
        return R.drawable.mfile_file_unknow;
    }
    /**
     * True only for a non-blank path whose file or directory exists.
     */
    public static boolean isExistingPath(String str) {
        return isExistingFile(toFileOrNull(str));
    }

    /**
     * Blank means null or made only of characters for which Character.isWhitespace is true, so ""
     * and "  \t" are both blank.
     */
    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Chooses a handler from the icon id: doc, xls, ppt and html go to openWithWps. Images, PDFs
     * and videos start in-app activities from the current top activity with the path as an extra.
     * Zip, mp3, apk and unknown types navigate through ARouter to "/App/OpenFileTipsActivity" with
     * the path under "mEmailAttachmentFilePath".
     */
    public static void openFile(String str) {
        int fileIconResId = getFileIconResId(getFileExtension(str));
        if (fileIconResId == R.drawable.mfile_file_doc) {
            openWithWps(str);
        } else if (fileIconResId == R.drawable.mfile_file_xls) {
            openWithWps(str);
        } else if (fileIconResId == R.drawable.mfile_file_ppt) {
            openWithWps(str);
        } else if (fileIconResId == R.drawable.mfile_file_zip) {
            ARouter.getInstance().build(
                    "/App/OpenFileTipsActivity").withString(
                    "mEmailAttachmentFilePath", str).navigation();
        } else if (fileIconResId == R.drawable.mfile_file_html) {
            openWithWps(str);
        }else if (fileIconResId == R.drawable.mfile_file_mp3) {
            ARouter.getInstance().build(
                    "/App/OpenFileTipsActivity").withString(
                    "mEmailAttachmentFilePath", str).navigation();
        }  else if (fileIconResId == R.drawable.mfile_file_jpg) {
            Intent intent = new Intent(App.getInstance().getTopActivity(), PreViewActivity.class);
            intent.putExtra("IMAGEPATH", str);
            App.getInstance().getTopActivity().startActivity(intent);
        } else if (fileIconResId == R.drawable.mfile_file_pdf) {
            // Passes "pic_file_path" and "isTempFile" like the download branch of uploadTempFile,
            // but with no "pic_service_file_url" extra.
            Intent intent = new Intent(App.getInstance().getTopActivity(), UploadInvoiceByPDFActivity.class);
            intent.putExtra("pic_file_path", str);
            intent.putExtra("isTempFile", true);
            App.getInstance().getTopActivity().startActivity(intent);
        } else if (fileIconResId == R.drawable.mfile_file_apk) {
            ARouter.getInstance().build(
                    "/App/OpenFileTipsActivity").withString(
                    "mEmailAttachmentFilePath", str).navigation();
        } else if (fileIconResId == R.drawable.mfile_file_video) {
            Intent intent = new Intent(App.getInstance().getTopActivity(), VideoDetailActivity.class);
            intent.putExtra("VIDEO_PATH", str);
            App.getInstance().getTopActivity().startActivity(intent);
        } else if (fileIconResId == R.drawable.mfile_file_unknow) {
            ARouter.getInstance().build(
                    "/App/OpenFileTipsActivity").withString(
                    "mEmailAttachmentFilePath", str).navigation();
        }
    }

    /**
     * Builds an explicit ACTION_VIEW intent for a fixed external package and activity, with a
     * bundle of open-mode flags as extras. If that activity is not installed,
     * ActivityNotFoundException is caught and a toast is shown instead of crashing.
     */
    public static void openWithWps(String str) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("OpenMode", "Normal");
        bundle.putBoolean("SendSaveBroad", true);
        bundle.putBoolean("SendCloseBroad", true);
        bundle.putBoolean("EnterReviseMode", true);
        bundle.putBoolean("RevisionNoMarkup", true);
        bundle.putBoolean("ClearTrace", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority "<package>.provider" must match a FileProvider declared for the app,
            // and getUriForFile throws IllegalArgumentException for a file outside that provider's
            // configured paths.
            Uri uri = FileProvider.getUriForFile(App.getInstance().getTopActivity(),
                    App.getInstance().getTopActivity().getApplicationContext().getPackageName() + ".provider", new File(str));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.fromFile(new File(str));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }

        intent.putExtras(bundle);
        try {
            App.getInstance().getTopActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.getInstance().show("未安装WPS,请到应用市场下载安装");
        }
    }


    /**
     * Returns false for null or a plain file, and true for a missing or empty directory. Otherwise
     * it deletes each direct child last modified more than 30 days ago: files through
     * deleteFileIfExists, directories through deleteRecursively. It returns false at the first
     * failed deletion, and children deleted before that stay deleted.
     */
    public static boolean canCleanUp(File file) {
        boolean deleted;
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        if (!file.isDirectory()) {
            return false;
        }
        File[] listFiles = file.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            return true;
        }
        for (File file2 : listFiles) {
            // 1000L * 60 * 60 * 24 * 30 = 2,592,000,000 ms. The long literal keeps this from
            // overflowing int, whose maximum is about 2.147e9.
            if (Calendar.getInstance().getTimeInMillis() - FileUtils.getLastModifiedTime(file2) > 1000L * 60 * 60 * 24 * 30) {
                if (file2.isFile()) {
                    deleted = FileUtils.deleteFileIfExists(file2);
                } else if (!file2.isDirectory()) {
                    // An entry that is neither a file nor a directory is counted as deleted
                    // without being touched.
                    deleted = true;
                } else {
                    deleted = FileUtils.deleteRecursively(file2);
                }

                if (!deleted) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Deletes one regular file. A blank path gives false, a missing file gives true, and a
     * directory gives false.
     */
    public static boolean deleteFileAt(String str) {
        return deleteFileIfExists(toFileOrNull(str));
    }


    /**
     * On a new thread it returns at once if the file is gone, and otherwise builds a multipart
     * form with a "File" part (the file's bytes under its own name) and "BusinessType" set to
     * "TempInvoiceFile". It then switches to the UI thread to subscribe to the upload. On success
     * it downloads the first converted file and opens UploadInvoiceByPDFActivity with it. Errors
     * go to ApiObserver's own handling first and are then logged.
     */
    public static void uploadTempFile(final File tempFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!tempFile.exists()) {
                    return;
                }
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), tempFile);
                String name = tempFile.getName();
                MultipartBody.Builder formBuilder = new MultipartBody.Builder();
                formBuilder.setType(MultipartBody.FORM);
                formBuilder.addFormDataPart(
                        "File", name, fileBody);
                formBuilder.addFormDataPart("BusinessType",
                        "TempInvoiceFile");
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FileCenterApi.getService().uploadFile(formBuilder.build())
                                .compose(RxSchedulers.applySchedulers())
                                .subscribeWith(new ApiObserver<UploadFileResponse>(App.getInstance().getTopActivity()) {
                                    @Override
                                    public void onSuccess(UploadFileResponse res) {

                                        // The local temp file is deleted as soon as the upload
                                        // succeeds, before the response is inspected, so it is
                                        // gone even when no converted file comes back.
                                        deleteFileIfExists(tempFile);
                                        if (res != null) {
                                            FileItem fileItem = res.Data;
                                            if (fileItem != null) {
                                                List<OtherTypeFile> otherTypes = fileItem.getOtherTypes();
                                                if (otherTypes != null && !otherTypes.isEmpty()) {

                                                    // Only the first entry of OtherTypes is downloaded;
                                                    // any others are ignored.
                                                    OtherTypeFile otherTypeFile = otherTypes.get(0);
                                                    DownloadUtils.getInstance()
                                                            .download(otherTypeFile.DownloadUrl, "TempInvoiceFile", new DownloadUtils.DownloadListener2() {
                                                                @Override
                                                                public void onDownloadProgress(int i) {
                                                                }

                                                                @Override
                                                                public void onDownloadSuccess(String str) {
                                                                    Intent intent2 = new Intent(App.getInstance().getTopActivity(), UploadInvoiceByPDFActivity.class);
                                                                    intent2.putExtra("pic_file_path"
                                                                            , str);
                                                                    // The server URL passed on is the uploaded item's
                                                                    // own DownloadUrl, not the URL of the converted file
                                                                    // that was just downloaded.
                                                                    intent2.putExtra("pic_service_file_url", fileItem.DownloadUrl);

                                                                    intent2.putExtra("isTempFile", true);
                                                                    App.getInstance().getTopActivity()
                                                                            .startActivity(intent2);

                                                                }

                                                                @Override
                                                                public void onDownloadFailed() {
                                                                    ToastUtils.getInstance()
                                                                            .show("加载失败");
                                                                }
                                                            });

                                                }

                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(Throwable th) {
                                        super.onError(th);

                                        Logger.e("加载失败", th.getLocalizedMessage());
                                    }
                                });
                    }
                });


            }
        }).start();
    }

    /**
     * Picks a file name for the download directory. If the directory is missing, the name is
     * returned unchanged. It collects the names of the regular files there, then looks for cached
     * map entries whose value equals the name. If none matches, an existing file with that name is
     * deleted and the name is reused. If one matches, "(i)" is appended before the extension until
     * a name is not on disk; that entry's key is removed from the cache and the candidate is
     * returned.
     */
    public static String getUniqueFileName(String displayName) {
        String downloadDir = DownloadUtils.getDownloadDir();
        File file = new File(downloadDir);
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            HashSet hashSet = new HashSet<>();
            if (listFiles != null && listFiles.length > 0) {
                for (File file2 : listFiles) {
                    if (file2.isFile()) {
                        hashSet.add(file2.getName());
                    }
                }
            }
            String matchedKey = "";
            boolean matched = false;
            Map<String, String> attachments = getDownloadAttachmentMap();

            if (attachments != null && !attachments.isEmpty()) {
                for (Map.Entry<String, String> entry : attachments.entrySet()) {
                    // If several values equal the name, the key from the last entry visited wins,
                    // and HashMap iteration order is unspecified.
                    if (entry.getValue().equals(displayName)) {
                        matchedKey = entry.getKey();
                        matched = true;
                    }
                }

            } else {
                attachments = new HashMap<>();
            }

            int i = 0;

            while (matched) {
                if (!hashSet.contains(displayName)) {
                    Map<String, String> attachments2 = getDownloadAttachmentMap();
                    if (attachments2 == null && attachments2.isEmpty()) {
                        attachments2 = new HashMap<>();
                    } else {
                        attachments2.remove(matchedKey);
                    }
                    CacheDao.saveCache("DownloadAttachment",
                            JsonUtils.toJsonMap(attachments2));
                    return displayName;
                }
                i++;
                if (i != 0) {
                    // The suffix is added to the already suffixed candidate, so "a.pdf" becomes
                    // "a(1).pdf" and then "a(1)(2).pdf". A name with no dot gets the suffix at its
                    // end.
                    int dot = displayName.lastIndexOf(".");
                    displayName = dot < 0 ? displayName + "(" + i + ")"
                            : displayName.substring(0, dot) + "(" + i + ")" + displayName.substring(dot);

                }

                if (!attachments.isEmpty()) {
                    for (Map.Entry<String, String> entry : attachments.entrySet()) {
                        if (entry.getValue().equals(displayName)) {
                            matchedKey = entry.getKey();
                            matched = true;
                        }
                    }

                }
            }
            // When no cached entry matched, a same-named file already on disk is removed so that
            // the download can take its exact name.
            if (!hashSet.contains(displayName)) {
                return displayName;
            }
            deleteFileAt(downloadDir + displayName);
            return displayName;
        }
        return displayName;
    }

    /**
     * False for null or a directory, true when the file does not exist, and otherwise true only if
     * a regular file was deleted.
     */
    public static boolean deleteFileIfExists(File file) {
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }


    /**
     * Returns "" for a directory and "0BT" for a missing path or any other non-file. Regular files
     * use the same binary thresholds as formatFileSize, so 1536 bytes gives 1536 / 1024 = 1.5,
     * shown as "1.50KB".
     */
    public static String getFileSizeText(String str) {
        long j;
        File file = new File(str);
        if (!file.exists() || !file.isFile()) {
            if (file.exists() && file.isDirectory()) {
                return "";
            }
            return "0BT";
        }
        long length = file.length();
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        if (length < 1024) {
            j = length;
            return decimalFormat.format((double) j) + "B";
        } else if (length < 1048576) {
            return decimalFormat.format(length / 1024.0d) + "KB";
        } else if (length < 1073741824) {
            return decimalFormat.format(length / 1048576.0d) + "MB";
        } else {
            return decimalFormat.format(length / 1.073741824E9d) + "GB";
        }
    }

    /**
     * Exact, case-sensitive equality against each entry; getFileIconResId lower-cases its input
     * before calling this.
     */
    private static boolean containsExactly(String str, String[] strArr) {
        for (String str2 : strArr) {
            if (str.equals(str2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses binary units with limits of 1024, 1024² and 1024³ (1.073741824E9). For example
     * 3,145,728 bytes gives "3.00MB". The "#.00" pattern drops a zero integer part, so 0 bytes
     * gives ".00B" and 512 bytes gives "512.00B".
     */
    public static String formatFileSize(long length) {
        long j;
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        if (length < 1024) {
            j = length;
            return decimalFormat.format((double) j) + "B";
        } else if (length < 1048576) {
            return decimalFormat.format(length / 1024.0d) + "KB";
        } else if (length < 1073741824) {
            return decimalFormat.format(length / 1048576.0d) + "MB";
        } else {
            return decimalFormat.format(length / 1.073741824E9d) + "GB";
        }
    }

    /**
     * Returns false for null or a non-directory and true when the path does not exist. Otherwise
     * it deletes files and subdirectories depth-first, returns false at the first failure, and
     * finally deletes the now-empty directory itself. Entries that are neither files nor
     * directories are skipped, and they would leave the final delete failing on a non-empty
     * directory.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        if (!file.isDirectory()) {
            return false;
        }
        File[] listFiles = file.listFiles();
        if (listFiles != null && listFiles.length != 0) {
            for (File file2 : listFiles) {
                if (file2.isFile()) {
                    if (!deleteFileIfExists(file2)) {
                        return false;
                    }
                } else if (file2.isDirectory()) {
                    if (!deleteRecursively(file2)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }


    /**
     * Writes the bitmap as a quality-100 JPEG into "eip/temp" under the external storage root,
     * named by a timestamp to the millisecond. It returns null only when the directory cannot be
     * created. Because write exceptions are caught and printed, it still returns the File after a
     * failed write.
     */
    public static File saveBitmapToTemp(Bitmap bitmap) {
        File file = null;
        File file2 = new File(Environment.getExternalStorageDirectory(), "eip" + File.separator + "temp");
        boolean z = true;
        if (!file2.exists()) {
            z = file2.mkdirs();
        }
        if (z) {
            file = new File(file2.getPath() + File.separator + "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".jpg");
            Logger.e("cameare", file.getAbsoluteFile());
            FileOutputStream fileOutputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            try {
                // An existing file is replaced only when two calls produce the same millisecond
                // timestamp.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                fileOutputStream = new FileOutputStream(file);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable th) {
                // The buffered stream is closed first so its remaining bytes reach the file
                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                throw th;
            }
            // Reached after success or after a caught Exception; the Throwable branch above closes
            // the streams itself and rethrows.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } else {
            Logger.e("MyCameraApp", "failed to create directory");
        }
        return file;
    }


    /**
     * Writes the bitmap as a quality-90 JPEG into an "AEIP" folder under the app's external
     * Pictures directory, creating the folder if needed. It returns null if the folder cannot be
     * made. The File is assigned before its stream opens, so after a write failure (caught and
     * logged) the File is still returned.
     */
    public static File saveBitmapToPictures(Context context, Bitmap bitmap) {
        String format = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
        File file2 = null;
        try {
            File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(externalFilesDir + "/AEIP");
            if (file.exists()) {
                file2 = new File(externalFilesDir + "/AEIP/" + format + ".jpg");
                FileOutputStream fileOutputStream = new FileOutputStream(file2);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
            } else if (file.mkdir()) {
                file2 = new File(externalFilesDir + "/AEIP/" + format + ".jpg");
                FileOutputStream fileOutputStream2 = new FileOutputStream(file2);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream2);
                    fileOutputStream2.flush();
                } finally {
                    fileOutputStream2.close();
                }
            }
        } catch (Exception unused) {
            Logger.e("CameraFragment", "图片存储失败");
        }
        return file2;
    }

    /**
     * Parses the JSON string cached under "DownloadAttachment" as a String-to-String map with
     * Gson. Gson returns null for a null input, so callers must check for null before using the
     * map.
     */
    public static Map<String, String> getDownloadAttachmentMap() {
        String str = CacheDao.getCache("DownloadAttachment");
        Map<String, String> map = JsonUtils.getGson().fromJson(str, new TypeToken<Map<String, String>>() {
        }.getType());
        return map;
    }


}
