/*
 * Reads values from the user's database through DbHelper. The Config table acts as a name-to-value
 * store behind the named getters, each of which delegates to getConfig. getEnumTypes turns the
 * ContentType rows of one enum type into models. Each query opens a cursor and closes it before
 * returning.
 */
package ltd.deepblue.eip.http.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.http.response.NewInvoiceTypesModel;
import ltd.deepblue.eip.http.response.invoice.EnumTypeModel;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.db.DbHelper;

/**
 * Settings and enumerations that the sync writes into the user's database: the Config table
 * (Name, Value) and the ContentType table (Name, EnumType, Coded, ParentId).
 */
public class ApiConfig {

    /**
     * Returns the Value of the first row whose Name matches, or null when none does. The finally
     * block closes the cursor even if reading throws.
     */
    private static String getConfig(String name) {
        SQLiteDatabase db = DbHelper.getDatabase();
        Cursor cursor = db.rawQuery("SELECT Value FROM Config WHERE Name = ?", new String[]{name});
        try {
            return cursor.moveToNext() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** 6 invoice categories, 7 statuses, 8 tax rates, 9 sources, 10 title types. */
    public static List<EnumTypeModel> getEnumTypes(int enumType) {
        // An enum type with no rows gives an empty list, never null. There is no ORDER BY, so rows
        // come in the order SQLite returns them.
        List<EnumTypeModel> types = new ArrayList<>();
        SQLiteDatabase db = DbHelper.getDatabase();
        // rawQuery takes its selection arguments as strings, so the int is converted first.
        Cursor cursor = db.rawQuery("SELECT Name, EnumType, Coded, ParentId FROM ContentType WHERE EnumType = ?",
                new String[]{String.valueOf(enumType)});
        while (cursor.moveToNext()) {
            EnumTypeModel type = new EnumTypeModel();
            type.Name = cursor.getString(0);
            type.EnumType = cursor.getInt(1);
            type.Coded = cursor.getString(2);
            type.ParentId = cursor.getString(3);
            types.add(type);
        }
        cursor.close();
        return types;
    }

    public static NewInvoiceTypesModel getInvoiceTypes() {
        // The InvoiceTypes value is stored as JSON text and parsed into the model on every call.
        return GsonUtils.fromJson(getConfig("InvoiceTypes"), NewInvoiceTypesModel.class);
    }

    public static String getDeviceKey() {
        return getConfig("DeviceKey");
    }

    public static String getDeviceUuid() {
        return getConfig("DeviceUuid");
    }

    public static String getEnterpriseCode() {
        return getConfig("EnterpriseCode");
    }

    public static String getClientId() {
        return getConfig("ClientId");
    }

    public static String getAppUrl() {
        return getConfig("AppUrl");
    }

    public static String getBaseUrl() {
        return getConfig("BaseUrl");
    }

    public static String getEnterpriseUrl() {
        return getConfig("EnterpriseUrl");
    }

    /** The page on getting PDF invoices, shown when the device holds none. */
    public static String getPdfUrl() {
        return getConfig("PdfUrl");
    }
}
