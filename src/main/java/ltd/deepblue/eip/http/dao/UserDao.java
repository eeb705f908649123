package ltd.deepblue.eip.http.dao;

import android.database.Cursor;

import com.google.gson.JsonObject;

import ltd.deepblue.eip.http.response.UserInfoModel;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.db.DbHelper;

/**
 * The signed-in user's profile: the row the sync keeps in the User table, read column by column
 * into the model's fields of the same names.
 */
public class UserDao {
    public static UserInfoModel loadUserInfo() {
        JsonObject row = new JsonObject();
        Cursor cursor = DbHelper.getDatabase().rawQuery("SELECT * FROM User LIMIT 1", null);
        if (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER && isBoolean(cursor.getColumnName(i))) {
                    // The database keeps yes/no values as 1 and 0.
                    row.addProperty(cursor.getColumnName(i), cursor.getLong(i) != 0);
                } else if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                    row.addProperty(cursor.getColumnName(i), cursor.getLong(i));
                } else if (cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT) {
                    row.addProperty(cursor.getColumnName(i), cursor.getDouble(i));
                } else {
                    row.addProperty(cursor.getColumnName(i), cursor.getString(i));
                }
            }
        }
        cursor.close();
        return GsonUtils.getGson().fromJson(row, UserInfoModel.class);
    }

    private static boolean isBoolean(String column) {
        try {
            return UserInfoModel.class.getField(column).getType() == boolean.class;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }
}
