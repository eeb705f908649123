/*
 * Builds folder lists for invoice folder screens from the local database and returns them as
 * Observables shaped like API responses. getFolders and getOrdinaryFolders each run a SQL query
 * built from string resources and map the rows through readFolders. They then insert placeholder
 * folders from InvoiceFolderModel at fixed positions, based on the request's special folder ids
 * and, for getFolders only, the user's verified-phone flag. All work runs on subscription, on the
 * subscriber's thread.
 */
package ltd.deepblue.eip.http.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.folder.InvoiceFolderModel;
import ltd.deepblue.eip.http.request.folder.GetFoldersRequest;
import ltd.deepblue.eip.http.response.folder.GetFoldersResponse;
import ltd.deepblue.eip.utils.db.DbHelper;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.user.UserSession;

import retrofit2.http.Body;

/**
 * 专门用来给 InvoiceFolderApi 提供服务的
 */
public class InvoiceFolderDao {

    private static final String SELECT_FOLDER_FAILED = ResourceUtils.getString(R.string.selectFolderFiled);
    private static final String queryFolder = ResourceUtils.getString(R.string.queryFolder);
    /**
     * Static fields initialize in textual order, so each SQL string must stay below the two
     * resource strings it joins. The resources are read once, when the class first loads.
     */
    private static final String queryFolderSql = SELECT_FOLDER_FAILED + queryFolder;

    private static final String queryFolderOrdinary = ResourceUtils.getString(R.string.queryFolderOrdinary);
    private static final String queryFolderOrdinarySql = SELECT_FOLDER_FAILED + queryFolderOrdinary;

    /**
     * 从数据库里读取文件夹集合
     */
    public static Observable<GetFoldersResponse> getFolders(@Body final GetFoldersRequest request) {
        return Observable.create(new ObservableOnSubscribe<GetFoldersResponse>() {

            @Override
            public void subscribe(ObservableEmitter<GetFoldersResponse> e) {
                // A null request ends the stream with an error before the database is touched.
                if (request == null) {
                    e.onError(new RuntimeException("请求参数不能为空"));
                    return;
                }
                GetFoldersResponse getFoldersResponse = new GetFoldersResponse();
                List<InvoiceFolderModel> folders = queryFolders();

                getFoldersResponse.Folders = folders;

                boolean VerifiedPhone = UserSession.getInstance().getUserInfo().VerifiedPhone;
                // Without a verified phone, the no-invoice-mail entry goes first, before any
                // special folders are inserted.
                if (!VerifiedPhone) {
                    getFoldersResponse.Folders.add(0, InvoiceFolderModel.getNoInvoiceMail());
                }

                if (request.getSpecialFolders() != null) {

                    // Insert order decides positions. With ids [All, nofolder], nofolder lands
                    // right after All; with [nofolder, All], All shifts nofolder to index 2.
                    // Adding at index 1 needs at least one item already in the list; otherwise add
                    // throws IndexOutOfBoundsException, which Observable.create delivers as
                    // onError.
                    for (String id : request.getSpecialFolders()) {
                        if (id.equals("All")) {
                            InvoiceFolderModel all = InvoiceFolderModel.getAll();
                            getFoldersResponse.Folders.add(0, all);
                        }
                        if (id.equals("nofolder")) {
                            InvoiceFolderModel nofolder = InvoiceFolderModel.getNofolder();
                            getFoldersResponse.Folders.add(1, nofolder);
                        }
                    }

                }

                try {
                    // An exception thrown by the downstream onNext is routed to onError instead of
                    // escaping subscribe.
                    e.onNext(getFoldersResponse);
                } catch (Exception ex) {
                    e.onError(ex);
                    ex.printStackTrace();
                }
                e.onComplete();

            }
        });
    }

    public static Observable<GetFoldersResponse> getOrdinaryFolders(@Body final GetFoldersRequest request) {
        return Observable.create(new ObservableOnSubscribe<GetFoldersResponse>() {

            @Override
            public void subscribe(ObservableEmitter<GetFoldersResponse> e) {
                if (request == null) {
                    e.onError(new RuntimeException("请求参数不能为空"));
                    return;
                }
                GetFoldersResponse getFoldersResponse = new GetFoldersResponse();
                List<InvoiceFolderModel> folders = queryOrdinaryFolders();

                getFoldersResponse.Folders = folders;

                // Same special-folder insertion as getFolders, but with no no-invoice-mail entry;
                // that and the query are the only differences.
                if (request.getSpecialFolders() != null) {

                    for (String id : request.getSpecialFolders()) {
                        if (id.equals("All")) {
                            InvoiceFolderModel all = InvoiceFolderModel.getAll();
                            getFoldersResponse.Folders.add(0, all);
                        }
                        if (id.equals("nofolder")) {
                            InvoiceFolderModel nofolder = InvoiceFolderModel.getNofolder();
                            getFoldersResponse.Folders.add(1, nofolder);
                        }
                    }

                }

                try {
                    e.onNext(getFoldersResponse);
                } catch (Exception ex) {
                    e.onError(ex);
                    ex.printStackTrace();
                }
                e.onComplete();

            }
        });
    }

    /**
     * Expects columns in the order id, name, sort, type. Rows typed email go to the front, so with
     * several of them the last one read comes first. Untyped rows become normal and keep query
     * order. Rows with any other non-empty type are not added.
     */
    private static List<InvoiceFolderModel> readFolders(Cursor cursor) {
        List<InvoiceFolderModel> folders = new ArrayList<>();
        while (cursor.moveToNext()) {
            InvoiceFolderModel invoiceFolder = new InvoiceFolderModel();
            invoiceFolder.Id = cursor.getString(0);
            invoiceFolder.Name = cursor.getString(1);
            invoiceFolder.Sort = cursor.getInt(2);
            invoiceFolder.Type = cursor.getString(3);
            if (!TextUtils.isEmpty(invoiceFolder.Type)) {
                if (invoiceFolder.Type.equals("email")) {
                    folders.add(0, invoiceFolder);
                }
            } else {
                invoiceFolder.Type = "normal";
                folders.add(invoiceFolder);
            }


        }

        // The cursor is closed here, so callers must not use it after passing it in.
        cursor.close();
        return folders;
    }

    public static List<InvoiceFolderModel> queryFolders() {
        SQLiteDatabase db = DbHelper.getDatabase();
        String sql = queryFolderSql;
        Logger.log(sql);
        Cursor cursor = db.rawQuery(sql, null);
        return readFolders(cursor);
    }

    public static List<InvoiceFolderModel> queryOrdinaryFolders() {
        SQLiteDatabase db = DbHelper.getDatabase();
        String sql = queryFolderOrdinarySql;
        Logger.log(sql);
        Cursor cursor = db.rawQuery(sql, null);
        return readFolders(cursor);
    }

}
