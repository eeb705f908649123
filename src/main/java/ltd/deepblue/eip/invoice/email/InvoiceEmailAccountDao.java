/*
 * Reads and clears stored invoice-mailbox accounts in the app's SQLite database, using SQL text
 * loaded from string resources. Every lookup runs the same base select through readAccounts.
 * readAccounts maps each row to an InvoiceEmailAccount and fills in totals from AccountStatistics,
 * the matching provider from InvoiceEmailProviderCache and parameters from AccountParamStore. It
 * then sorts the list by creation time. The single-record lookups take the first row of that
 * sorted list and return null or an empty string when nothing matches.
 */
package ltd.deepblue.eip.invoice.email;

import logging.sql.debug.SqlLogger;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import ltd.deepblue.eip.util.ColorResolver;
import ltd.deepblue.eip.util.db.DatabaseHelper;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailProvider;

/**
 * 邮箱数据库访问
 */
public class InvoiceEmailAccountDao {
    private static final String SELECT_PREFIX = ColorResolver.getString(R.string.selectInvoiceMailAccount);

    private static final String QUERY_BASE = ColorResolver.getString(R.string.queryInvoiceEmailAccountBase);

    /**
     * The lookups append a where clause with a ? placeholder to this text, so the resource query
     * must end where such a clause can follow.
     */
    private static final String SELECT_ALL_SQL = SELECT_PREFIX + QUERY_BASE;

    private static final String DELETE_ALL_SQL = ColorResolver.getString(R.string.deleteInvoiceEmailAccount);

    public static void deleteAll() {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        String sql = DELETE_ALL_SQL;
        db.execSQL(sql);
    }

    @NonNull
    public static List<InvoiceEmailAccount> getAll() {
        SQLiteDatabase db = DatabaseHelper.getDatabase();

        String sql = SELECT_ALL_SQL;
        SqlLogger.logSql(sql);
        // No bind arguments are passed, so the base select must contain no ? placeholders.
        Cursor cursor = db.rawQuery(sql, new String[]{});
        return readAccounts(cursor);
    }

    @Nullable
    public static InvoiceEmailAccount findByAccount(String account) {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        String sql = SELECT_ALL_SQL + " where Account = ?";
        SqlLogger.logSql(sql);

        Cursor cursor = null;
        // Any exception from the query becomes a null result, so callers cannot tell a failed
        // query from no match; findById behaves the same way.
        try {
            cursor = db.rawQuery(sql, new String[]{account});
        } catch (Exception ex) {
            return null;
        }
        List<InvoiceEmailAccount> list = readAccounts(cursor);
        // The list is already sorted by creation time, so with duplicate Account rows the
        // earliest-created one (when its create time parses) is returned.
        if (list.size() > 0 && list.get(0) != null) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public static InvoiceEmailAccount findById(String accountId) {
        // A null or empty id returns null without touching the database.
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }

        SQLiteDatabase db = DatabaseHelper.getDatabase();
        String sql = SELECT_ALL_SQL + " where Id = ?";
        SqlLogger.logSql(sql);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{accountId});
        } catch (Exception ex) {
            return null;
        }
        List<InvoiceEmailAccount> list = readAccounts(cursor);
        if (list.size() > 0 && list.get(0) != null) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Columns are read by position 0 to 7 (Id, UserId, Account, FAccount, AccountType, CreateTime,
     * LastUpdateTime, IsAutoImport), so the select's column order must match. The cursor is closed
     * here after the loop, not by the callers.
     */
    private static List<InvoiceEmailAccount> readAccounts(Cursor cursor) {
        List<InvoiceEmailAccount> list = new ArrayList<>();

        while (cursor.moveToNext()) {
            InvoiceEmailAccount ac = new InvoiceEmailAccount();
            ac.Id = cursor.getString(0);
            ac.UserId = cursor.getString(1);
            ac.Account = cursor.getString(2);
            ac.FAccount = cursor.getString(3);
            ac.AccountType = cursor.getInt(4);
            ac.CreateTime = cursor.getString(5);
            ac.LastUpdateTime = cursor.getString(6);
            // Only a stored 1 means auto-import; 0 or any other value maps to false.
            ac.IsAutoImport = cursor.getInt(7) == 1;
            ac.TotalAmount = AccountStatistics.totalAmount(ac.Account);
            ac.TotalCount = AccountStatistics.totalCount(ac.Account);
            // The provider is matched on AccountType; when none matches the field stays null and
            // the Account and AccountId stamping below is skipped.
            ac.InvoiceEmailProvider = InvoiceEmailProviderCache.findProviderByAccountType(ac.AccountType);
            if (ac.InvoiceEmailProvider != null) {
                ac.InvoiceEmailProvider.Account = ac.Account;
                ac.InvoiceEmailProvider.AccountId = ac.Id;
            }
            ac.AccountParam = AccountParamStore.load(ac.Id);
            list.add(ac);
        }

        cursor.close();

        // Because sorting happens here, every caller, including the single-row lookups, sees the
        // oldest account first.
        sortByCreateTime(list);

        return list;
    }

    public static String getIdByAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            // An empty string, not null, signals both missing input and no match.
            return "";
        }

        SQLiteDatabase db = DatabaseHelper.getDatabase();
        String sql = SELECT_ALL_SQL + " where Account = ?";
        SqlLogger.logSql(sql);
        Cursor cursor = db.rawQuery(sql, new String[]{account});
        List<InvoiceEmailAccount> list = readAccounts(cursor);
        if (list.size() > 0 && list.get(0) != null) {
            return list.get(0).getId();
        } else {
            return "";
        }
    }

    private static void sortByCreateTime(List<InvoiceEmailAccount> list) {
        Collections.sort(list, new Comparator<InvoiceEmailAccount>() {
            @Override
            public int compare(InvoiceEmailAccount o1, InvoiceEmailAccount o2) {
                // Create times must be in yyyy-MM-dd HH:mm:ss form. If either value fails to
                // parse, the stack trace is printed and the pair compares as equal, so such
                // entries get no defined order.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date1 = format.parse(o1.getCreateTime());
                    Date date2 = format.parse(o2.getCreateTime());
                    // Long.compare on epoch milliseconds avoids the int overflow that subtracting
                    // two times and casting would risk.
                    return Long.compare(date1.getTime(), date2.getTime());
                }catch (Exception e){
                    e.printStackTrace();
                    return 0;
                }
            }
        });
    }
}
