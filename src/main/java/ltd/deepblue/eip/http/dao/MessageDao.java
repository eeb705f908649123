/*
 * Reads and deletes push messages in the local database and marks them read on the server. Queries
 * join resource SQL pieces, and parseMessages maps each row by position and sorts the list by
 * CreateTime, oldest first. Callers then reorder or count that result: getAll reverses it to
 * newest first, getFirstUnread takes its head, and countUnread takes its size. markRead writes
 * nothing locally; it calls the message API and, on success, starts a background sync.
 */
package ltd.deepblue.eip.http.dao;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import api.MessageApi;
import logging.Logger;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.request.message.MarkReadRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.push.model.UIMessage;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.db.DbHelper;
import ltd.deepblue.eip.utils.db.SyncDataUtils;
import ltd.deepblue.eip.utils.user.UserSession;

/**
 * 手机端本地数据查询
 */
public class MessageDao {

    //region sql

    private static final String selectFieldsSql = ResourceUtils.getString(R.string.selectMessageFiled);

    private static final String baseQuerySql = ResourceUtils.getString(R.string.queryMessageBase);

    private static final String fullQuerySql = selectFieldsSql + baseQuerySql;

    private static final String unreadCountSql = ResourceUtils.getString(R.string.queryMessageUnreadCount);

    private static final String deleteSql = ResourceUtils.getString(R.string.deleteMessage);

    //endregion


    public static void deleteAll() {
        SQLiteDatabase db = DbHelper.getDatabase();
        // Runs the delete resource with no WHERE clause, which clears every message row.
        db.execSQL(deleteSql);
    }

    @NonNull
    public static void deleteById(String id) {
        SQLiteDatabase db = DbHelper.getDatabase();
        // Appending " where Id = ?" relies on the delete resource ending where a WHERE clause can
        // follow.
        db.execSQL(deleteSql + " where Id = ?", new String[]{id});
    }

    @NonNull
    public static List<UIMessage> getAll() {
        // Signed out there is no user database: no messages, as the home's invoice table has none.
        if (!UserSession.getInstance().isLoggedIn()) return new ArrayList<>();
        SQLiteDatabase db = DbHelper.getDatabase();
        String sql = fullQuerySql;
        Logger.debug(sql);
        Cursor c = db.rawQuery(sql, new String[]{});
        List<UIMessage> messages = parseMessages(c);
        // parseMessages sorts oldest first, so reversing gives newest first; messages with equal
        // or unparsable times end up in reverse cursor order.
        Collections.reverse(messages);
        return messages;
    }

    public static UIMessage getFirstUnread(){
        SQLiteDatabase db = DbHelper.getDatabase();
        // Appends the unread filter resource; because parseMessages sorts ascending, the message
        // returned is the oldest unread one, or null when there is none.
        String sql = fullQuerySql + unreadCountSql;
        Logger.debug(sql);
        Cursor c = db.rawQuery(sql, new String[]{});
        List<UIMessage> messages = parseMessages(c);
        if(messages.size() > 0){
            return messages.get(0);
        }
        return null;
    }

    private static String getLastInsertRowId() {
        SQLiteDatabase db = DbHelper.getDatabase();
        Cursor cursor = db.rawQuery("select last_insert_rowid()" + baseQuerySql, null);
        if (cursor.moveToFirst()) {
            cursor.getInt(0);
        }
        cursor.close();
        return "";
    }

    @NonNull
    private static List<UIMessage> parseMessages(Cursor c) {
        List<UIMessage> messages = new ArrayList<>();
        // Columns are read by position, so the select resource must produce these fourteen in this
        // order; IsRead is true only for 1.
        while (c.moveToNext()) {
            UIMessage message = new UIMessage();
            int i = 0;
            message.Id = c.getString(i++);
            message.MessageType = c.getInt(i++);
            message.MessageTitle = c.getString(i++);
            message.MessageIcon = c.getString(i++);
            message.MessageContent = c.getString(i++);
            message.UserId = c.getString(i++);
            message.DeviceId = c.getString(i++);
            message.Platform = c.getString(i++);
            message.ActionType = c.getInt(i++);
            message.Code = c.getString(i++);
            message.ActionParameter = c.getString(i++);
            message.IsRead = c.getInt(i++) == 1;
            message.ExtraData = c.getString(i++);
            message.CreateTime = c.getString(i++);
            messages.add(message);
        }
        c.close();
        sortByCreateTime(messages);
        return messages;
    }

    public static int countUnread() {
        if (!UserSession.getInstance().isLoggedIn()) return 0;
        SQLiteDatabase db = DbHelper.getDatabase();
        String sql = fullQuerySql + unreadCountSql;
        Logger.debug(sql);
        Cursor c = db.rawQuery(sql, new String[]{});
        // Counts by loading, parsing and sorting every unread row rather than by an SQL count.
        return parseMessages(c).size();
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribeWith is not kept.
     */
    @SuppressLint("CheckResult")
    public static void markRead(String id){
        MarkReadRequest request = new MarkReadRequest();
        List<String> ids = new ArrayList<>();
        // The API takes a list of ids; here it always holds one.
        ids.add(id);
        request.Ids = ids;

        MessageApi
                .getService()
                .markRead(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<ApiResponseBase>() {
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(ApiResponseBase response) {
                        // Only a successful response triggers a sync; this code makes no local
                        // change on either outcome.
                        SyncDataUtils.startSyncInBackground();
                    }
                });
    }

    private static void sortByCreateTime(List<UIMessage> messageList) {
        Collections.sort(messageList, (o1, o2) -> {
            // Compares times in yyyy-MM-dd HH:mm:ss form, earlier first; a null or unparsable
            // CreateTime makes the pair equal, and the stable sort keeps such rows in cursor
            // order.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                Date date1 = sdf.parse(o1.getCreateTime());
                Date date2 = sdf.parse(o2.getCreateTime());

                return Long.compare(date1.getTime(), date2.getTime());
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        });
    }

}
