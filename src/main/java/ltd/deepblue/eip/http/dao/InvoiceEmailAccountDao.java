/*
 * Loads invoice mailbox accounts from the local database and enriches each row while parsing it.
 * For every account row, parseAccounts makes further calls: InvoiceDao for that address's invoice
 * amount total and invoice count, InvoiceEmailProviderCache for the provider keyed by account
 * type, and AccountParamDao for its parameters. Every list returned is sorted by creation time,
 * oldest first, so the lookups by address or id return the earliest-created match.
 */
package ltd.deepblue.eip.http.dao;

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

import logging.Logger;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;
import ltd.deepblue.eip.invoice.email.InvoiceEmailProviderCache;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.db.DbHelper;

/**
 * 手机端本地数据查询
 */
public class InvoiceEmailAccountDao {

    //region sql

    private static final String selectAccountSql = ResourceUtils.getString(R.string.selectInvoiceMailAccount);

    private static final String baseQuerySql = ResourceUtils.getString(R.string.queryInvoiceEmailAccountBase);

    private static final String fullQuerySql = selectAccountSql + baseQuerySql;

    private static final String deleteSql = ResourceUtils.getString(R.string.deleteInvoiceEmailAccount);

    //endregion


    public static void deleteAll() {
        SQLiteDatabase db = DbHelper.getDatabase();
        db.execSQL(deleteSql);
    }

    @NonNull
    public static List<InvoiceEmailAccount> getAll() {
        SQLiteDatabase db = DbHelper.getDatabase();
        String sql = fullQuerySql;
        Logger.debug(sql);
        Cursor c = db.rawQuery(sql, new String[]{});
        return parseAccounts(c);
    }

    @Nullable
    public static InvoiceEmailAccount findByAccount(String account) {
        SQLiteDatabase db = DbHelper.getDatabase();
        // If rawQuery throws, the method returns null instead of propagating; no match also
        // returns null.
        String sql = fullQuerySql + " where Account = ?";
        Logger.debug(sql);
        Cursor c;
        try {
            c = db.rawQuery(sql, new String[]{account});
        } catch (Exception e) {
            return null;
        }
        List<InvoiceEmailAccount> infos = parseAccounts(c);
        if (infos.size() > 0 && infos.get(0) != null) {
            return infos.get(0);
        }
        return null;
    }

    public static InvoiceEmailAccount findById(String accountId) {
        // An empty or null id returns null before the database is touched.
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        SQLiteDatabase db = DbHelper.getDatabase();
        String sql = fullQuerySql + " where Id = ?";
        Logger.debug(sql);
        Cursor c;
        try {
            c = db.rawQuery(sql, new String[]{accountId});
        } catch (Exception e) {
            return null;
        }
        List<InvoiceEmailAccount> infos = parseAccounts(c);
        if (infos.size() > 0 && infos.get(0) != null) {
            return infos.get(0);
        }
        return null;
    }

    /**
     * Each row triggers three further DAO calls plus a cache lookup, so loading many accounts
     * costs more than the single select. Columns are read by position, so the select resource must
     * list these eight in this order; IsAutoImport is true only for 1.
     */
    private static List<InvoiceEmailAccount> parseAccounts(Cursor c) {
        List<InvoiceEmailAccount> accounts = new ArrayList<>();
        while (c.moveToNext()) {
            InvoiceEmailAccount account = new InvoiceEmailAccount();
            int i = 0;
            account.Id = c.getString(i++);
            account.UserId = c.getString(i++);
            account.Account = c.getString(i++);
            account.FAccount = c.getString(i++);
            account.AccountType = c.getInt(i++);
            account.CreateTime = c.getString(i++);
            account.LastUpdateTime = c.getString(i++);
            account.IsAutoImport = c.getInt(i++) == 1;
            account.TotalAmount = InvoiceDao.sumInvoiceAmount(account.Account);
            account.TotalCount = InvoiceDao.countInvoicesByEmail(account.Account);
            account.InvoiceEmailProvider = InvoiceEmailProviderCache.findProviderByAccountType(account.AccountType);
            // The provider is filled in only when the cache returns one for the account type;
            // otherwise InvoiceEmailProvider is null and callers must check for that.
            if (account.InvoiceEmailProvider != null) {
                // Stamps the returned provider with this row's address and id, so it points at
                // this account.
                account.InvoiceEmailProvider.Account = account.Account;
                account.InvoiceEmailProvider.AccountId = account.Id;
            }
            account.AccountParam = AccountParamDao.getByAccountId(account.Id);
            accounts.add(account);
        }
        c.close();
        sortByCreateTime(accounts);
        return accounts;
    }

    public static String getIdByAccount(String accountName) {
        // Returns an empty string, not null, both for an empty name and when no account matches;
        // unlike findByAccount, an exception from rawQuery here propagates to the caller.
        if (TextUtils.isEmpty(accountName)) {
            return "";
        }
        SQLiteDatabase db = DbHelper.getDatabase();
        String sql = fullQuerySql + " where Account = ?";
        Logger.debug(sql);
        List<InvoiceEmailAccount> accounts = parseAccounts(db.rawQuery(sql, new String[]{accountName}));
        if (accounts.size() > 0 && accounts.get(0) != null) {
            return accounts.get(0).getId();
        }
        return "";
    }

    private static void sortByCreateTime(List<InvoiceEmailAccount> accountList) {
        Collections.sort(accountList, new Comparator<InvoiceEmailAccount>() {
            @Override
            public int compare(InvoiceEmailAccount o1, InvoiceEmailAccount o2) {
                // Sorts in ascending order, so an earlier CreateTime in yyyy-MM-dd HH:mm:ss form
                // comes first.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try {
                    Date date1 = sdf.parse(o1.getCreateTime());
                    Date date2 = sdf.parse(o2.getCreateTime());

                    return Long.compare(date1.getTime(), date2.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });
    }
}
