/*
 * Reads invoice titles from the local database and returns them as an Observable of
 * GetInvoiceTitlesResult. Subscribing runs one unfiltered query, and parseTitles maps each row by
 * position and moves default titles to the front. The list and its size are then emitted once
 * before the stream completes.
 */
package ltd.deepblue.eip.http.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.request.GetInvoiceTitlesRequest;
import ltd.deepblue.eip.http.response.GetInvoiceTitlesResult;
import ltd.deepblue.eip.http.response.InvoiceTitlesModel;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.db.DbHelper;
import ltd.deepblue.eip.utils.user.UserSession;

/**
 * 手机端本地数据查询
 */
public class InvoiceTitleDao {

    //region sql键类查询语句

    private static final String selectFieldsSql = ResourceUtils.getString(R.string.selectInvoiceTitleFiled);

    private static final String baseQuerySql = ResourceUtils.getString(R.string.queryInvoiceTitleBase);

    private static final String fullQuerySql = selectFieldsSql + baseQuerySql;

    //endregion

    public static Observable<GetInvoiceTitlesResult> getInvoiceTitles(GetInvoiceTitlesRequest request) {
        // The request argument is not read: every subscription returns all stored titles, with
        // TotalRecord equal to the list size, so no paging applies.
        return Observable.create(new ObservableOnSubscribe<GetInvoiceTitlesResult>() {
            @Override
            public void subscribe(final ObservableEmitter<GetInvoiceTitlesResult> emitter) {
                // An empty where with null args runs the base query unchanged.
                List<InvoiceTitleModel> models = queryTitles("", null);
                GetInvoiceTitlesResult result = new GetInvoiceTitlesResult();
                InvoiceTitlesModel invoiceTitles = new InvoiceTitlesModel();
                result.InvoiceTitles = invoiceTitles;
                invoiceTitles.setTotalRecord(models.size());
                invoiceTitles.setDataList(models);
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    /**
     * where is appended verbatim, so it must start with a space and its own keyword; args bind its
     * ? placeholders.
     */
    @NonNull
    private static List<InvoiceTitleModel> queryTitles(String where, String[] args) {
        SQLiteDatabase db = DbHelper.getDatabase();
        String sql = fullQuerySql + where;
        Logger.debug(sql);
        Cursor c = db.rawQuery(sql, args);
        return parseTitles(c);
    }

    @NonNull
    private static List<InvoiceTitleModel> parseTitles(Cursor c) {
        List<InvoiceTitleModel> entities = new ArrayList<>();
        // Columns are read by position, so the select resource must give these thirteen columns in
        // this order.
        while (c.moveToNext()) {
            InvoiceTitleModel entity = new InvoiceTitleModel();
            int i = 0;
            entity.Id = c.getString(i++);
            entity.Name = c.getString(i++);
            entity.UseType = c.getInt(i++);
            entity.TaxpayerCode = c.getString(i++);
            entity.BankName = c.getString(i++);
            entity.BankAccount = c.getString(i++);
            entity.MobilePhone = c.getString(i++);
            entity.TelPhone = c.getString(i++);
            entity.Address = c.getString(i++);
            entity.Barcode = c.getString(i++);
            // The stored barcode value is prefixed with the session's enterprise code to form
            // BarcodeImage.
            entity.BarcodeImage = UserSession.getInstance().getEnterpriseCode() + c.getString(i++);
            entity.ReceiveEmail = c.getString(i++);
            // Only a stored 1 marks the default title.
            entity.IsDefault = c.getShort(i++) == (short) 1;
            // the default title is placed first
            if (entity.IsDefault) {
                // Each default is inserted at index 0, so if several rows are flagged default, the
                // one read last ends up first.
                entities.add(0, entity);
            } else {
                entities.add(entity);
            }
        }
        // Closing here means callers hand over the cursor and must not reuse it.
        c.close();
        return entities;
    }

}
