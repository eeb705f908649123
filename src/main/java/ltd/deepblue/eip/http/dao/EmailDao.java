/*
 * Reads and deletes rows of the local Email table through the database from DbHelper. The SQL
 * pieces are loaded once from string resources when the class initializes. Each list query appends
 * a WHERE clause to the same select, runs rawQuery and hands the cursor to parseEmails, which maps
 * columns by position and closes the cursor. Two aggregate queries fill HomeEntity.EmailStats: one
 * with unread and invoice counts, the other with the date of the newest email that carries
 * invoices. loadEmails wraps the full ordered list in a GetEmailsResponse and emits it once per
 * subscription.
 */
package ltd.deepblue.eip.http.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import logging.Logger;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.email.EmailBodyInfo;
import ltd.deepblue.eip.http.response.invoiceemail.GetEmailsResponse;
import ltd.deepblue.eip.ui.adapter.entity.home.HomeEntity;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.db.DbHelper;

/**
 * 手机端本地数据查询
 */
public class EmailDao {

    /**
     * Each count(case when ... then 0 end) counts only the rows matching its condition, because an
     * unmatched row gives NULL and count skips NULLs. For three rows (unread, 0 invoices),
     * (unread, 2 invoices) and (read, 1 invoice) the three counts are 2, 1 and 2. The trailing
     * space after Email lets getUnreadStats append its WHERE clause directly.
     */
    private static final String unreadStatsSql = "select count(case when IsRead = 0 then 0 end) as unReadCount," +
            "count(case when (IsRead = 0 and InvoiceCount = 0) " +
            " then 0 end) as unReadNotFoundInvoiceMailCount," +
            "count(case when InvoiceCount > 0 then 0 end) as foundInvoiceMailCount " +
            "FROM Email ";
    /**
     * Splits the newest invoice-bearing email's SendTime into zero-padded text parts: a four-digit
     * year and a two-digit month and day. When no email has invoices the query returns no row.
     */
    private static final String latestInvoiceDateSql = "select strftime('%Y',SendTime) as year,strftime('%m',SendTime) as month," +
            "strftime('%d',SendTime) as day FROM Email WHERE Email.InvoiceCount > 0 order by Email.SendTime desc LIMIT 1";

    //region sql

    private static final String selectFieldsSql = ResourceUtils.getString(R.string.selectEmailFiled);

    private static final String baseQuerySql = ResourceUtils.getString(R.string.queryEmailBase);

    /**
     * Computed once at class load, so the resource strings must already be readable then; every
     * list query appends its filter to this.
     */
    private static final String fullQuerySql = selectFieldsSql + baseQuerySql;

    private static final String deleteSql = ResourceUtils.getString(R.string.deleteEmail);

    private static final String orderBySql = ResourceUtils.getString(R.string.orderBySendTime);

    //endregion


    public static void deleteAll() {
        SQLiteDatabase db = DbHelper.getDatabase();
        db.execSQL(deleteSql);
    }

    public static void deleteById(String id) {
        SQLiteDatabase db = DbHelper.getDatabase();
        // Binds the id as a parameter, so an id that matches nothing deletes nothing.
        db.execSQL(deleteSql + " where Id = ?", new String[]{id});
    }

    @NonNull
    public static List<EmailBodyInfo> getAll() {
        SQLiteDatabase db = DbHelper.getDatabase();
        String sql = fullQuerySql;
        Logger.debug(sql);
        Cursor c = db.rawQuery(sql, new String[]{});
        // Returns an empty list when the table is empty, never null.
        return parseEmails(c);
    }

    @NonNull
    public static EmailBodyInfo getById(String id) {
        SQLiteDatabase db = DbHelper.getDatabase();
        String sql = fullQuerySql + " WHERE Id = ?";
        Logger.debug(sql);
        Cursor c = db.rawQuery(sql, new String[]{id});
        List<EmailBodyInfo> emails = parseEmails(c);
        // No match yields a blank EmailBodyInfo rather than null, so callers cannot detect a
        // missing id by a null check; if ids repeat, the first row read wins.
        if (emails.isEmpty()) {
            return new EmailBodyInfo();
        }
        return emails.get(0);
    }

    public static Observable<GetEmailsResponse> loadEmails() {
        // The query runs at subscription time, on the subscriber's thread, and runs again for
        // every subscription; an exception from it reaches the subscriber through onError.
        return Observable.create(emitter -> {
            emitEmails(emitter);
        });
    }

    @NonNull
    private static List<EmailBodyInfo> parseEmails(Cursor c) {
        List<EmailBodyInfo> emails = new ArrayList<>();
        // Reads by column index, so the select list must produce these fourteen columns in exactly
        // this order; moving a column in the resource SQL shifts every field after it. IsRead is
        // true only for the stored value 1.
        while (c.moveToNext()) {
            EmailBodyInfo email = new EmailBodyInfo();
            int i = 0;
            email.Id = c.getString(i++);
            email.InvoiceCount = c.getInt(i++);
            email.IsRead = c.getInt(i++) == 1;
            email.SenderIcon = c.getString(i++);
            email.FromUser = c.getString(i++);
            email.DisplayFrom = c.getString(i++);
            email.InvoiceAmount = c.getString(i++);
            email.InvoiceCompany = c.getString(i++);
            email.SendTime = c.getString(i++);
            email.CreateTime = c.getString(i++);
            email.Subject = c.getString(i++);
            email.ListBody = c.getString(i++);
            email.AttachmentsJson = c.getString(i++);
            email.InvoiceInfosJson = c.getString(i++);
            emails.add(email);
        }
        // The cursor is closed here, so callers hand it over and must not use it afterwards.
        c.close();
        return emails;
    }

