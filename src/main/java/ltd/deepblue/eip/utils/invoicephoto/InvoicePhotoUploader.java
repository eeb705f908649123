/*
 * Sends invoice photos to the server one at a time and reports each outcome to every registered
 * listener. A single-thread executor compresses each image, builds a multipart form and posts it
 * through InvoiceApi2. uploadPhoto appends each result to a shared list and keeps a pending count.
 * uploadPhotoAt reports a result for a given position without touching the list. reset raises a
 * generation counter so that late uploadPhoto callbacks are dropped, clears the list and count,
 * and swaps in a new executor; removing a listener also triggers reset.
 */
package ltd.deepblue.eip.utils.invoicephoto;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import api.InvoiceApi2;

import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.invoice.PhotoInvoiceItemModel;
import ltd.deepblue.eip.http.response.invoice.CreateInvoiceResponse1;
import ltd.deepblue.eip.utils.LubanUtils;
import ltd.deepblue.eip.utils.user.UserSession;

import logging.Logger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class InvoicePhotoUploader {
    /**
     * uploadPhoto callbacks fire onListChanged, onPhotoAdded, onProgress, onWarning and onError;
     * UploadTask callbacks fire onUploadStart, onItemAdded, onPhotoRecognized and onError; nothing
     * here calls onReset.
     */
    public interface InvoicePhotoListener {
        void onPhotoAdded(PhotoInvoiceItemModel photo);
        void onProgress(int current, int total);
        void onError(Throwable t);
        void onListChanged(CopyOnWriteArrayList<PhotoInvoiceItemModel> list);
        void onWarning(PhotoInvoiceItemModel model, String warnMessage);
        void onUploadStart();
        void onPhotoRecognized(PhotoInvoiceItemModel model);
        void onReset();
        void onItemAdded(PhotoInvoiceItemModel model);
    }

    /**
     * 待上传图片的数量
     */
    AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * Raised by reset, so responses to requests sent before it are ignored.
     */
    private final AtomicInteger generation = new AtomicInteger(0);

    // 安全共享列表
    private final CopyOnWriteArrayList<PhotoInvoiceItemModel> photoItems = new CopyOnWriteArrayList<>();

    /**
     * A single worker thread runs queued tasks, including compression, in submission order; the
     * field is not final because reset replaces it.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    // 多监听者
    final List<InvoicePhotoListener> listeners = new CopyOnWriteArrayList<>();

    private InvoicePhotoUploader() {}

    /**
     * The JVM creates INSTANCE once, when getInstance first loads this holder class, so no locking
     * is needed.
     */
    private static class InstanceHolder {
        private static final InvoicePhotoUploader INSTANCE = new InvoicePhotoUploader();
    }

    public static InvoicePhotoUploader getInstance() {
        return InvoicePhotoUploader.InstanceHolder.INSTANCE;
    }

    /**
     * Always sets WithoutUser=true. If LubanUtils returns null, the original file is sent as one
     * "File" part; otherwise each returned file becomes its own "File" part, so an empty list
     * yields no image part.
     */
    @NonNull
    final MultipartBody.Builder buildMultipart(File file) {
        List<File> files = LubanUtils.compressFile(file);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("WithoutUser", "true");
        if (files == null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            multipartBuilder.addFormDataPart("File", file.getName(), requestBody);
        } else {
            for (File f : files) { // 把文件加入到请求体
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), f);
                multipartBuilder.addFormDataPart("File", f.getName(), requestBody);
            }
        }
        return multipartBuilder;
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and the clear done by
     * reset.
     */
    public CopyOnWriteArrayList<PhotoInvoiceItemModel> getPhotoItems() {
        return photoItems;
    }

    /**
     * 上传图片
     */
    public synchronized void uploadPhoto(File file, String enterpriseId, boolean isAgency) {
        // The count is incremented on the caller's thread before the task is queued, so
        // getPendingCount reflects the request at once.
        pendingCount.getAndIncrement();
        // The generation is captured at queue time. For example, if 3 is captured and reset then
        // moves the counter to 4, every callback below sees 3 ≠ 4 and returns without effect.
        final int gen = generation.get();

        executor.execute(() -> {
            MultipartBody.Builder builder = buildMultipart(file);
            if (!TextUtils.isEmpty(enterpriseId)) {
                builder.addFormDataPart("VerifyEnterpriseId", enterpriseId);
                builder.addFormDataPart("IsAgency", String.valueOf(isAgency));
            }
            // While the user session is syncing, the request also carries InvoiceProperty=2.
            if(UserSession.getInstance().isSyncing()) {
                builder.addFormDataPart("InvoiceProperty", String.valueOf(2));
            }

            InvoiceApi2.getInstance()
                .createInvoiceByImage(builder.build())
                .subscribeWith(new ResponseCallback<CreateInvoiceResponse1>() {

                    @Override
                    public void onSuccess(CreateInvoiceResponse1 response) {
                        if (gen != generation.get()) {
                            return;
                        }
                        PhotoInvoiceItemModel m = response.Data;
                        m.ResCode = response.ResCode;
                        m.filePath = file.getAbsolutePath();
                        // Position is the list size before the add, so it equals the new element's
                        // index; for example, with 2 items the result gets Position 2 and lands at
                        // index 2.
                        m.Position = photoItems.size();
                        photoItems.add(m);

                        // Each listener receives the whole list, the new item, and progress as
                        // (items so far, pending). Success does not decrement pending, so progress
                        // can read, for example, 3 of 5.
                        for (InvoicePhotoListener l : listeners) {
                            l.onListChanged(photoItems);
                            l.onPhotoAdded(m);
                            l.onProgress(photoItems.size(), pendingCount.get());
                        }
                    }

                    @Override
                    protected void showMessage(String msg) {
                        super.showMessage(msg);
                        if (gen != generation.get()) {
                            return;
                        }
                        for (InvoicePhotoListener l : listeners) {
                            l.onError(new Throwable(msg));
                        }
                        // Pending is decremented only for a current-generation failure, after the
                        // listeners have been told about the error.
                        pendingCount.getAndDecrement();
                    }

                    @Override
                    protected void onWarning(CreateInvoiceResponse1 t) {
                        if (gen != generation.get()) {
                            return;
                        }
                        // A warning result is still appended and counted, flagged as
                        // isOCRErrorModel so listeners can tell it from a clean recognition.
                        t.Data.filePath = file.getAbsolutePath();
                        t.Data.isOCRErrorModel = true;
                        t.Data.Position = photoItems.size();
                        photoItems.add(t.Data);
                        for (InvoicePhotoListener l : listeners) {
                            l.onWarning(t.Data, t.WarnMessage);
                            l.onProgress(photoItems.size(), pendingCount.get());
                        }
                    }
                });

        });
        // This logs the list size at queue time, before the queued task has run.
        Logger.log("BaseObserver", photoItems.size());
    }

    /**
     * The generation is raised first so that callbacks arriving during the reset are ignored.
     * shutdownNow discards queued tasks and interrupts the running one, and a fresh executor keeps
     * later uploads working.
     */
    public synchronized void reset() {
        generation.incrementAndGet();
        pendingCount.set(0);
        photoItems.clear();
        executor.shutdownNow();
        executor = Executors.newSingleThreadExecutor();
    }

    public void addListener(InvoicePhotoListener l) {
        this.listeners.add(l);
    }

    /**
     * decrementPending and setPendingCount let callers adjust the count outside the upload
     * callbacks.
     */
    public void decrementPending() {
        pendingCount.getAndDecrement();
    }

    public int getListenerCount() {
        return listeners.size();
    }

    public int getPendingCount() {
        return pendingCount.get();
    }

    public void setPendingCount(int count) {
        pendingCount.set(count);
    }

    public void removeListener(InvoicePhotoListener l) {
        this.listeners.remove(l);
        // Removing any listener also resets all state, dropping the list and pending results for
        // the remaining listeners.
        reset();
    }

    /**
     * The pending count is not changed and no generation is captured; the result is tagged with
     * the given position rather than appended to photoItems.
     */
    public void uploadPhotoAt(File file, int position, String enterpriseId, boolean isAgency) throws IOException {
        executor.execute(new UploadTask(file, enterpriseId, isAgency, position));
        Logger.log("BaseObserver", photoItems.size());
    }

    /**
     * Holds the arguments of one uploadPhotoAt call so that they can be read when the task runs on
     * the executor thread.
     */
    private class UploadTask implements Runnable {
        final File file;
        final String enterpriseId;
        final boolean isAgency;
        final int position;

        UploadTask(File file, String enterpriseId, boolean isAgency, int position) {
            this.file = file;
            this.enterpriseId = enterpriseId;
            this.isAgency = isAgency;
            this.position = position;
        }

        @Override
        public void run() {
            // Listeners are told an upload started before compression begins, so the notice
            // precedes any slow image work.
            for (InvoicePhotoListener l : listeners) {
                l.onUploadStart(); // 通知开始上传
            }
            MultipartBody.Builder builder = buildMultipart(file);
            if (!TextUtils.isEmpty(enterpriseId)) {
                builder.addFormDataPart("VerifyEnterpriseId", enterpriseId);
                builder.addFormDataPart("IsAgency", String.valueOf(isAgency));
            }
            if(UserSession.getInstance().isSyncing()) {
                builder.addFormDataPart("InvoiceProperty", String.valueOf(2));
            }
            InvoiceApi2.getInstance().createInvoiceByImage(builder.build())
                    .subscribeWith(new ResponseCallback<CreateInvoiceResponse1>() {

                        @Override
                        public void onSuccess(CreateInvoiceResponse1 response) {
                            PhotoInvoiceItemModel m = response.Data;
                            m.filePath = file.getAbsolutePath();
                            m.Position = position;
                            for (InvoicePhotoListener l : listeners) {
                                l.onItemAdded(m);
                            }
                        }

                        @Override
                        protected void onWarning(CreateInvoiceResponse1 t) {
                            t.Data.filePath = file.getAbsolutePath();
                            t.Data.isOCRErrorModel = true;
                            t.Data.Position = position;
                            // A warning result is marked isOCRErrorModel and has isFirstDialog
                            // cleared before it is handed to onPhotoRecognized.
                            t.Data.isFirstDialog = false;
                            for (InvoicePhotoListener l : listeners) {
                                l.onPhotoRecognized(t.Data);
                            }
                        }

                        @Override
                        protected void showMessage(String msg) {
                            // Failures are only forwarded to the listeners; this path keeps no
                            // count and holds no list to update.
                            for (InvoicePhotoListener l : listeners) {
                                l.onError(new Throwable(msg));
                            }
                        }
                    });
        }
    }
}
