/*
 * Tests the signed-in user's own SQLite database and its offline sync against the in-memory
 * backend. Each test signs a fresh account in through the sign-in screen, queues row changes or
 * schema scripts on the server, runs a sync, and then reads the tables directly. `row`, `count`
 * and `value` build change payloads and query the current user's database, while `Recorder` keeps
 * the payload class of each event the sync posts. Signing in has to come first, because
 * `DbHelper.getDatabase()` is the database of whoever is signed in.
 */
package ltd.deepblue.eip.utils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.constant.BundleKeys;
import app.constant.MessagesChanged;
import app.constant.Token;
import backend.BackendServer;
import events.FolderEvent;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.ui.activity.LoginActivity;
import ltd.deepblue.eip.utils.user.UserSession;

@RunWith(RobolectricTestRunner.class)
public class SyncDataUtilsTest {

    /** Collects what the sync announces on the event bus. */
    public static class Recorder {
        /**
         * A list that can be appended to from another thread while the test thread reads it, since
         * `startSyncInBackground` posts from outside the test thread.
         */
        public final List<Class<?>> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(BundleKeys bundle) {
            // Only the class of the wrapped value is kept, so the assertions compare payload types
            // such as `Token`, `FolderEvent` and `MessagesChanged`, not their contents.
            events.add(bundle.value.getClass());
        }
    }

