/*
 * Rebuilds OkHttp Cookie objects from the rows of a cookies table opened through CookieDbHelper.
 * For each row it builds a URL from the secure flag, host and path, then parses a synthetic
 * Set-Cookie header against that URL, and it keeps only the cookies that parse. normalizeDomain is
 * a separate helper that is not called here.
 */
package ltd.deepblue.eip.http.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.db.CookieDbHelper;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.internal.Util;

public class CookieDao {
    /**
     * 这个方法不能并发同步
     */
    public static synchronized List<Cookie> getCookies() {
        SQLiteDatabase db = CookieDbHelper.getDatabase();
        Cursor cusor;
        try {
            // The secure-flag column is named secure in one table layout and is_secure in another.
            // If the first query throws SQLException the second name is tried, and a failure there
            // propagates to the caller.
            cusor = db.rawQuery("SELECT host_key,name,value,path,secure FROM cookies", new String[]{});
        } catch (SQLException ex) {
            ex.printStackTrace();
            cusor = db.rawQuery("SELECT host_key,name,value,path,is_secure FROM cookies", new String[]{});
        }

        List<Cookie> cookies = new ArrayList<>();
        while (cusor.moveToNext()) {
            String host = cusor.getString(0);
            String name = cusor.getString(1);
            String value = cusor.getString(2);
            String path = cusor.getString(3);
            // Only the integer 1 marks a cookie as secure, and any other stored value produces an
            // http URL.
            boolean isSecure = cusor.getInt(4) == 1;

            String urlHost = host;
            if (!TextUtils.isEmpty(host)) {
                // If Util.canonicalizeHost gives an empty result, a host with a leading dot gets "a"
                // prefixed, so ".example.com" becomes "a.example.com". Any other host is used as
                // stored.
                String host2 = Util.canonicalizeHost(host);
                if (!TextUtils.isEmpty(host2))
                    urlHost = host2;
                else {
                    if (host.trim().startsWith(".")) {
                        // 域名以点开头时补一个前缀，使其成为合法的 URL 主机名
                        urlHost = "a" + host;
                    }
                }
            }
            String url = (isSecure ? "https" : "http") + "://" + urlHost + path;
            Cookie c = null;
            try {
                c = Cookie.parse(HttpUrl.parse(url),
                        String.format("%s=%s; domain=%s; path=%s", name, value, host, path));
            } catch (Exception ex) {
                // A malformed URL or a header the parser rejects either throws or gives null.
                // Either way only that row is skipped, and the loop goes on with the rest.
                ex.printStackTrace();
            }
            if (c != null)
                cookies.add(c);
        }
        cusor.close();

        return cookies;
    }

    /**
     * Rejects a trailing dot, strips one leading dot, then requires Util.canonicalizeHost to return
     * non-null. For example, ".example.com" is passed on as "example.com".
     */
    private static String normalizeDomain(String domain) {
        if (domain.endsWith(".")) {
            throw new IllegalArgumentException();
        } else {
            if (domain.startsWith(".")) {
                domain = domain.substring(1);
            }

            String canonical = Util.canonicalizeHost(domain);
            if (canonical == null) {
                throw new IllegalArgumentException();
            } else {
                return canonical;
            }
        }
    }
}
