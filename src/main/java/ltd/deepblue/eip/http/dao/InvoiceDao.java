/*
 * Reads invoices from the local SQLite database and turns cursor rows into InvoiceItemModel lists.
 * The lists are returned directly, reduced to counts or sums, or wrapped in RxJava Observables
 * that run the query on subscription and emit one GetInvoicesResponse before completing. The
 * common path works in three steps: a caller builds a fragment that starts with AND and ends with
 * ORDER BY, queryInvoices or a sibling appends it to a SELECT template taken from string
 * resources, and readInvoiceItems maps each row by column position. Many results are also stored
 * in UserSession under a page-name or mailbox key, and loaded invoices can be compared with the
 * cached invoice titles to set each model's differenceInvoiceTitle flag.
 */
package ltd.deepblue.eip.http.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import logging.Logger;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.config.ChargeTypeModel;
import ltd.deepblue.eip.http.model.invoice.HomeInvoiceTable;
import ltd.deepblue.eip.http.model.invoice.HotWordAndInvoiceSearch;
import ltd.deepblue.eip.http.model.invoice.InvoiceItem;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.model.invoice.InvoiceProductInfo;
import ltd.deepblue.eip.http.model.invoice.VehicleDetail;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.request.invoice.GetDeleteInvoicesRequest;
import ltd.deepblue.eip.http.request.invoice.GetInvoicesRequest;
import ltd.deepblue.eip.http.response.base.PageData;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesResponse;
import ltd.deepblue.eip.http.response.invoicetitle.GetInvoiceTitlesResponse;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceGroup;
import ltd.deepblue.eip.utils.DateUtils;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.PersonChargeTypeCache;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.StringUtil;
import ltd.deepblue.eip.utils.db.DbHelper;
import ltd.deepblue.eip.utils.db.DbTables;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;
import ltd.deepblue.eip.utils.user.UserSession;

import org.apache.commons.lang3.StringUtils;

/**
 * 发票本地数据库查询。
 */
public class InvoiceDao {

    /**
     * The shared SELECT column list. Both row readers take columns by position from queries that
     * start with this text, so moving or adding a column means shifting every ++i step after it.
     * All five templates are built in the static initializer, so ResourceUtils must already be
     * able to resolve strings when this class is first touched.
     */
    private static final String selectClause = ResourceUtils.getString(R.string.selectInvoiceFiled);
    /**
     * FROM part used by invoiceQuery and by queryGroupedInvoices, which puts its extra groupName
     * column between selectClause and this text.
     */
    private static final String baseFromClause = ResourceUtils.getString(R.string.queryInvoiceBase);
    /**
     * FROM part used only through recycleInvoiceQuery, which getDeleteInvoices reaches via
     * queryInvoiceList.
     */
    private static final String recycleFromClause = ResourceUtils.getString(R.string.queryInvoiceRecycleBase);
    /**
     * Template to which queryInvoices, queryInvoicesByEmail, queryInvoicesByResId and
     * getInvoiceMonth append fragments starting with AND. The template therefore has to end inside
     * a WHERE clause for the joined text to parse.
     */
    private static final String invoiceQuery = selectClause + baseFromClause;
    private static final String recycleInvoiceQuery = selectClause + recycleFromClause;