    /**
     * Reads `pairs` as name, value, name, value. For example, `row("Name", "x", "Amount", "1")`
     * gives `{"Name":"x","Amount":"1"}`. An odd count fails on the last name with an index out of
     * bounds.
     */
    private static JsonObject row(String... pairs) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) row.addProperty(pairs[i], pairs[i + 1]);
        return row;
    }

    /**
     * Number of rows in a table of the current user's database.
     */
    private static long count(String table) {
        return DatabaseUtils.queryNumEntries(DbHelper.getDatabase(), table);
    }

    /**
     * First column of the first matching row as text, or null when nothing matches. The
     * try-with-resources closes the cursor either way.
     */
    private static String value(String sql, String... args) {
        try (Cursor cursor = DbHelper.getDatabase().rawQuery(sql, args)) {
            return cursor.moveToNext() ? cursor.getString(0) : null;
        }
    }

    /** Signs in through the sign-in screen, as the user does. */
    private static void signIn(BackendServer server, String mobile, String userId) throws Exception {
        // The server account must exist before the button is pressed. The user id is also used as
        // the nickname.
        server.addAccount(mobile, "secret", userId, userId);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The views are clicked in the screen's order: the two views here first, then the two
        // fields are filled, and the login button is pressed last.
        login.findViewById(R.id.tv_switch_login).performClick();
        login.findViewById(R.id.iv_agreement).performClick();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        // The click returns before sign-in finishes, so this polls until the session reports the
        // expected user id.
        TestBackend.waitUntil(() -> userId.equals(UserSession.getInstance().getUserId()));
    }

    @Test
    public void signInOpensTheUsersOwnDatabaseBuiltFromTheSchemaAsset() throws Exception {
        BackendServer server = TestBackend.start();
        signIn(server, "13800000071", "u-db");
        SQLiteDatabase db = DbHelper.getDatabase();
        // The database file is named after the user id, so each account gets a database of its
        // own.
        assertTrue(db.getPath().endsWith("u-db"));
        // Version 1 is what a newly created database reports before any server script has run.
        assertEquals("1", value("select Value from DBInfo where Name = ?", "DBVersion"));
        assertEquals(0, count("Invoice"));
    }

    @Test
    public void syncBringsTheServersRowsThenOnlyWhatChangedAndAnnouncesEachTable() throws Exception {
        BackendServer server = TestBackend.start();
        signIn(server, "13800000072", "u-sync");
        // Action type 0 is an insert. Each `changeRow` call takes the next sequence number on the
        // server, which the sync later uses as that table's `UpdatedAt`.
        server.changeRow("u-sync", "Invoice", "inv-1", 0, row("Name", "餐饮发票", "Amount", "120.5"));
        server.changeRow("u-sync", "Invoice", "inv-2", 0, row("Name", "交通发票", "Amount", "33"));
        server.changeRow("u-sync", "Folder", "f-1", 0, row("Name", "差旅"));
        server.changeRow("u-sync", "InvoiceTitle", "t-1", 0, row("Name", "示例公司"));
        server.changeRow("u-sync", "Message", "m-1", 0, row("MessageTitle", "欢迎"));
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        SyncDataUtils.startSyncInBackground();
        // Only the `Message` table is awaited. The counts below rely on the other tables having
        // been written by the time it is.
        TestBackend.waitUntil(() -> count("Message") == 1);
        assertEquals(2, count("Invoice"));
        assertEquals("120.5", value("select Amount from Invoice where Id = ?", "inv-1"));
        assertEquals(1, count("Folder"));
        assertEquals(1, count("InvoiceTitle"));
        assertEquals(1, count("Message"));
        // `containsAll` rather than equality, because a user's first sync also brings the server's
        // `Config` and `ContentType` rows, which may add further events.
        assertTrue(recorder.events.containsAll(List.of(Token.class, FolderEvent.class, MessagesChanged.class)));

        // A row changed here is left alone by the next sync, which brings only the server's changes.
        DbHelper.getDatabase().execSQL("update Invoice set Name = ? where Id = ?", new Object[]{"本地改名", "inv-2"});
        // Action type 2 deletes `inv-1` and carries no data. The server answers only changes whose
        // sequence is above the client's `UpdatedAt` for that table, so `inv-2`'s insert is not
        // sent again and the local rename survives.
        server.changeRow("u-sync", "Invoice", "inv-1", 2, null);
        server.changeRow("u-sync", "Folder", "f-1", 1, row("Name", "出差"));
        recorder.events.clear();
        // Returns only once the sync has finished, so no polling is needed before the assertions.
        SyncDataUtils.syncUntilDone();
        assertEquals(1, count("Invoice"));
        assertEquals("本地改名", value("select Name from Invoice where Id = ?", "inv-2"));
        assertEquals("出差", value("select Name from Folder where Id = ?", "f-1"));
        // An exact set: only `Invoice` and `Folder` changed this time, so no `MessagesChanged` may
        // appear. Repeated events collapse in the set.
        assertEquals(java.util.Set.of(Token.class, FolderEvent.class), new java.util.HashSet<>(recorder.events));
    }

    @Test
    public void aDatabaseBehindTheServersSchemaRunsItsScripts() throws Exception {
        BackendServer server = TestBackend.start();
        signIn(server, "13800000073", "u-schema");
        // The server hands out every script keyed above the client's `DbVersion`, and does so
        // before any row data, so this sync has to apply version 2 first.
        server.schemaScripts.put(2, List.of("CREATE TABLE IF NOT EXISTS Note (Id TEXT PRIMARY KEY, Text TEXT)"));
        try {
            SyncDataUtils.syncUntilDone();
        } finally {
            // Cleared in `finally` so that later syncs against this server are not offered the
            // script again.
            server.schemaScripts.clear();
        }
        assertEquals("2", value("select Value from DBInfo where Name = ?", "DBVersion"));
        // `count` would fail if `Note` were missing, so a result of 0 shows the table was created
        // and left empty.
        assertEquals(0, count("Note"));
    }

    @Test
    public void aSchemaScriptWithAFailingStatementIsRolledBackAndAskedForAgainOnceTheServerCorrectsIt() throws Exception {
        BackendServer server = TestBackend.start();
        signIn(server, "13800000074", "u-bad-schema");
        // The second statement names a table that does not exist, so the script fails partway
        // through.
        server.schemaScripts.put(2, List.of("CREATE TABLE Note (Id TEXT PRIMARY KEY, Text TEXT)", "INSERT INTO Missing VALUES (1)"));
        try {
            SyncDataUtils.syncUntilDone();
            assertEquals("1", value("select Value from DBInfo where Name = ?", "DBVersion"));
            // Version 1 and no `Note` table together show that the first statement's table was
            // rolled back along with the failed one.
            assertEquals("0", value("select count(*) from sqlite_master where name = ?", "Note"));
            // The corrected script is asked for again by the next sync.
            server.schemaScripts.put(2, List.of("CREATE TABLE Note (Id TEXT PRIMARY KEY, Text TEXT)", "INSERT INTO Note VALUES ('n-1', '便签')"));
            // The client still reports version 1, so the server offers version 2 again, this time
            // with the corrected statements.
            SyncDataUtils.syncUntilDone();
        } finally {
            server.schemaScripts.clear();
        }
        assertEquals("2", value("select Value from DBInfo where Name = ?", "DBVersion"));
        assertEquals("便签", value("select Text from Note where Id = ?", "n-1"));
    }

    @Test
    public void rowsForATableTheClientLacksStopTheSyncInsteadOfAskingForThemUntilTheLimit() throws Exception {
        BackendServer server = TestBackend.start();
        signIn(server, "13800000075", "u-bad-rows");
        server.changeRow("u-bad-rows", "Ghost", "g-1", 0, row("Name", "无此表"));
        // The server logs each request as the action, a space, then the body. The trailing space
        // therefore counts only this action's requests.
        int asked = TestBackend.requests(server, "TicketOffline/GetTimespanDatas ");
        SyncDataUtils.syncUntilDone();
        // Exactly one more request: the sync ends after the answer it cannot apply, instead of
        // asking for the same rows again.
        assertEquals(asked + 1, TestBackend.requests(server, "TicketOffline/GetTimespanDatas "));
    }
}
