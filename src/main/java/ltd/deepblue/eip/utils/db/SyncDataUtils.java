/*
 * Keeps the local SQLite store in step with the server through repeated offline-sync requests.
 * buildRequest turns the info table into a request: the stored DB version plus each table's last
 * UpdatedAt. The reply goes through parseResponse and handleResponse, which by response type
 * stores config values, applies row changes via applyDatas and buildRowValues, or runs schema
 * scripts via executeSqls. handleResponse returns true only after rows or scripts were applied,
 * and callers treat true as a reason to request again: syncUntilDone loops up to a fixed cap, and
 * syncAndThen resubscribes before handing over to a follow-up observable. The static hasMore flag
 * carries each round's result from syncObserver back to requestSync.
 */
package ltd.deepblue.eip.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonSyntaxException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import api.TicketOfflineApi;
import app.constant.BundleKeys;
import app.constant.CodeConstants;
import app.constant.UserChanged;
import events.CrawlAccountEvent;
import events.FolderEvent;
import app.constant.EnterpriseChanged;
import events.InvoiceEmailAccountEvent;
import app.constant.MessagesChanged;
import app.constant.Token;
import io.reactivex.functions.Function;
import logging.Logger;
import app.placeholder.EipEmailChangeEvent;
import app.session.SessionException;
import app.session.TokenRefreshException;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.dao.UserDao;
import ltd.deepblue.eip.http.model.enums.TicketOfflineEnum;
import ltd.deepblue.eip.http.request.ticketoffline.TicketOfflineRequest;
import ltd.deepblue.eip.http.request.ticketoffline.TimespanDatas;
import ltd.deepblue.eip.http.request.ticketoffline.builder.TicketOfflineRequestBuilder;
import ltd.deepblue.eip.http.response.UserInfoModel;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.SyncPreconditions;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.user.UserSession;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class SyncDataUtils {
    /**
     * Cap on the loop counter in syncUntilDone; since the counter starts at 1, at most 29 requests
     * run before the call fails.
     */
    private static final long maxSyncCount = 30;
    /**
     * Last request built by syncAndThen; requestSync builds and sends its own local request
     * instead.
     */
    static TicketOfflineRequest request;
    public static String selectSqlFormat = "select * from %s ";
    /**
     * Delete filter for ActionType 2 rows in applyDatas, bound to the row's Id.
     */
    public static String whereIdClause = "Id = ?";
    /**
     * Written by syncObserver.onNext and read back by requestSync right after subscribing;
     * volatile so a write made from the observer's thread is visible to the reader.
     */
    public static volatile Boolean hasMore = false;

    /**
     * Handles response type 0: scans the ConfigData array of Key/Value objects and copies only the
     * EmailServerId value into the user session, ignoring other keys. A malformed entry raises
     * JSONException, which stops the scan; entries before it stay applied.
     */
    private synchronized static void saveConfigData(JSONObject response) {
        JSONArray xml;

        if (response.has(TicketOfflineEnum.FieldNameConfigData)) {
            try {
                xml = response.getJSONArray(TicketOfflineEnum.FieldNameConfigData);

                for (int index = 0; index < xml.length(); index++) {
                    JSONObject xmlObject = xml.getJSONObject(index);
                    if(xmlObject==null) continue;
                    String key = xmlObject.getString("Key");
                    String value = xmlObject.getString("Value");
                    if (!TextUtils.isEmpty(key) && key.equals("EmailServerId")) {
                        UserSession.getInstance().setEmailServerId(value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs sync rounds back to back while requestSync reports more. Example: the counter starts at
     * 1, so a server that always reports more gets requests at counts 1 through 29; the counter
     * then reads 30, the loop ends and the call throws IllegalAccessException. A round reporting
     * no more ends the loop early without an exception. It is synchronized on the class, so two
     * callers never interleave rounds.
     */
    @WorkerThread
    public synchronized static void syncUntilDone() throws Exception {
        // Runs before any request is built; if it throws, no request is sent and the exception
        // reaches the caller.
        SyncPreconditions.check();

        // Keep requesting while the server reports that more data is pending
        long count = 1;
        while (count < maxSyncCount && requestSync()) {
            count++;
        }
        if (count >= maxSyncCount) {
            throw new IllegalAccessException("同步次数过多");
        }
    }

    /**
     * Runs syncUntilDone on a new plain thread so the caller does not block; any failure,
     * including hitting the round cap, is only printed.
     */
    @WorkerThread
    public static void startSyncInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    syncUntilDone();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs the schema scripts in one transaction. A failing statement rolls them all back and
     * leaves the stored DB version as it was, so the next sync asks for the same scripts again.
     */
    private synchronized static boolean executeSqls(JSONObject response) throws JSONException {
        SQLiteDatabase db = DbHelper.getDatabase();
        JSONObject rawData = response.getJSONObject("DbDatas");
        JSONArray sqlsArr = rawData.getJSONArray("Sqls");
        String dbVerStr = rawData.getString("DbVersion");
        db.beginTransaction();

        for (int i = 0; i < sqlsArr.length(); i++) {
            Logger.d("SyncDataUtils", sqlsArr.getString(i));
            // One array entry may hold several statements; splitting on ';' sends them one at a
            // time, because execSQL runs a single statement.
            String[] sqls = sqlsArr.getString(i).split(";");
            for (String sqlstr : sqls) {
                try {
                    Logger.d("SyncDataUtils", sqlstr);
                    db.execSQL(sqlstr);

                } catch (SQLException e) {
                    Logger.d("SyncDataUtils", e.getMessage());
                    e.printStackTrace();
                    // Ending without setTransactionSuccessful rolls back the statements already
                    // run for this response.
                    db.endTransaction();
                    return false;
                }
            }
        }

        // The new version is written in the same transaction as the scripts, so buildRequest only
        // sends it once every script has succeeded.
        ContentValues cv = new ContentValues();
        cv.put("Name", "DBVersion");
        cv.put("Value", dbVerStr);
        db.insertWithOnConflict(DbHelper.INFO_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        db.setTransactionSuccessful();
        db.endTransaction();
        // True makes the caller request another round, which now carries the new DB version.
        return true;
    }

    /**
     * Syncs before subscribing to next. Each subscription builds a fresh request from the info
     * table and parses the reply. It passes on to next only when no more data is pending. A
     * pending result is signalled as SessionException, so retryWhen resubscribes to the whole
     * chain, which rebuilds the request from the updated info table. Unlike syncUntilDone, this
     * path has no round cap.
     */
    public static <T> Observable<T> syncAndThen(final Observable<T> next) {
        return Observable.defer(new Callable<ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> call() {
                        // Inside defer so every retry re-reads the info table rather than
                        // resending the first request.
                        SyncDataUtils.request = buildRequest();
                        return TicketOfflineApi.getApi().getTimespanDatas(SyncDataUtils.request);
                    }
                }
        ).map(new Function<ResponseBody, Boolean>() {
            @Override
            public Boolean apply(ResponseBody response) {
                return parseResponse(response);
            }
        }).flatMap(new Function<Boolean, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(Boolean hasMore) throws Exception {
                if (hasMore) {
                    throw new SessionException();
                } else {
                    return next;
                }
            }
        }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> errors) {
                return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) {
                        // Throwing here, rather than emitting, fails the retry stream, so a token
                        // refresh failure ends the chain without another attempt.
                        if (throwable instanceof TokenRefreshException) {
                            throw new TokenRefreshException();
                        }
                        // More rows wait on the server: sync again before the follow-up query.
                        if (throwable instanceof SessionException) {
                            return Observable.just(throwable);
                        }
                        // Any other error ends the chain and reaches the subscriber.
                        return Observable.error(throwable);
                    }
                });
            }
        }).compose(RxSchedulers.<T>applySchedulers());
    }

    /**
     * Reads every info table row, taking column 0 as the name and column 1 as the value. The
     * DBVersion row supplies the version, and every other row becomes a table name with its last
     * UpdatedAt. Example: rows (DBVersion, 3), (Invoice, t1) and (Folder, t2) give version 3 and
     * two timespan entries. An empty table gives version 0 and an empty list.
     */
    public static TicketOfflineRequest buildRequest() {
        SQLiteDatabase db;
        db = DbHelper.getDatabase();
        Cursor cursor = db.query(DbHelper.INFO_TABLE, null, null, null, null, null, null);
        List<TimespanDatas> updatedAtList = new ArrayList<>();
        TimespanDatas updatedAt;
        int dbVersion = 0;
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            if (name.equals("DBVersion")) {
                dbVersion = cursor.getInt(1);
            } else {
                updatedAt = new TimespanDatas();
                updatedAt.TableName = cursor.getString(0);
                updatedAt.UpdatedAt = cursor.getString(1);
                updatedAtList.add(updatedAt);
            }
        }
        cursor.close();
        return new TicketOfflineRequestBuilder()
                .DbVersion(dbVersion)
                .TimespanDatas(updatedAtList)
                .build();
    }

    /**
     * Maps one JSON row onto the table's current columns. Columns absent from the JSON are set to
     * NULL; because the caller inserts with CONFLICT_REPLACE, those columns lose any value they
     * held before. JSON keys with no matching column are dropped. The Id column is always set from
     * the id argument, overriding any Id inside the data.
     */
    @NonNull
    private static ContentValues buildRowValues(String tableName, JSONObject row, String id) {
        SQLiteDatabase db;
        db = DbHelper.getDatabase();
        ContentValues contentValues = new ContentValues();
        // Only the column layout of the table is needed here
        Cursor c = db.rawQuery(String.format(selectSqlFormat, tableName), null);
        for (int i = 0; i < c.getColumnCount(); i++) {
            String key = c.getColumnName(i);
            if (row.has(key)) {
                Object object = row.opt(key);
                // JSONObject.NULL is none of the types checked below, so a JSON null leaves the
                // column out of the values entirely; nested objects and arrays are left out the
                // same way.
                if (object == null) {
                    contentValues.putNull(key);
                } else if (object instanceof Integer) {
                    contentValues.put(key, row.optInt(key));
                } else if (object instanceof Long) {
                    contentValues.put(key, row.optLong(key));
                } else if (object instanceof Double) {
                    contentValues.put(key, row.optDouble(key));
                } else if (object instanceof String) {
                    contentValues.put(key, row.optString(key));
                } else if (object instanceof Boolean) {
                    contentValues.put(key, row.optBoolean(key));
                }
            } else {
                contentValues.putNull(key);
            }
        }
        c.close();
        contentValues.put("Id", id);
        return contentValues;
    }

    /**
     * Once ResCode is 1000, dispatches on ResCodeType: 0 stores config, 1 applies rows and 2 runs
     * schema scripts. Only types 1 and 2 can return true. Config data, unknown types, a non-1000
     * code (whose Msg is shown as a toast) and malformed JSON all return false, which ends the
     * sync loop.
     */
    private synchronized static boolean handleResponse(String rawResponse) {
        try {
            JSONObject response = new JSONObject(rawResponse);
            if (response.getInt("ResCode") == 1000) {
                int FieldNameData = response.getInt(TicketOfflineEnum.FieldNameResCodeType);
                if (FieldNameData == 0) {
                    saveConfigData(response);
                } else if (FieldNameData == 1) {
                    return applyDatas(response);
                } else if (FieldNameData == 2) {
                    return executeSqls(response);
                }
            } else {
                String Msg = response.getString("Msg");
                ToastUtils.getInstance().show(Msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("SyncDataUtils", e.getMessage());
        }
        return false;
    }

    /**
     * Reads the whole body as a string; a read failure counts as no more data, so the loop stops
     * without a message.
     */
    public synchronized static boolean parseResponse(ResponseBody response) {
        try {
            String rawResponse = response.string();
            return handleResponse(rawResponse);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** False when the rows could not be applied: the transaction is rolled back and the sync stops. */
    private synchronized static boolean applyDatas(JSONObject response) {
        SQLiteDatabase db;
        db = DbHelper.getDatabase();
        String updateAtStr;
        String id;
        int ActionType;
        try {
            // Without a Datas object nothing is written and true is still returned, so the caller
            // asks for another round.
            if (response.has(TicketOfflineEnum.FieldNameDatas)) {
                JSONObject datasObject = response.getJSONObject(TicketOfflineEnum.FieldNameDatas);
                Iterator<String> keys = datasObject.keys();
                // One transaction spans every table in the response, so a failure in any table
                // also rolls back the tables before it.
                db.beginTransaction();
                while (keys.hasNext()) {
                    String tableName = keys.next();
                    JSONObject tableObject = datasObject.getJSONObject(tableName);
                    updateAtStr = tableObject.getString(TicketOfflineEnum.FieldNameUpdatedAt);
                    JSONArray dataArr = tableObject.getJSONArray(TicketOfflineEnum.FieldNameDatas);
                    for (int i = 0; i < dataArr.length(); i++) {
                        JSONObject row = dataArr.getJSONObject(i);
                        id = row.getString(TicketOfflineEnum.FieldNameId);
                        ActionType = row.getInt(TicketOfflineEnum.FieldNameActionType);
                        // ActionType 0 and 1 both insert or replace the whole row, 2 deletes by
                        // Id, and any other value is skipped. A 0 or 1 row without Data changes
                        // nothing.
                        if (ActionType == 0 || ActionType == 1) {
                            if (row.has(TicketOfflineEnum.FieldNameData)) {
                                db.insertWithOnConflict(tableName, null, buildRowValues(tableName, row.getJSONObject(TicketOfflineEnum.FieldNameData), id), SQLiteDatabase.CONFLICT_REPLACE);
                            }
                        } else if (ActionType == 2) {
                            db.delete(tableName, whereIdClause, new String[]{id});
                        }
                    }
                    // The table's UpdatedAt is recorded inside the same transaction, so
                    // buildRequest only sends the newer timestamp if the rows were committed.
                    ContentValues rowCv = new ContentValues();
                    rowCv.put("Name", tableName);
                    rowCv.put("Value", updateAtStr);
                    db.insertWithOnConflict(DbHelper.INFO_TABLE, null, rowCv, SQLiteDatabase.CONFLICT_REPLACE);
                    // Notify listeners about the table that changed
                    switch (tableName) {
                        case "Invoice": {
                            BundleKeys bundle = new BundleKeys();
                            bundle.value = new Token();
                            EventBus.getDefault().post(bundle);
                        }
                        break;
                        case "ContentType": {
                            UserSession.getInstance().reloadAll();
                            BundleKeys bundle = new BundleKeys();
                            bundle.value = new CodeConstants(1);
                            EventBus.getDefault().post(bundle);
                        }
                        break;
                        case "Folder": {
                            UserSession.getInstance().reloadFolders();
                            BundleKeys bundle = new BundleKeys();
                            bundle.value = new FolderEvent();
                            EventBus.getDefault().post(bundle);
                        }
                        break;
                        case "User": {
                            UserInfoModel userInfo = UserDao.loadUserInfo();
                            UserSession.getInstance().setUserInfo(userInfo);
                            BundleKeys bundle = new BundleKeys();
                            bundle.value = new UserChanged();
                            EventBus.getDefault().post(bundle);
                        }
                        break;
                        case "Members": {
                            UserInfoModel userInfo = UserDao.loadUserInfo();
                            UserSession.getInstance().setUserInfo(userInfo);
                            BundleKeys bundle = new BundleKeys();
                            bundle.value = new EnterpriseChanged();
                            EventBus.getDefault().post(bundle);
                        }
                        break;
                        case "Message": {
                            BundleKeys bundle = new BundleKeys();
                            bundle.value = new MessagesChanged();
                            EventBus.getDefault().post(bundle);
                        }
                        break;
                        case "InvoiceEmailAccount": {
                            BundleKeys bundle = new BundleKeys();
                            bundle.value = new InvoiceEmailAccountEvent();
                            EventBus.getDefault().post(bundle);
                        }
                        break;
                        case "CrawlAccount": {
                            BundleKeys bundle = new BundleKeys();
                            bundle.value = new CrawlAccountEvent();
                            EventBus.getDefault().post(bundle);
                        }
                        break;
                        case "Email": {
                            EipEmailChangeEvent m = new EipEmailChangeEvent();
                            EventBus.getDefault().post(m);
                        }
                        break;
                    }
                }
                db.setTransactionSuccessful();

            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("SyncDataUtils", e.getMessage());
            return false;
        } finally {
            // Reached on both paths: after setTransactionSuccessful the data commits, otherwise
            // everything since beginTransaction rolls back.
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        return true;
    }

    /**
     * Sends one round and returns what syncObserver stored in hasMore, as it stands when subscribe
     * returns. The flag is reset first, so a round that never reaches onNext, such as one ending
     * in onError, reads as false and stops syncUntilDone.
     */
    public synchronized static Boolean requestSync() {
        TicketOfflineRequest request = SyncDataUtils.buildRequest();
        hasMore = false;
        TicketOfflineApi.getApi().getTimespanDatas(request).subscribe(syncObserver);
        return hasMore;
    }

    /**
     * Shared observer for requestSync rounds: onNext records the parse result in hasMore, and
     * every failure ends in onError, which only shows a toast.
     */
    public static Observer<ResponseBody> syncObserver = new Observer<ResponseBody>() {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
        }

        @Override
        public void onNext(ResponseBody response) {
            try {
                hasMore = parseResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
                // A parse exception is routed to onError as JsonSyntaxException so it gets the
                // data-failure toast; hasMore keeps the false set by requestSync.
                onError(new JsonSyntaxException(App.getAppContext().getString(R.string.eip_data_fail)));
            }
        }

        @Override
        public void onError(Throwable e) {

            // EOFException and the listed socket exceptions are all IOExceptions, so they take
            // this network branch; in practice only JsonSyntaxException reaches the data branch
            // below.
            boolean mIsNetwork = (e instanceof HttpException) ||
                    (e instanceof ConnectException) ||
                    (e instanceof UnknownHostException) ||
                    (e instanceof SocketTimeoutException) ||
                    (e instanceof IOException);
            boolean mIsOther = (e instanceof EOFException) || (e instanceof JsonSyntaxException);
            boolean mIsDb = (e instanceof DbException);
            String message = "";
            if (mIsNetwork) {
                message = App.getAppContext().getString(R.string.eip_request_fail);
            } else if (mIsOther) {
                message = App.getAppContext().getString(R.string.eip_data_fail);
            }

            // Errors matching neither group, such as DbException, leave the message empty and show
            // nothing.
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.getInstance().show(message);
            }
        }

        @Override
        public void onComplete() {
        }
    };
}