    @NonNull
    public static List<EmailBodyInfo> queryEmails(String where, String[] args) {
        SQLiteDatabase db = DbHelper.getDatabase();
        // where is appended verbatim, so it must begin with a space and its own keyword, such as "
        // WHERE IsRead = 0"; args fill its ? placeholders in order.
        String sql = fullQuerySql + where;
        Logger.debug(sql);
        Cursor c = db.rawQuery(sql, args);
        return parseEmails(c);
    }

    public static HomeEntity.EmailStats getUnreadStats(boolean filterByCreateTime, String timeValue) {
        SQLiteDatabase db = DbHelper.getDatabase();
        // timeValue is compared as text against CreateTime, so both must share one format for >=
        // to order them correctly.
        String sql = filterByCreateTime ? unreadStatsSql + "Where CreateTime >= ?" : unreadStatsSql;
        String[] args = filterByCreateTime ? new String[]{String.valueOf(timeValue)} : new String[]{};
        Cursor c = db.rawQuery(sql, args);
        return parseUnreadStats(c);
    }

    public static List<EmailBodyInfo> getInvoicedReadEmails() {
        SQLiteDatabase db = DbHelper.getDatabase();
        String sql = fullQuerySql + " WHERE InvoiceCount != 0 AND IsRead != 0";
        Logger.debug(sql);
        Cursor c = db.rawQuery(sql, new String[]{});
        return parseEmails(c);
    }

    public static List<EmailBodyInfo> getInvoicedUnreadEmails() {
        SQLiteDatabase db = DbHelper.getDatabase();
        String sql = fullQuerySql + " WHERE InvoiceCount != 0 AND IsRead == 0";
        Logger.debug(sql);
        Cursor c = db.rawQuery(sql, new String[]{});
        return parseEmails(c);
    }

    @NonNull
    public static List<EmailBodyInfo> getUninvoicedUnreadEmails() {
        SQLiteDatabase db = DbHelper.getDatabase();
        String sql = fullQuerySql + " WHERE InvoiceCount = 0 AND IsRead == 0";
        Logger.debug(sql);
        Cursor c = db.rawQuery(sql, new String[]{});
        return parseEmails(c);
    }

    @NonNull
    public static List<EmailBodyInfo> getUninvoicedEmails() {
        SQLiteDatabase db = DbHelper.getDatabase();
        String sql = fullQuerySql + " WHERE InvoiceCount = 0";
        Logger.debug(sql);
        Cursor c = db.rawQuery(sql, new String[]{});
        return parseEmails(c);
    }

    private static void emitEmails(ObservableEmitter<GetEmailsResponse> emitter) throws Exception {
        GetEmailsResponse resp = new GetEmailsResponse();
        SQLiteDatabase db = DbHelper.getDatabase();
        // Unlike getAll, this appends the SendTime ordering resource, so the emitted list follows
        // that order.
        String sql = fullQuerySql + orderBySql;
        Logger.debug(sql);
        Cursor c = db.rawQuery(sql, new String[]{});
        resp.Data = parseEmails(c);
        emitter.onNext(resp);
        emitter.onComplete();
    }
    
    public static HomeEntity.EmailStats getLatestInvoiceDate() {
        SQLiteDatabase db = DbHelper.getDatabase();
        Cursor c = db.rawQuery(latestInvoiceDateSql, new String[]{});
        return parseInvoiceDate(c);
    }

    private static HomeEntity.EmailStats parseInvoiceDate(Cursor c) {
        HomeEntity.EmailStats emailStats = new HomeEntity.EmailStats();
        // The query has LIMIT 1, so at most one row is read; with no row the stats keep their
        // default year, month and day.
        while (c.moveToNext()) {
            emailStats.setYear(c.getString(c.getColumnIndex("year")));
            emailStats.setMonth(c.getString(c.getColumnIndex("month")));
            emailStats.setDay(c.getString(c.getColumnIndex("day")));
        }
        c.close();
        return emailStats;
    }

    private static HomeEntity.EmailStats parseUnreadStats(Cursor c) {
        HomeEntity.EmailStats emailStats = new HomeEntity.EmailStats();
        // An aggregate with no GROUP BY returns exactly one row, even on an empty table, where all
        // three counts are 0.
        while (c.moveToNext()) {
            emailStats.setUnReadCount(c.getInt(c.getColumnIndex("unReadCount")));
            emailStats.setUnReadNotFoundInvoiceMailCount(c.getInt(c.getColumnIndex("unReadNotFoundInvoiceMailCount")));
            emailStats.setFoundInvoiceMailCount(c.getInt(c.getColumnIndex("foundInvoiceMailCount")));
        }
        c.close();
        return emailStats;
    }
}