    /**
     * Builds the recycle-template query with only a broad keyword filter and a sort. No paging is
     * applied: every matching row is emitted, and the same list is stored in UserSession under
     * request.PageName.
     */
    public static Observable<GetInvoicesResponse> getDeleteInvoices(GetDeleteInvoicesRequest  request) {
        return Observable.create(new ObservableOnSubscribe<GetInvoicesResponse>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<GetInvoicesResponse> emitter) throws Exception {

                StringBuilder query = new StringBuilder();
                List<String> args = new ArrayList<>();
                GetInvoicesResponse response = new GetInvoicesResponse();
                PageData<InvoiceItemModel> pageData = new PageData<>();

                // KeywordType 0 selects the broad OR search over eight columns plus charge-type
                // names. An empty keyword appends nothing, leaving the ORDER BY as the whole
                // fragment.
                appendKeywordCondition(query, request.getKeyword(), 0, args);

                // Sort mode 0 is newest invoice date first. Any other value sorts ascending by
                // invoice and record date, while Id stays descending as the final tie-breaker in
                // both orders.
                if (request.getSortMode() == 0) {
                    query.append("ORDER BY Invoice.InvoiceDate DESC ,Invoice.RecordDate desc,Invoice.Id DESC");
                } else {
                    query.append("ORDER BY Invoice.InvoiceDate ASC , Invoice.RecordDate ASC,Invoice.Id DESC");
                }

                // The args array must line up with the ? placeholders in the order
                // appendKeywordCondition wrote them: eight copies of the pattern for type 0, or
                // none when the keyword is empty.
                List<InvoiceItemModel> invoices = queryInvoiceList(query.toString() , args.toArray(new String[0]));
                pageData.DataList = invoices;
                // TotalRecord is the full list size because the whole result is loaded at once.
                pageData.TotalRecord = invoices.size();
                response.Data = pageData;
                UserSession.getInstance().putInvoiceItems(request.PageName, invoices);

                emitter.onNext(response);
                emitter.onComplete();
            }
        });
    }

    /**
     * 获取发票
     */
    public static Observable<GetInvoicesResponse> getInvoices(GetInvoicesRequest request) {
        // The lambda reads the request only when someone subscribes, so changes made to the
        // request object after this call but before subscription still affect the query.
        return Observable.create(emitter -> emitInvoicesByRequest(request, emitter));
    }
    /**
     * Emits one object holding the hot-word list and the saved search history, both read on
     * subscription.
     */
    public static Observable<HotWordAndInvoiceSearch> getHotWordAndInvoiceSearch() {
        return Observable.create(new ObservableOnSubscribe<HotWordAndInvoiceSearch>() {
            @Override
            public void subscribe(ObservableEmitter<HotWordAndInvoiceSearch> emitter) throws Exception {
                HotWordAndInvoiceSearch hotWordAndInvoiceSearch = new HotWordAndInvoiceSearch();
                // These reads sit outside the try block. A database exception here escapes
                // subscribe, and Observable.create routes it to onError.
                hotWordAndInvoiceSearch.hotWord = getHotWords();
                hotWordAndInvoiceSearch.invoiceSearch = getSearchHistoryWords();
                try {
                    emitter.onNext(hotWordAndInvoiceSearch);
                } catch (Exception e) {
                    emitter.onError(e);
                    e.printStackTrace();
                }
                emitter.onComplete();
            }
        });
    }
    /**
     * mailAccount is pasted into the SQL as a raw condition after AND, not bound as a value, so it
     * must be a complete SQL predicate. Only the two dates are bound: dateMode is the lower bound
     * and today's formatted date the upper. Both ends of BETWEEN are inclusive, and the comparison
     * is done on the stored text. An empty dateMode returns 0 without touching the database.
     */
    public static int countInvoicesByDate(String dateMode, String mailAccount) {
        if (TextUtils.isEmpty(dateMode)) {
            return 0;
        }

        return queryInvoices("AND " + mailAccount + " AND (Invoice.RecordDate BETWEEN ? AND ?)",
                new String[]{dateMode, DateUtils.formatDate(new Date())}).size();
    }

    /**
     * Same count as countInvoicesByDate, with the account predicate taken from AppPreferences
     * instead of a parameter. An empty startDate returns 0.
     */
    public static int countAlipayInvoicesByDate(String startDate) {
        if (TextUtils.isEmpty(startDate)) {
            return 0;
        }

        return queryInvoices("AND " + AppPreferences.getInstance().getAccountFilter() + " AND (Invoice.RecordDate BETWEEN ? AND ?)",
                new String[]{startDate, DateUtils.formatDate(new Date())}).size();
    }

    /**
     * Loads every invoice that passes the preference account filter, newest record first. The list
     * is stored under the fixed key "AlipayInvoiceActivity" before being emitted.
     */
    private static void emitAlipayInvoices(ObservableEmitter<GetInvoicesResponse> emitter) throws Exception {
        GetInvoicesResponse response = new GetInvoicesResponse();
        List<InvoiceItemModel> alipayInvoices = queryInvoices("AND " + AppPreferences.getInstance().getAccountFilter() + " ORDER BY Invoice.RecordDate DESC,Invoice.InvoiceDate DESC,Invoice.Id DESC", new String[]{});
        PageData<InvoiceItemModel> pageData = new PageData<>();
        pageData.DataList = alipayInvoices;
        response.Data = pageData;
        UserSession.getInstance().putInvoiceItems("AlipayInvoiceActivity", alipayInvoices);
        emitter.onNext(response);
        emitter.onComplete();
    }

    /**
     * Adds a groupName column, the record date cut to year and month, between the select list and
     * the FROM text. It is added after the 87 positional columns so the reader can fetch it by
     * name. Rows are read with readInvoiceItemsWithGroup, which also runs title matching.
     */
    public static List<InvoiceItemModel> queryGroupedInvoices(String whereClause, String[] args) {
        SQLiteDatabase db = DbHelper.getDatabase();
        String sql = selectClause + ", strftime('%Y-%m',RecordDate) as groupName " + baseFromClause + whereClause;
        Logger.debug(sql);
        return readInvoiceItemsWithGroup(db.rawQuery(sql, args));
    }
    /**
     * Mirrors readInvoiceItems column for column up to index 83, then differs: index 84 is
     * skipped, FuelPrice and TicketPrice stay as raw strings, and FormatDate is filled from
     * groupName. The cursor is closed here, and the whole list goes through checkInvoiceTitles
     * before it is returned.
     */
    @SuppressLint("Range")
    @NonNull
    private static List<InvoiceItemModel> readInvoiceItemsWithGroup(Cursor cursor) {
        List<InvoiceItemModel> lists = new ArrayList<>();

        while (cursor.moveToNext()) {
            // i is the zero-based column index; every ++i moves to the next column, so the
            // assignment order must match the SELECT order exactly.
            int i = 0;
            InvoiceItemModel model = new InvoiceItemModel();
            model.Id = cursor.getString(i);
            model.Name = cursor.getString(++i);
            // Amount is read as a float and handed to setAmount; a NULL column reads as 0.
            model.setAmount(cursor.getFloat(++i));
            model.InvoiceCode = cursor.getString(++i);
            model.InvoiceNumber = cursor.getString(++i);
            model.InvoiceDate = cursor.getString(++i);
            model.InvoiceCheckCode = cursor.getString(++i);
            model.InvoiceCompany = cursor.getString(++i);
            model.TaxpayerCode = cursor.getString(++i);
            model.Contact = cursor.getString(++i);
            model.BankAccount = cursor.getString(++i);
            model.BuyerCompany = cursor.getString(++i);
            model.BuyerTaxCode = cursor.getString(++i);
            model.BuyerContact = cursor.getString(++i);
            model.BuyerBankAccount = cursor.getString(++i);
            // The price columns pass through double before becoming BigDecimal, so they carry
            // double precision, not the exact stored decimal text.
            model.TotalPrice = BigDecimal.valueOf(cursor.getDouble(++i));
            model.TotalTaxPrice = BigDecimal.valueOf(cursor.getDouble(++i));
            model.TotalTaxrate = cursor.getString(++i);
            model.BuyContent = cursor.getString(++i);
            model.Payee = cursor.getString(++i);
            model.Checker = cursor.getString(++i);
            model.Drawer = cursor.getString(++i);
            model.FileUrl = cursor.getString(++i);
            model.Picture = cursor.getString(++i);
            model.InvoicePurpose = cursor.getString(++i);
            model.InvoiceCategory = cursor.getString(++i);
            model.InvoiceType = cursor.getString(++i);
            model.InvoiceSource = cursor.getInt(++i);
            model.InvoiceProperty = cursor.getInt(++i);
            model.InvoiceCheckType = cursor.getString(++i);
            model.InvoiceValidate = cursor.getInt(++i);
            model.InvoiceCount = cursor.getString(++i);
            model.IsRepeat = cursor.getInt(++i) == 1;
            model.IsNew = cursor.getInt(++i) == 1;
            model.ThirdPartyType = cursor.getString(++i);
            model.RelationInvoiceId = cursor.getString(++i);
            model.InvoiceFolderId = cursor.getString(++i);
            model.Status = cursor.getInt(++i);
            model.DeleteType = cursor.getInt(++i);
            model.RecordDate = cursor.getString(++i);
            model.LastUpdatedDate = cursor.getString(++i);
            model.InvoiceKind = cursor.getString(++i);
            model.InvoiceCategoryType = cursor.getString(++i);
            model.ProjectId = cursor.getString(++i);
            model.EnterpriseId = cursor.getString(++i);
            model.InvoiceTypeName = cursor.getString(++i);
            model.InvoiceTypeParentId = cursor.getString(++i);
            model.DisplayColor = cursor.getString(++i);
            ++i; // 第48列不读取
            model.IsCompliance = cursor.getInt(++i) == 1;
            model.InvoiceCategoryCode = cursor.getString(++i);
            // Columns 51 and 52 hold JSON text, decoded with Gson into a VehicleDetail object and
            // a list of InvoiceProductInfo.
            model.VehicleDetail = GsonUtils.fromJson(cursor.getString(++i), VehicleDetail.class);
            model.InvoiceProducts = GsonUtils.fromJsonList(cursor.getString(++i), InvoiceProductInfo.class);
            //火车票字段
            model.TrainNumber = cursor.getString(++i);
            model.TrainDeparture = cursor.getString(++i);
            model.TrainDestination = cursor.getString(++i);
            model.TrainUserName = cursor.getString(++i);
            model.TrainCode = cursor.getString(++i);
            model.DisableEditAmount = cursor.getInt(++i) == 1;
            model.DisableEditInvoiceCode = cursor.getInt(++i) == 1;
            model.DisableEditInvoiceNumber = cursor.getInt(++i) == 1;
            model.DisableEditInvoiceDate = cursor.getInt(++i) == 1;
            //EMail 扩展字段
            model.EmailFromAddr = cursor.getString(++i);
            model.EmailFromName = cursor.getString(++i);
            model.EmailSubject = cursor.getString(++i);
            model.EmailIcon = cursor.getString(++i);
            model.EmailSendTime = cursor.getString(++i);
            model.EmailToAddr = cursor.getString(++i);
            model.EmailToName = cursor.getString(++i);
            model.HadPrint = cursor.getInt(++i) == 1;
            model.ShareStatus = cursor.getInt(++i);
            model.InvoiceShareId = cursor.getString(++i);
            model.UserName = cursor.getString(++i);
            model.PrintingSerial = cursor.getString(++i);
            model.Taxrate = BigDecimal.valueOf(cursor.getDouble(++i));
            model.Departure = cursor.getString(++i);
            model.Destination = cursor.getString(++i);
            ++i; // 第77列不读取
            // Here the fuel and ticket prices are kept as the stored strings. readInvoiceItems
            // instead converts them through double, which gives "0.0" for a NULL column.
            model.FuelPrice = cursor.getString(++i);
            model.TicketPrice = cursor.getString(++i);
            //发票是否存在原图
            model.HasPicture = cursor.getInt(++i) == 1;
            model.HasPdf = cursor.getInt(++i) == 1;
            model.ValidateCode = cursor.getInt(++i);
            model.ValidateMessage = cursor.getString(++i);
            // Index 84 is the column readInvoiceItems reads as PersonChargeType. Models from this
            // path therefore get neither PersonChargeType nor PersonChargeTypeName.
            ++i; // 第84列不读取
            model.PaymentStatus = cursor.getInt(++i);
            model.InvoiceFileIdentity = cursor.getInt(++i);
            // getColumnIndex looks groupName up by its alias, so this read does not depend on the
            // positional counter above.
            model.FormatDate = DateUtils.formatGroupDate(cursor.getString(cursor.getColumnIndex("groupName")));

            lists.add(model);
        }
        cursor.close();
        // Title matching runs on every grouped load. emitInvoicesByRequest runs it only when the
        // request asks for it.
        checkInvoiceTitles(lists);
        return lists;
    }

    /**
     * condition is pasted after AND as raw SQL with no bound arguments, so callers must pass a
     * complete predicate. Rows are sorted by record day, then invoice date, then Id, all
     * descending, and the list is stored under pageName before it is emitted.
     */
    private static void emitInvoicesByCondition(String condition, String pageName, ObservableEmitter<GetInvoicesResponse> emitter) throws Exception {
        GetInvoicesResponse getInvoicesResponse = new GetInvoicesResponse();
        // strftime('%Y-%m-%d') drops the time of day, so records from the same day tie on the
        // first key and are then ordered by invoice date.
        List<InvoiceItemModel> invoiceItemList = queryInvoices("AND " + condition + " ORDER BY strftime('%Y-%m-%d',Invoice.RecordDate) DESC,Invoice.InvoiceDate DESC,Invoice.Id DESC", new String[]{});
        PageData<InvoiceItemModel> pageData = new PageData<>();
        pageData.DataList = invoiceItemList;
        getInvoicesResponse.Data = pageData;
        UserSession.getInstance().putInvoiceItems(pageName, invoiceItemList);
        emitter.onNext(getInvoicesResponse);
        emitter.onComplete();
    }

    /**
     * Deferred wrapper: the account-filter query runs each time a subscriber subscribes.
     */
    public static Observable<GetInvoicesResponse> getAlipayInvoices() {
        return Observable.create(emitter -> emitAlipayInvoices(emitter));
    }

    /**
     * Deferred wrapper around emitInvoicesByCondition; condition and pageName are captured as
     * given.
     */
    public static Observable<GetInvoicesResponse> getInvoicesByCondition(String condition, String pageName) {
        return Observable.create(emitter -> emitInvoicesByCondition(condition, pageName, emitter));
    }

    /**
     * Emits the current user's mailbox invoices: source '7' rows whose recipient equals the user's
     * InvoiceEmail or is NULL, newest send time first. The list is stored under "EipMailActivity".
     */
    public static Observable<GetInvoicesResponse> getEmailInvoices() {
        return Observable.create(new ObservableOnSubscribe<GetInvoicesResponse>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<GetInvoicesResponse> emitter) throws Exception {
                GetInvoicesResponse getInvoicesResponse = new GetInvoicesResponse();
                // Appending "" makes the bound argument a String. When InvoiceEmail is null, Java
                // string concatenation binds the literal text "null".
                List<InvoiceItemModel> invoiceItems = queryInvoices("And Invoice.InvoiceSource = '7' AND (Invoice.EmailToAddr = ?  OR Invoice.EmailToAddr IS NULL) ORDER BY Invoice.EmailSendTime DESC,Invoice.InvoiceDate DESC,Invoice.Id DESC", new String[]{UserSession.getInstance().getUserInfo().InvoiceEmail + ""});
                PageData<InvoiceItemModel> pageData = new PageData<>();
                pageData.DataList = invoiceItems;
                getInvoicesResponse.Data = pageData;
                UserSession.getInstance().putInvoiceItems("EipMailActivity", invoiceItems);
                emitter.onNext(getInvoicesResponse);
                emitter.onComplete();
            }
        });
    }

    /**
     * Loads source '12' invoices, newest record first, through the grouped reader so each model
     * carries a formatted record month. pageName is used only as the UserSession key.
     */
    private static void emitInvoicesByPage(String pageName, ObservableEmitter<GetInvoicesResponse> emitter) throws Exception {
        GetInvoicesResponse getInvoicesResponse = new GetInvoicesResponse();
        String whereClause = "AND Invoice.InvoiceSource = '12'  ORDER BY Invoice.RecordDate DESC,Invoice.Id DESC";
        //按记录月份分组
        List<InvoiceItemModel> invoiceItems = queryGroupedInvoices(whereClause, new String[]{});
        PageData<InvoiceItemModel> pageData = new PageData<>();
        pageData.DataList = invoiceItems;
        getInvoicesResponse.Data = pageData;
        UserSession.getInstance().putInvoiceItems(pageName, invoiceItems);
        emitter.onNext(getInvoicesResponse);
        emitter.onComplete();
    }

    /**
     * Deferred wrapper around emitInvoicesByPage; the query runs on subscription.
     */
    public static Observable<GetInvoicesResponse> getInvoicesByFolder(String pageName) {
        return Observable.create(emitter -> emitInvoicesByPage(pageName, emitter));
    }

    /**
     * Returns null, not an empty list, when idList is null or empty. Otherwise one placeholder is
     * generated per id, so the ids are bound as values. Results come oldest invoice date first.
     */
    public static List<InvoiceItemModel> queryInvoicesByIds(List<String> idList) {
        if (idList == null) {
            return null;
        }
        if (idList.size() == 0) {
            return null;
        }
        // Builds the IN list. For three ids the loop gives "(?,?,?," and dropping the last
        // character gives "(?,?,?)".
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (int i = 0; i < idList.size(); i++) {
            builder.append("?,");
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append(")");
        return queryInvoices("AND Invoice.Id in " + builder.toString()
                + " ORDER BY Invoice.InvoiceDate ASC , Invoice.RecordDate ASC,Invoice.Id DESC", idList.toArray(new String[0]));
    }

    /**
     * 根据邮箱地址查询发票数量
     */
    @NonNull
    public static int countInvoicesByEmail(String EmailAddr) {
        // Counts by running the full query, so this call also stores the list in UserSession under
        // the address.
        return queryInvoicesByEmail(EmailAddr).size();
    }

    /**
     * 根据邮箱地址查询发票
     */
    @NonNull
    public static List<InvoiceItemModel> queryInvoicesByEmail(String EmailAddr) {
        // Matches only rows whose recipient equals EmailAddr exactly. Unlike the current-user
        // mailbox query, it neither requires source '7' nor includes NULL recipients.
        SQLiteDatabase database = DbHelper.getDatabase();
        String sql = invoiceQuery + " AND Invoice.EmailToAddr = ? ORDER BY Invoice.EmailSendTime desc,Invoice.InvoiceDate desc,Invoice.Id desc";
        Logger.debug(sql);
        List<InvoiceItemModel> invoices = readInvoiceItems(database.rawQuery(sql, new String[]{EmailAddr}));
        // The mailbox address itself is the UserSession key for this list.
        UserSession.getInstance().putInvoiceItems(EmailAddr, invoices);
        return invoices;
    }

    /**
     * Runs the resource query queryInvoicesByMailAccount with the address as its single bound
     * argument. Each row becomes an InvoiceGroup from three positional columns: total amount,
     * count and group date.
     */
    @NonNull
    public static List<InvoiceGroup> queryMailAccountGroups(String EmailAddr) {
        SQLiteDatabase database = DbHelper.getDatabase();
        List<InvoiceGroup> lists = new ArrayList<>();
        String sql = ResourceUtils.getString(R.string.queryInvoicesByMailAccount);
        Logger.debug(sql);
        BigDecimal totalAmount = BigDecimal.valueOf(0);
        Cursor cursor = database.rawQuery(sql, new String[]{EmailAddr});
        while (cursor.moveToNext()) {
            InvoiceGroup group = new InvoiceGroup();
            // totalAmount stays zero, so each group's amount is just column 0 parsed as a decimal.
            // A NULL value there makes the BigDecimal constructor throw.
            group.totalAmount = totalAmount.add(new BigDecimal(cursor.getString(0)));
            group.totalCount = cursor.getString(1);
            group.groupDate = cursor.getString(2);
            lists.add(group);
        }
        cursor.close();
        return lists;
    }

    /**
     * Central query for the active-invoice template. whereClause is appended unchanged after the
     * template, so it must start with AND or ORDER BY and carry exactly as many ? placeholders as
     * args has entries.
     */
    @NonNull
    public static List<InvoiceItemModel> queryInvoices(String whereClause, String[] args) {
        SQLiteDatabase db = DbHelper.getDatabase();
        String sql = invoiceQuery + whereClause;
        Logger.debug(sql);
        return readInvoiceItems(db.rawQuery(sql, args));
    }

    /**
     * Same as queryInvoices but against the recycle template; only getDeleteInvoices calls it.
     */
    private static List<InvoiceItemModel> queryInvoiceList(String whereClause, String[] args) {
        SQLiteDatabase db = DbHelper.getDatabase();
        String sql = recycleInvoiceQuery + whereClause;
        Logger.debug(sql);
        return readInvoiceItems(db.rawQuery(sql, args));
    }
    /**
     * The filter text comes from a string resource, so the resource string must begin with AND or
     * ORDER BY and its placeholders must match args.
     */
    @NonNull
    public static List<InvoiceItemModel> queryInvoicesByResId(@StringRes int whereResId, String[] args) {
        String sql = invoiceQuery + ResourceUtils.getString(whereResId);
        Cursor cursor = DbHelper.getDatabase().rawQuery(sql, args);
        List<InvoiceItemModel> invoices = readInvoiceItems(cursor);
        cursor.close();
        return invoices;
    }
    /**
     * Sums the amounts of one mailbox. An empty user InvoiceEmail, or one equal to email, selects
     * the user's own source '7' query, which also takes NULL recipients. Any other address selects
     * queryInvoicesByEmail.
     */
    @NonNull
    public static BigDecimal sumInvoiceAmount(String email) {
        List<InvoiceItemModel> invoices;
        if (TextUtils.isEmpty(UserSession.getInstance().getUserInfo().InvoiceEmail)
                || UserSession.getInstance().getUserInfo().InvoiceEmail.equals(email)) {
            invoices = InvoiceDao.queryInvoices("And Invoice.InvoiceSource = '7' AND (Invoice.EmailToAddr = ?  OR Invoice.EmailToAddr IS NULL) ORDER BY Invoice.EmailSendTime DESC,Invoice.InvoiceDate DESC,Invoice.Id DESC", new String[]{UserSession.getInstance().getUserInfo().InvoiceEmail + ""});
        } else {
            invoices = queryInvoicesByEmail(email);
        }
        BigDecimal amount = BigDecimal.valueOf(0);
        for (int i = 0; i < invoices.size(); i++) {
            InvoiceItemModel model = invoices.get(i);
            try {
                // getAmount is wrapped in a new BigDecimal for each item and added to the running
                // total.
                amount = amount.add(new BigDecimal(model.getAmount()));
            } catch (Exception e) {
                e.printStackTrace();
                // A failure on one item resets the total to zero, and later items are still added.
                // For amounts 5, a failing one, then 3, the result is 3.
                amount = BigDecimal.valueOf(0);
            }
        }
        return amount;
    }

    /**
     * Builds one filtered and sorted query from the request. Each block appends an SQL fragment
     * and, for any bound value, adds it to args in the same order as its placeholder. The ORDER BY
     * must come last, so every filter block stays above the sort block. The result is optionally
     * matched against invoice titles, stored under PageName when that is non-null, and emitted
     * once.
     */
    private static void emitInvoicesByRequest(GetInvoicesRequest request, ObservableEmitter<GetInvoicesResponse> emitter) throws Exception {

        StringBuilder query = new StringBuilder();
        List<String> args = new ArrayList<>();
        GetInvoicesResponse response = new GetInvoicesResponse();
        PageData<InvoiceItemModel> pageData = new PageData<>();

        // "nofolder" keeps invoices without a folder and "All" adds no filter. Any other non-empty
        // type filters by folder id, but only when an id is present.
        if (!TextUtils.isEmpty(request.InvoiceFolderType)) {
            switch (request.InvoiceFolderType) {
                case "nofolder":
                    query.append("And Invoice.InvoiceFolderId IS NULL ");
                    break;
                case "All":
                    break;
                default:
                    if (!TextUtils.isEmpty(request.getInvoiceFolderId())) {
                        query.append("And Invoice.InvoiceFolderId = ? ");
                        args.add(request.getInvoiceFolderId());
                    }
                    break;
            }
        }

        // Keyword matching follows KeywordType: 0 searches many columns, 1 to 4 search one column
        // each, and other values add nothing.
        if (!TextUtils.isEmpty(request.getKeyword())) {
            appendKeywordCondition(query, request.getKeyword(), request.KeywordType, args);
        }

        // Date presets are computed by SQLite from 'now', which is UTC unless 'localtime' is
        // given. Text not listed here adds no record-date filter.
        if (!TextUtils.isEmpty(request.getDateMode())) {
            switch (request.getDateMode()) {
                case "本月":
                    // This month: from one second after the first moment of the month to one
                    // second before the next month starts.
                    query.append(" AND Invoice.RecordDate BETWEEN datetime('now', 'start of month', '+1 second') AND datetime('now', 'start of month', '+1 month', '-1 second')");
                    break;
                case "上月":
                    query.append(" AND Invoice.RecordDate BETWEEN datetime('now', 'start of month', '-1 month') AND datetime('now', 'start of month', '-1 second')");
                    break;
                case "本周":
                    // Week from Sunday to Saturday. On a Wednesday, %w is 3, so '-3 day' gives
                    // Sunday and date() cuts it to midnight. For the end, '3 day' counts as 3 in
                    // the subtraction, 6-3 gives '3 day' to Saturday, '1 day' moves to Sunday, and
                    // '-1 second' lands on Saturday 23:59:59.
                    query.append(" AND Invoice.RecordDate BETWEEN datetime(date(datetime('now', strftime('-%w day', 'now') ) ), '+1 second') AND datetime(date(datetime('now', (6 - strftime('%w day', 'now') ) || ' day', '1 day') ), '-1 second') ");
                    break;
                case "本季":
                    // Current quarter. For month 5, (5+2)/3 is 2 in integer math. The start is the
                    // start of the year plus (2-1)*3 = 3 months, so April 1. The end is plus 2*3 =
                    // 6 months less one second, so the end of June.
                    query.append(" AND Invoice.RecordDate BETWEEN datetime('now','start of year',(((strftime('%m', 'now') +2)/3-1)*3)||' month') AND datetime('now','start of year',(((strftime('%m', 'now') +2)/3)*3)||' month','-1 second')");
                    break;
                case "上季":
                    // Previous quarter, one quarter earlier than the formula above. In month 5 it
                    // spans January through March. In month 1 it gives -3 months and 0 months from
                    // the year start, which is October through December of the year before.
                    query.append(" AND Invoice.RecordDate BETWEEN datetime('now','start of year',(((strftime('%m', 'now') +2)/3-2)*3)||' month')AND datetime('now','start of year',(((strftime('%m', 'now') +2)/3-1)*3)||' month','-1 second')");
                    break;
                case "今年":
                    // This year: its upper bound is the current local time, unlike the other
                    // presets, which use UTC boundaries.
                    query.append(" AND Invoice.RecordDate BETWEEN datetime('now', 'start of year')  AND datetime('now','localtime')");
                    break;
                case "去年":
                    // Last year: from the start of the previous year to one second before the
                    // current year starts.
                    query.append(" AND Invoice.RecordDate BETWEEN  datetime('now', 'start of year','-1 year')  AND datetime('now', 'start of year','-1 second') ");
                    break;
                default:
                    break;
            }
        }

        //开票日期 start 与 end
        if (!TextUtils.isEmpty(request.getStartDate()) && !TextUtils.isEmpty(request.getEndDate())) {
            // Both bounds are bound values compared with the stored InvoiceDate text. When only
            // one bound is given, an open-ended comparison is used instead.
            query.append("  AND (Invoice.InvoiceDate Between ? And ?)");
            args.add(request.getStartDate());
            args.add(request.getEndDate());

        } else if (!TextUtils.isEmpty(request.getStartDate()) && TextUtils.isEmpty(request.getEndDate())) {
            query.append("  AND (Invoice.InvoiceDate >= ?)");
            args.add(request.getStartDate());
        } else if (TextUtils.isEmpty(request.getStartDate()) && !TextUtils.isEmpty(request.getEndDate())) {
            query.append("  AND (Invoice.InvoiceDate <= ?)");
            args.add(request.getEndDate());
        }

        //记录时间 start 与 end
        if (!TextUtils.isEmpty(request.getRecordStartDate()) && !TextUtils.isEmpty(request.getRecordEndDate())) {
            // Record dates are cut to year-month-day before comparing, so an end bound in that
            // form includes the whole of that day.
            query.append("  AND (strftime('%Y-%m-%d',Invoice.RecordDate) Between ? And ?)");
            args.add(request.getRecordStartDate());
            args.add(request.getRecordEndDate());

        } else if (!TextUtils.isEmpty(request.getRecordStartDate()) && TextUtils.isEmpty(request.getRecordEndDate())) {
            query.append("  AND (strftime('%Y-%m-%d',Invoice.RecordDate) >= ?)");
            args.add(request.getRecordStartDate());
        } else if (TextUtils.isEmpty(request.getRecordStartDate()) && !TextUtils.isEmpty(request.getRecordEndDate())) {
            query.append("  AND (strftime('%Y-%m-%d',Invoice.RecordDate) <= ?)");
            args.add(request.getRecordEndDate());
        }

        // Status 0 to 3 keeps exactly that status; any other value adds no status filter.
        switch (request.getInvoiceStatus()) {
            case 0:
                query.append("AND Invoice.Status IN ").append("(0)");
                break;
            case 1:
                query.append("AND Invoice.Status IN ").append("(1)");
                break;
            case 2:
                query.append("AND Invoice.Status IN ").append("(2)");
                break;
            case 3:
                query.append("AND Invoice.Status IN ").append("(3)");
                break;
            default:
                break;
        }
        // getHadPrint must not be null, since a switch on a null String throws
        // NullPointerException. Values other than "0" and "1" add no filter.
        switch (request.getHadPrint()) {
            case "0":
                //从未打印
                query.append("AND Invoice.HadPrint = 0 ");
                break;
            case "1":
                //已打印
                query.append("AND Invoice.HadPrint = 1 ");
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(request.getInvoiceProperty())) {
            switch (request.getInvoiceProperty()) {
                case "1":
                case "2":
                    // Only "1" or "2" reach String.format, so the text placed in the IN list is
                    // always one of those two digits.
                    query.append(String.format("AND Invoice.InvoiceProperty IN (%s)", request.getInvoiceProperty()));
                    break;
                default:
                    break;
            }
        }

        // "0" means no type filter, "-1" keeps invoices with no charge type, and any other value
        // is bound as the parent id of the joined ContentType row.
        if (!TextUtils.isEmpty(request.getInvoiceTypeByCategory())) {
            switch (request.getInvoiceTypeByCategory()) {
                case "0":
                    break;
                case "-1":
                    query.append("AND Invoice.InvoiceType  = -1  ");
                    break;
                default:
                    query.append("AND ContentType.ParentId = ?");
                    args.add(request.getInvoiceTypeByCategory());
                    break;
            }
        }

        switch (request.getInvoiceCategory()) {
            case 1:
                // Category 1 keeps rows whose category text contains 电子发票 or is NULL; category 2
                // keeps code '10'; other values add nothing.
                query.append("AND (Invoice.InvoiceCategoryType LIKE '%电子发票%' or Invoice.InvoiceCategoryType is null)");
                break;
            case 2:
                query.append("AND Invoice.InvoiceCategoryCode = '10'");
                break;
            default:
                        break;
        }
        // Purpose 1 keeps invoices with a non-empty purpose, 2 keeps those with a NULL purpose,
        // and other values add nothing.
        switch (request.getInvoicePurpose()) {
            case 1:
                query.append("AND  Invoice.InvoicePurpose IS NOT NULL And Invoice.InvoicePurpose !=''  ");
                break;
            case 2:
                query.append("AND Invoice.InvoicePurpose IS NULL ");
                break;
            default:
                break;
        }
        // A zero or null maximum means no upper bound. toPlainString keeps the SQL number free of
        // exponent form: a max of 1E+3 is written as 1000.
        if(request.getMaxAmount() != null &&  request.getMaxAmount().compareTo(BigDecimal.ZERO) != 0) {
            query.append(" AND Invoice.Amount <= ").append(request.getMaxAmount().toPlainString());
        }

        // The minimum is applied whenever it is non-null, so a zero minimum still adds "Amount >=
        // 0", which drops negative amounts.
        if(request.getMinAmount() != null) {
            query.append(" AND Invoice.Amount >= ").append(request.getMinAmount().toPlainString()).append(" ");
        }
        // Only the two exact kind texts add a filter; any other kind is ignored.
        if (!TextUtils.isEmpty(request.getInvoiceKind())) {
            String invoiceKind = request.getInvoiceKind();
            switch (invoiceKind) {
                case "专用发票":
                    query.append("AND Invoice.InvoiceKind  == '专用发票' ");
                    break;
                case "非专用发票":
                    query.append("AND Invoice.InvoiceKind  == '非专用发票' ");
                    break;
                default:
                    break;
            }
        }

        // Sort 0 puts the newest record date first, 1 the newest invoice date first, and any other
        // value sorts everything ascending.
        if (request.getSortMode() == 0) {
            query.append(" ORDER BY Invoice.RecordDate DESC,Invoice.InvoiceDate DESC, Invoice.Id DESC ");
        } else if (request.getSortMode() == 1) {
            query.append(" ORDER BY Invoice.InvoiceDate DESC,Invoice.RecordDate DESC, Invoice.Id DESC ");
        } else {
            query.append(" ORDER BY Invoice.RecordDate ASC,Invoice.InvoiceDate ASC,Invoice.Id ASC ");
        }
        long currentTimeMillis = System.currentTimeMillis();
        List<InvoiceItemModel> invoices;
        // The folder type "noInvoiceMail" skips the database and yields an empty list. Both other
        // branches run the same query.
        if (TextUtils.isEmpty(request.InvoiceFolderType)) {
            invoices = queryInvoices(query.toString(), args.toArray(new String[0]));
        } else if (request.InvoiceFolderType.equals("noInvoiceMail")) {
            invoices = new ArrayList<>();
        } else {
            invoices = queryInvoices(query.toString(), args.toArray(new String[0]));
        }
        Logger.debug("getInvoice","getInvoice 耗时 = "+(System.currentTimeMillis() - currentTimeMillis));
        currentTimeMillis = System.currentTimeMillis();

        // Title matching is optional here because checkInvoiceTitles reads the title cache and
        // then runs the matchers once per invoice.
        if(request.checkInvoiceTitleInfo) {
            checkInvoiceTitles(invoices);
        }
        Logger.debug("getInvoice","setCheckInvoiceTitleInfo 耗时 = "+(System.currentTimeMillis() - currentTimeMillis));

        pageData.DataList = invoices;
        pageData.TotalRecord = invoices.size();
        response.Data = pageData;
        // A null PageName skips storing the list in UserSession; the response is emitted either
        // way.
        if (request.PageName != null) {
            UserSession.getInstance().putInvoiceItems(request.PageName, invoices);
        }
        emitter.onNext(response);
        emitter.onComplete();
    }

    /**
     * Loads enterprise and person titles from the JSON cached under "InvoiceTitleActivity" and
     * matches every invoice against them, changing each model's differenceInvoiceTitle in place.
     * Null or empty input returns at once. A missing or unparsable cache leaves both lists empty,
     * so no invoice is matched.
     */
    public static void checkInvoiceTitles(List<InvoiceItemModel> invoices) {
        if (invoices == null || invoices.isEmpty()) {
            return;
        }
        List<InvoiceTitleModel> enterpriseTitles = new ArrayList<>();
        List<InvoiceTitleModel> personTitles = new ArrayList<>();
        String json = CacheDao.getCache("InvoiceTitleActivity");
        if (json != null && !TextUtils.isEmpty(json)) {
            GetInvoiceTitlesResponse response = GsonUtils.fromJson(json, GetInvoiceTitlesResponse.class);
            if (response != null) {
                // Either list from the parsed response may be null; matchInvoiceTitles checks for
                // null before using them.
                enterpriseTitles = response.EnterpriseTitles;
                personTitles = response.PersonTitles;
            }
        }

        for (InvoiceItemModel invoice : invoices) {
            matchInvoiceTitles(invoice, enterpriseTitles, personTitles);
        }
    }

    /**
     * Tries up to four candidate sets in order: enterprise titles with the same tax code,
     * enterprise titles with the same buyer name, then the same two tests on person titles. Each
     * later step runs only while there is still no match and the invoice has not been marked as
     * differing. A title found by tax code whose other details conflict therefore stops the
     * name-based fallbacks.
     */
    public static void matchInvoiceTitles(InvoiceItemModel invoice, List<InvoiceTitleModel> enterpriseTitles, List<InvoiceTitleModel> personTitles) {
        long currentTimeMillis = System.currentTimeMillis();
        // The stream filters need API 24. On older devices nothing here runs and the invoice's
        // flag keeps whatever value it had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            boolean match = false;
            if (enterpriseTitles != null && enterpriseTitles.size() > 0) {
                List<InvoiceTitleModel> filter = enterpriseTitles.stream().filter((InvoiceTitleModel it) -> matchTaxpayerCode(invoice, it)).collect(Collectors.toList());
                match = matchInvoiceTitle(invoice, filter );
                if (!match && !invoice.differenceInvoiceTitle) {
                    List<InvoiceTitleModel> filter2 = enterpriseTitles.stream().filter((InvoiceTitleModel it) -> matchBuyerCompany(invoice, it)).collect(Collectors.toList());
                    match = matchInvoiceTitle(invoice,filter2);
                }
            }
            if (!match && !invoice.differenceInvoiceTitle && personTitles != null && personTitles.size() > 0) {
                List<InvoiceTitleModel> filter3 = personTitles.stream().filter((InvoiceTitleModel it) -> matchPersonTaxpayerCode(invoice, it)).collect(Collectors.toList());
                match = matchInvoiceTitle(invoice, filter3);
                if (!match && !invoice.differenceInvoiceTitle) {
                    List<InvoiceTitleModel> filter4 = personTitles.stream().filter((InvoiceTitleModel it) -> matchPersonBuyerCompany(invoice, it)).collect(Collectors.toList());
                    // The result of this last step is not kept; its effect is the flag that
                    // matchInvoiceTitle sets on the invoice.
                    matchInvoiceTitle(invoice,filter4);
                }
            }
        }
        Logger.debug("getInvoice","invoiceListForeach 耗时 = "+(System.currentTimeMillis() - currentTimeMillis));
    }

    /**
     * Compares the raw tax codes without normalizing, and needs both to be non-empty.
     */
    private static boolean matchTaxpayerCode(InvoiceItemModel invoice, InvoiceTitleModel it) {
        return (!TextUtils.isEmpty(it.getTaxpayerCode()) && !TextUtils.isEmpty(invoice.getBuyerTaxCode())
                && it.getTaxpayerCode().equals(invoice.getBuyerTaxCode()));
    }

    /**
     * Compares names after StringUtil.normalize on both sides; no emptiness check is made here.
     */
    private static boolean matchBuyerCompany(InvoiceItemModel invoice, InvoiceTitleModel model) {
        return StringUtil.normalize(model.getName()).equals(StringUtil.normalize(invoice.BuyerCompany)) ;
    }

    /**
     * Same test as matchTaxpayerCode, used as the filter for person titles.
     */
    private static boolean matchPersonTaxpayerCode(InvoiceItemModel invoice, InvoiceTitleModel it) {
        return !TextUtils.isEmpty(it.getTaxpayerCode()) && !TextUtils.isEmpty(invoice.getBuyerTaxCode())
                && it.getTaxpayerCode().equals(invoice.getBuyerTaxCode());
    }

    /**
     * Same test as matchBuyerCompany, used as the filter for person titles.
     */
    private static boolean matchPersonBuyerCompany(InvoiceItemModel invoice, InvoiceTitleModel titleModel) {
        return StringUtil.normalize(titleModel.getName()).equals(StringUtil.normalize(invoice.BuyerCompany));
    }

    /**
     * Walks the candidate titles and returns true at the first one that passes. The buyer name
     * must match to set isMatch; each later check that both sides fill in can only keep a match or
     * cancel it. Every mismatch sets differenceInvoiceTitle to true, so after a full loop with no
     * match the flag reflects the last title checked.
     */
    public static boolean matchInvoiceTitle(InvoiceItemModel invoice, List<InvoiceTitleModel> enterpriseTitles) {
        boolean isMatch = false;
        if(enterpriseTitles.size() == 0) {
            return false;
        }
        for (InvoiceTitleModel entTitle : enterpriseTitles) {
            //匹配购买名称
            if (StringUtils.isNotEmpty(entTitle.Name) && StringUtils.isNotEmpty(invoice.BuyerCompany)) {
                if (StringUtil.normalize(entTitle.Name).equals(StringUtil.normalize(invoice.BuyerCompany))) {
                    invoice.differenceInvoiceTitle = false;
                    isMatch = true;
                } else {
                    isMatch = false;
                    invoice.differenceInvoiceTitle = true;
                }
            }

            // 匹配纳税人识别号
            if (StringUtils.isNotEmpty(entTitle.TaxpayerCode) && StringUtils.isNotEmpty(invoice.BuyerTaxCode)) {
                // A matching tax code only confirms an earlier name match. A differing one cancels
                // it: same name and different tax code gives false, with the invoice marked as
                // differing.
                if (StringUtil.normalize(entTitle.TaxpayerCode).equals(StringUtil.normalize(invoice.BuyerTaxCode))) {
                    if (isMatch) {
                        invoice.differenceInvoiceTitle = false;
                        isMatch = true;
                    }
                } else {
                    invoice.differenceInvoiceTitle = true;
                    isMatch = false;
                }
            }
            // The address, phone and bank checks apply only when the category code is "01" or
            // "20".
            if ("01".equals(invoice.InvoiceCategoryCode) || "20".equals(invoice.InvoiceCategoryCode)) {
                // 地址电话
                if (StringUtils.isNotEmpty(entTitle.getAddress()) && StringUtils.isNotEmpty(entTitle.getTelPhone()) && StringUtils.isNotEmpty(invoice.BuyerContact)) {
                    // The title's address and phone are joined with no separator before
                    // normalizing, so the invoice's BuyerContact must hold the same two parts in
                    // that order.
                    if (StringUtil.normalize(String.format("%s%s", entTitle.getAddress(), entTitle.getTelPhone())).equals(StringUtil.normalize(invoice.BuyerContact))) {
                        if (isMatch) {
                            invoice.differenceInvoiceTitle = false;
                            isMatch = true;
                        }
                    } else {
                        invoice.differenceInvoiceTitle = true;
                        isMatch = false;
                    }
                }
                // 银行账号
                if (StringUtils.isNotEmpty(entTitle.getBankName()) && StringUtils.isNotEmpty(entTitle.getBankAccount()) && StringUtils.isNotEmpty(invoice.BuyerBankAccount)) {
                    // Bank name and account are joined the same way and compared with
                    // BuyerBankAccount.
                    if (StringUtil.normalize(String.format("%s%s", entTitle.getBankName(), entTitle.getBankAccount())).equals(StringUtil.normalize(invoice.BuyerBankAccount))) {
                        if (isMatch) {
                            invoice.differenceInvoiceTitle = false;
                            isMatch = true;
                        }
                    } else {
                        invoice.differenceInvoiceTitle = true;
                        isMatch = false;
                    }
                }
            }

            // A title that survived every check ends the search, leaving the flag false for that
            // invoice.
            if(isMatch){
                break;
            }
        }
        return isMatch;
    }

    /**
     * 获取最新一张邮箱发票的发送时间
     */
    public static String getLatestEmailSendTime() {
        // Reuses the current-user mailbox query, whose send-time-descending order puts the newest
        // invoice first. An empty mailbox returns "".
        List<InvoiceItemModel> invoices = InvoiceDao.queryInvoices("And Invoice.InvoiceSource = '7' AND (Invoice.EmailToAddr = ? OR Invoice.EmailToAddr IS NULL) ORDER BY Invoice.EmailSendTime DESC,Invoice.InvoiceDate DESC,Invoice.Id DESC", new String[]{UserSession.getInstance().getUserInfo().InvoiceEmail + ""});
        if (invoices.size() > 0) {
            return invoices.get(0).EmailSendTime;
        }
        return "";
    }

    /**
     * Counts and sums this month's non-deleted invoices for the home table. Only InvoiceDate and
     * Amount are read. A logged-out session skips the query, so Count is 0 and the sum keeps its
     * initial value.
     */
    public static HomeInvoiceTable getHomeInvoiceTable() {
        HomeInvoiceTable table = new HomeInvoiceTable();
        List<InvoiceItem> items = new ArrayList<>();
        if (UserSession.getInstance().isLoggedIn()) {
            // "%%%S%%" gives a %…% LIKE pattern around the current month text, upper-cased by %S,
            // so any RecordDate containing that text matches.
            Cursor cursor = DbHelper.getDatabase().rawQuery(String.format("SELECT InvoiceDate,\n       Amount\n  FROM Invoice\n WHERE RecordDate LIKE \"%%%S%%\"  AND Invoice.DeleteType = 0;",
                    DateUtils.getCurrentMonth()), null);
            while (cursor.moveToNext()) {
                InvoiceItem item = new InvoiceItemModel();
                item.InvoiceDate = cursor.getString(0);
                item.setAmount(cursor.getFloat(1));
                // Each row's Amount, set by setAmount, is added to the table's running BigDecimal
                // total.
                table.bigDecimal = table.bigDecimal.add(item.Amount);
                items.add(item);
            }
            cursor.close();
        }
        table.Count = items.size();
        return table;
    }

    /**
     * Maps each row of the template query onto a new model using zero-based column positions 0 to
     * 86, then closes the cursor. Every query built from invoiceQuery or recycleInvoiceQuery is
     * read here, so this mapping and the resource SELECT list have to change together.
     */
    @NonNull
    private static List<InvoiceItemModel> readInvoiceItems(Cursor cursor) {
        List<InvoiceItemModel> lists = new ArrayList<>();

        while (cursor.moveToNext()) {
            int i = 0;
            InvoiceItemModel model = new InvoiceItemModel();
            model.Id = cursor.getString(i);
            model.Name = cursor.getString(++i);
            model.setAmount(cursor.getFloat(++i));
            model.InvoiceCode = cursor.getString(++i);
            model.InvoiceNumber = cursor.getString(++i);
            model.InvoiceDate = cursor.getString(++i);
            model.InvoiceCheckCode = cursor.getString(++i);
            model.InvoiceCompany = cursor.getString(++i);
            model.TaxpayerCode = cursor.getString(++i);
            model.Contact = cursor.getString(++i);
            model.BankAccount = cursor.getString(++i);
            model.BuyerCompany = cursor.getString(++i);
            model.BuyerTaxCode = cursor.getString(++i);
            model.BuyerContact = cursor.getString(++i);
            model.BuyerBankAccount = cursor.getString(++i);
            model.TotalPrice = BigDecimal.valueOf(cursor.getDouble(++i));
            model.TotalTaxPrice = BigDecimal.valueOf(cursor.getDouble(++i));
            model.TotalTaxrate = cursor.getString(++i);
            model.BuyContent = cursor.getString(++i);
            model.Payee = cursor.getString(++i);
            model.Checker = cursor.getString(++i);
            model.Drawer = cursor.getString(++i);
            model.FileUrl = cursor.getString(++i);
            model.Picture = cursor.getString(++i);
            model.InvoicePurpose = cursor.getString(++i);
            model.InvoiceCategory = cursor.getString(++i);
            model.InvoiceType = cursor.getString(++i);
            model.InvoiceSource = cursor.getInt(++i);
            model.InvoiceProperty = cursor.getInt(++i);
            model.InvoiceCheckType = cursor.getString(++i);
            model.InvoiceValidate = cursor.getInt(++i);
            model.InvoiceCount = cursor.getString(++i);
            model.IsRepeat = cursor.getInt(++i) == 1;
            model.IsNew = cursor.getInt(++i) == 1;
            model.ThirdPartyType = cursor.getString(++i);
            model.RelationInvoiceId = cursor.getString(++i);
            model.InvoiceFolderId = cursor.getString(++i);
            model.Status = cursor.getInt(++i);
            model.DeleteType = cursor.getInt(++i);
            model.RecordDate = cursor.getString(++i);
            model.LastUpdatedDate = cursor.getString(++i);
            model.InvoiceKind = cursor.getString(++i);
            model.InvoiceCategoryType = cursor.getString(++i);
            model.ProjectId = cursor.getString(++i);
            model.EnterpriseId = cursor.getString(++i);
            model.InvoiceTypeName = cursor.getString(++i);
            model.InvoiceTypeParentId = cursor.getString(++i);
            model.DisplayColor = cursor.getString(++i);
            ++i; // 第48列不读取
            model.IsCompliance = cursor.getInt(++i) == 1;
            model.InvoiceCategoryCode = cursor.getString(++i);
            model.VehicleDetail = GsonUtils.fromJson(cursor.getString(++i), VehicleDetail.class);
            model.InvoiceProducts = GsonUtils.fromJsonList(cursor.getString(++i), InvoiceProductInfo.class);
            //火车票字段
            model.TrainNumber = cursor.getString(++i);
            model.TrainDeparture = cursor.getString(++i);
            model.TrainDestination = cursor.getString(++i);
            model.TrainUserName = cursor.getString(++i);
            model.TrainCode = cursor.getString(++i);
            model.DisableEditAmount = cursor.getInt(++i) == 1;
            model.DisableEditInvoiceCode = cursor.getInt(++i) == 1;
            model.DisableEditInvoiceNumber = cursor.getInt(++i) == 1;
            model.DisableEditInvoiceDate = cursor.getInt(++i) == 1;
            //EMail 扩展字段
            model.EmailFromAddr = cursor.getString(++i);
            model.EmailFromName = cursor.getString(++i);
            model.EmailSubject = cursor.getString(++i);
            model.EmailIcon = cursor.getString(++i);
            model.EmailSendTime = cursor.getString(++i);
            model.EmailToAddr = cursor.getString(++i);
            model.EmailToName = cursor.getString(++i);
            model.HadPrint = cursor.getInt(++i) == 1;
            model.ShareStatus = cursor.getInt(++i);
            model.InvoiceShareId = cursor.getString(++i);
            model.UserName = cursor.getString(++i);
            model.PrintingSerial = cursor.getString(++i);
            model.Taxrate = BigDecimal.valueOf(cursor.getDouble(++i));
            model.Departure = cursor.getString(++i);
            model.Destination = cursor.getString(++i);
            ++i; // 第77列不读取
            // The fuel and ticket prices go through double and BigDecimal and are stored as
            // strings later on, so a stored 7.5 becomes "7.5" and a NULL becomes "0.0".
            BigDecimal fuelPrice = BigDecimal.valueOf(cursor.getDouble(++i));
            BigDecimal ticketPrice = BigDecimal.valueOf(cursor.getDouble(++i));
            //发票是否存在原图
            model.HasPicture = cursor.getInt(++i) == 1;
            model.HasPdf = cursor.getInt(++i) == 1;
            model.ValidateCode = cursor.getInt(++i);
            model.ValidateMessage = cursor.getString(++i);
            model.FuelPrice = String.valueOf(fuelPrice);
            model.TicketPrice = String.valueOf(ticketPrice);

            // Index 84 is read here as PersonChargeType; the grouped reader skips it.
            model.PersonChargeType = cursor.getString(++i);
            model.PaymentStatus = cursor.getInt(++i);
            model.InvoiceFileIdentity = cursor.getInt(++i);

            // The charge-type display name is looked up in PersonChargeTypeCache for each row.
            model.PersonChargeTypeName = PersonChargeTypeCache.getPersonChargeTypeName(model.PersonChargeType);
            lists.add(model);
        }
        cursor.close();
        return lists;
    }

    /**
     * Fetches one invoice by id and formats its invoice date with the "%d-%02d" pattern. The id
     * must exist: an unknown id leaves the list empty, and get(0) throws
     * IndexOutOfBoundsException.
     */
    @NonNull
    public static String getInvoiceMonth(String id) {
        SQLiteDatabase database = DbHelper.getDatabase();
        String sql = invoiceQuery + "AND Invoice.Id = ?";
        Logger.debug(sql);
        List<InvoiceItemModel> invoiceList = readInvoiceItems(database.rawQuery(sql, new String[]{id}));
        InvoiceItemModel invoice = invoiceList.get(0);
        return DateUtils.formatMonth(invoice.InvoiceDate, "%d-%02d");
    }

    /**
     * Hot words are the names of ContentType rows with EnumType 12, ordered by their Coded value.
     */
    @NonNull
    private static List<String> getHotWords() {
        List<String> list = new ArrayList<>();
        String sql = "SELECT Name\n" +
                "  FROM ContentType \n" +
                " WHERE EnumType = 12 \n" +
                " ORDER BY Coded ASC ;\n";
        Cursor cursor = DbHelper.getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String s = cursor.getString(0);
            list.add(s);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns saved search words newest first. RecordDate holds the epoch milliseconds written by
     * saveSearchHistory.
     */
    @NonNull
    private static List<String> getSearchHistoryWords() {
        List<String> list = new ArrayList<>();
        String sql = "select InvoiceSearchHistory.Word from InvoiceSearchHistory order by RecordDate Desc";
        Cursor cursor = DbHelper.getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String s = cursor.getString(0);
            list.add(s);
        }
        cursor.close();
        return list;
    }

    /**
     * Groups non-deleted invoices that pass condition by record day and returns the group whose
     * date text equals month, or null when none does. condition is pasted after AND as raw SQL.
     */
    @NonNull
    public static InvoiceGroup findInvoiceGroup(String month,String condition) {
        List<InvoiceGroup> groups = new ArrayList<>();
        SQLiteDatabase database = DbHelper.getDatabase();
        // In SQLite, substr(RecordDate,0,11) returns the first ten characters, so a record date of
        // the form yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd. month must use that same day form to
        // match.
        String result = " select sum(Amount) as TotalAmount,count(*) as TotalCount ,substr(RecordDate,0,11) as GroupDate from Invoice where Invoice.DeleteType = 0  AND "
                +condition
                +" group by strftime('%Y-%m-%d',RecordDate) ORDER BY Invoice.RecordDate desc,Invoice.Id desc";
        Logger.debug(result);
        BigDecimal totalAmount = BigDecimal.valueOf(0);
        Cursor cursor = database.rawQuery(result, new String[]{});
        while (cursor.moveToNext()) {
            InvoiceGroup group = new InvoiceGroup();
            group.totalAmount = totalAmount.add(new BigDecimal(cursor.getString(0)));
            group.totalCount = cursor.getString(1);
            group.groupDate = cursor.getString(2);
            groups.add(group);
        }
        cursor.close();
        for (InvoiceGroup group : groups) {
            // Every group is built first and then scanned in order, so the first group whose text
            // equals month is returned.
            if (month.equals(group.groupDate)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Returns null for an empty account or when no group from queryMailAccountGroups has the given
     * date. groupDate must be non-null, because equals is called on it.
     */
    @NonNull
    public static InvoiceGroup findMailAccountGroup(String  mailAccount, String groupDate) {
        if(TextUtils.isEmpty(mailAccount)) {
            return null;
        }
        List<InvoiceGroup> groups = queryMailAccountGroups(mailAccount);
        for (InvoiceGroup group : groups) {
            if (groupDate.equals(group.groupDate)) {
                return group;
            }
        }
        return null;
    }

    @NonNull
    public static InvoiceGroup findEmailInvoiceGroup(String month) {
        List<InvoiceGroup> groups = new ArrayList<>();
        SQLiteDatabase database = DbHelper.getDatabase();
        String result = ResourceUtils.getString(R.string.queryInvoicesByEipMail);
        Logger.debug(result);
        BigDecimal totalAmount = BigDecimal.valueOf(0);
        Cursor cursor = database.rawQuery(result, new String[]{UserSession.getInstance().getUserInfo().InvoiceEmail + ""});
        while (cursor.moveToNext()) {
            InvoiceGroup group = new InvoiceGroup();
            group.totalAmount = totalAmount.add(new BigDecimal(cursor.getString(0)));
            group.totalCount = cursor.getString(1);
            group.groupDate = cursor.getString(2);
            groups.add(group);
        }
        cursor.close();
        for (InvoiceGroup group : groups) {
            if (month.equals(group.groupDate)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Counts by loading the whole current-user mailbox list, the same query getEmailInvoices uses.
     */
    @NonNull
    public static int countEmailInvoices() {
        List<InvoiceItemModel> invoiceItems = queryInvoices("And Invoice.InvoiceSource = '7' AND (Invoice.EmailToAddr = ?  OR Invoice.EmailToAddr IS NULL) ORDER BY Invoice.EmailSendTime DESC,Invoice.InvoiceDate DESC,Invoice.Id DESC", new String[]{UserSession.getInstance().getUserInfo().InvoiceEmail + ""});
        return invoiceItems.size();
    }

    /**
     * Returns the first row for the id, or null when there is none.
     */
    public static InvoiceItemModel findInvoiceById(String id) {
        List<InvoiceItemModel> invoices = queryInvoices("And Invoice.Id = ?", new String[]{id});
        if (invoices.size() > 0) {
            return invoices.get(0);
        }
        return null;
    }

    /**
     * Stores a search word with the current time in milliseconds. Errors are logged, not thrown.
     */
    public static void saveSearchHistory(String word) {
        ContentValues values = new ContentValues();
        values.put("Word", word);
        values.put("RecordDate", System.currentTimeMillis());
        SQLiteDatabase database = DbHelper.getDatabase();
        try {
            // The keep4DataInvoiceSearchHistory statement runs before each insert, so its effect
            // on existing rows comes before the new word is added.
            database.execSQL(ResourceUtils.getString(R.string.keep4DataInvoiceSearchHistory));
            // CONFLICT_REPLACE replaces any row that clashes with the new one on a unique
            // constraint instead of failing the insert.
            database.insertWithOnConflict(DbTables.INVOICE_SEARCH_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("InvoiceDao", e.getMessage());
        }
    }

    public static void deleteSearchHistory(String word) {
        SQLiteDatabase database = DbHelper.getDatabase();
        try {
            // Runs the resource delete statement with the word as its only bound argument;
            // failures are only logged.
            database.execSQL(ResourceUtils.getString(R.string.deleteInvoiceSearchHistory), new String[]{word});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("InvoiceDao", e.getMessage());
        }
    }

    /**
     * Runs the resource statement that deletes all search history; failures are only logged.
     */
    public static void clearSearchHistory() {
        SQLiteDatabase database = DbHelper.getDatabase();
        try {
            database.execSQL(ResourceUtils.getString(R.string.deleteAllInvoiceSearchHistory));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("InvoiceDao", e.getMessage());
        }
    }

    // 关键字以查询参数传入，args 收集对应的参数值
    private static void appendKeywordCondition(StringBuilder builder, String keyword, int KeywordType, List<String> args) {
        // An empty keyword adds nothing, for every KeywordType.
        if (!TextUtils.isEmpty(keyword)) {
            // %S upper-cases the keyword inside the %…% pattern, so "abc" becomes "%ABC%". SQLite
            // LIKE ignores case for ASCII letters by default.
            String pattern = String.format("%%%S%%", keyword);
            switch (KeywordType) {
                case 0:
                    // The type-0 clause is one bracketed OR group, so the broad search works as a
                    // single AND condition next to the other filters.
                    builder.append("AND(");
                    // Every child of a charge type whose name contains the keyword adds an exact
                    // ContentType.Name test, with the child name written straight into the SQL
                    // text.
                    for (ChargeTypeModel chargeTypeModel : UserSession.getInstance().getInvoiceTypes().Data) {
                        Logger.debug("testaa", chargeTypeModel.getName());
                        if (chargeTypeModel.getName().contains(keyword)) {
                            for (ChargeTypeModel model : chargeTypeModel.getChildren()) {
                                Logger.debug("testaa", model.getName());
                                builder.append(String.format("ContentType.Name   ='%S' OR ", model.getName()));
                            }
                        }
                    }
                    // The test is reversed: the keyword must be part of the literal "无费用类型", so a
                    // keyword such as "费用" also keeps invoices whose type is -1.
                    if ("无费用类型".contains(keyword)) {
                        builder.append(String.format("Invoice.InvoiceType  = -1 OR "));
                    }

                    // The last term of each earlier OR sits right before this line, so the
                    // trailing "OR " written by the loops above is always followed by a condition.
                    builder.append("ContentType.Name LIKE ? ");
                    builder.append("OR Invoice.InvoiceCode LIKE ? ");
                    builder.append("OR Invoice.InvoiceNumber LIKE ? ");
                    builder.append("OR Invoice.Name LIKE ? ");
                    builder.append("OR Invoice.InvoiceCompany LIKE ? ");
                    builder.append("OR Invoice.BuyerCompany LIKE ? ");
                    builder.append("OR Invoice.BuyContent LIKE ? ");
                    builder.append("OR Invoice.InvoicePurpose LIKE ? ");
                    builder.append(") ");
                    // The eight LIKE placeholders above each take the same pattern, so exactly
                    // eight copies are added. Changing the number of LIKE lines means changing
                    // this count too.
                    for (int i = 0; i < 8; i++) {
                        args.add(pattern);
                    }
                    break;
                // Types 1 to 4 each add one LIKE on a single column and one bound pattern; other
                // values add nothing.
                case 1:
                    //消费方
                    builder.append("AND Invoice.BuyerCompany LIKE ? ");
                    args.add(pattern);
                    break;
                case 2:
                    //销售方
                    builder.append("AND Invoice.InvoiceCompany LIKE ? ");
                    args.add(pattern);
                    break;
                case 3:
                    //服务类型
                    builder.append("AND Invoice.BuyContent LIKE ? ");
                    args.add(pattern);
                    break;
                case 4:
                    //发票用途
                    builder.append("AND Invoice.InvoicePurpose LIKE ? ");
                    args.add(pattern);
                    break;
                default:
                    break;
            }
        }
    }
}
