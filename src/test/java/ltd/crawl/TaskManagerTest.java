/*
 * Drives TaskManager against a local BackendServer under Robolectric. Each test signs in a fresh
 * user, starts tasks from small XML scripts, then waits for listener events and for the invoices
 * or requests the server recorded. The shared listener logs starts, errors, cancels and finishes
 * in order, and tracks the most tasks running at once.
 */
package ltd.crawl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import callback2.TaskEventListener;
import ltd.crawl.step.StepResult;
import ltd.crawl.util.MemoryCookieJar;
import ltd.deepblue.eip.TestBackend;
import model.ScoreStats;
import model.SignedKey;
import model.TaskConfig;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    /** Pages through the shop's order list; per order reads its page and queues the invoice PDF it links. */
    private static final String SHOP_SCRIPT = """
            <Task><Steps><Loop Expression="more" MaxLoopCount="5"><Steps>
              <Javascript Output="page">{page} + 1</Javascript>
              <Download Output="list"><Url>{shop}orders-{page}.json</Url></Download>
              <EipTransform Input="list" Output="orders" InputType="Json" SelectorType="JsonPath"><Field Name="detail">$.Detail</Field></EipTransform>
              <DataLoop Input="orders" DataName="order"><Steps>
                <Download Output="detail"><Url>{shop}{order$.detail}</Url></Download>
                <EipTransform Input="detail" Output="no" InputType="Html" SelectorType="Css"><Field Name="v">span.no</Field></EipTransform>
                <EipTransform Input="detail" Output="pdf" InputType="Html" SelectorType="XPath"><Field Name="v">//a/@href</Field></EipTransform>
                <EipTransform Input="detail" Output="seller" InputType="Html" SelectorType="Regex"><Field Name="v">商家：(?&lt;out&gt;[^&lt;]+)</Field></EipTransform>
                <PdfInvoice Source="{seller$[0].v}" PdfUrl="{eipApi}{pdf$[0].v}" OrderId="{no$[0].v}" Referer="{url}"/>
              </Steps></DataLoop>
              <Javascript Output="more">{list}.length &gt; 0</Javascript>
            </Steps></Loop></Steps></Task>""";

    /**
     * Listener callbacks may arrive on task threads while the test thread polls, so the log is a
     * copy-on-write list and the counters are atomic.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final AtomicInteger running = new AtomicInteger();
    private final AtomicInteger mostRunning = new AtomicInteger();
    private final TaskEventListener listener = new TaskEventListener() {
        // running goes up here and down in onFinish; mostRunning keeps the highest value running
        // ever reached.
        public void onStart(SignedKey key) { mostRunning.accumulateAndGet(running.incrementAndGet(), Math::max); events.add("start " + key.userName); }
        public void onPause(SignedKey key) { }
        public void onError(SignedKey key, StepResult result) { events.add("error " + key.userName + " " + result.status); }
        public void onProgress(SignedKey key, ScoreStats result) { }
        public void onResult(SignedKey key, String result) { }
        public void onCancel(SignedKey key) { events.add("cancel " + key.userName); }
        public void onFinish(SignedKey key) { running.decrementAndGet(); events.add("finish " + key.userName); }
    };

    private BackendServer signedIn(String user) throws Exception {
        BackendServer server = TestBackend.start();
        // The account's phone number is 1380000 followed by the name's hash modulo 10000, made
        // non-negative, so different test users usually get different numbers.
        server.addAccount("1380000" + Math.abs(user.hashCode() % 10000), "secret", user, user);
        TestBackend.signIn(server, user);
        TaskManager.getInstance().addListener(listener);
        return server;
    }

    /**
     * Builds a task from the platform name and script. Its params give the script {shop}, a page
     * counter starting at 0, and more set to true so a Loop on "more" makes its first pass.
     */
    private static void start(BackendServer server, String platform, String script) {
        TaskConfig config = new TaskConfig();
        config.name = script;
        config.title = platform;
        config.source = "buyer@" + platform;
        config.params = new HashMap<>();
        config.params.put("shop", server.baseUrl().replace("/api/", "/shop/"));
        config.params.put("page", 0);
        config.params.put("more", true);
        config.owner = new MemoryCookieJar();
        config.path = platform;
        TaskManager.getInstance().startTask(config);
    }

    /**
     * TaskManager is shared by all tests. Without this, a later test's tasks would also be
     * recorded by this test's listener.
     */
    @After
    public void removeListener() {
        TaskManager.getInstance().removeListener(listener);
    }

    @Test
    public void aShopScriptCollectsEveryLinkedPdfAsInvoicesInBatchesOfThree() throws Exception {
        BackendServer server = signedIn("u-crawl");
        // Trace of SHOP_SCRIPT: the first pass sets page to 1 and reads orders-1.json, which holds
        // two orders. The second pass reads orders-2.json, two more. The third gets [], so more
        // becomes false and the loop ends after three of its five allowed passes.
        server.shopPages.put("orders-1.json", "[{\"Detail\":\"A1.html\"},{\"Detail\":\"A2.html\"}]".getBytes(StandardCharsets.UTF_8));
        server.shopPages.put("orders-2.json", "[{\"Detail\":\"A3.html\"},{\"Detail\":\"A4.html\"}]".getBytes(StandardCharsets.UTF_8));
        server.shopPages.put("orders-3.json", "[]".getBytes(StandardCharsets.UTF_8));
        for (int i = 1; i <= 4; i++) {
            // Each detail page gives the order number from span.no, the PDF link from the a tag's
            // href, and the seller from the text after 商家：.
            server.shopPages.put("A" + i + ".html", ("<html><body><div class=\"order\"><span class=\"no\">NO-" + i + "</span><p>商家：示例商城</p>"
                    + "<a href=\"/shop/A" + i + ".pdf\">下载发票</a></div></body></html>").getBytes(StandardCharsets.UTF_8));
            // A tiny PDF whose text carries code, number, amount and date; for i = 1 the invoice
            // code is 050001900211 and the amount is 10.00.
            server.shopPages.put("A" + i + ".pdf", ("%PDF-1.4\nBT (InvoiceCode 05000190021" + i + ") Tj (InvoiceNumber 8100000" + i
                    + ") Tj (Amount " + i + "0.00) Tj (InvoiceDate 2026-12-0" + i + ") Tj ET\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        }

        start(server, "示例店", SHOP_SCRIPT);
        TestBackend.waitUntil(() -> events.contains("finish 示例店") && server.invoicesOf("u-crawl").size() == 4);
        for (int i = 1; i <= 4; i++) {
            // Invoices are keyed "pdf-" + code + "-" + number: for i = 2 the key is
            // pdf-050001900212-81000002, with Amount 20.00.
            assertEquals(i + "0.00", server.invoicesOf("u-crawl").get("pdf-05000190021" + i + "-8100000" + i).get("Amount").getAsString());
        }
        List<Integer> batches = new ArrayList<>();
        for (String request : new ArrayList<>(server.requests)) {
            // Keeps only PDF upload requests that contain t-u-crawl. Each is recorded as the path,
            // a space and the JSON body, which is why the body is taken after the first space.
            if (!request.startsWith("Invoice/CreateInvoiceByPdfUrls ") || !request.contains("t-u-crawl")) continue;
            JsonObject sent = JsonParser.parseString(request.substring(request.indexOf(' ') + 1)).getAsJsonObject();
            batches.add(sent.getAsJsonArray("Urls").size());
            JsonObject first = sent.getAsJsonArray("Urls").get(0).getAsJsonObject();
            assertEquals("示例商城", first.get("Source").getAsString());
            // The first URL of each batch is NO-1 or NO-4, so the orders went out as NO-1 to NO-3
            // and then NO-4. The Referer is that order's detail page.
            assertTrue(first.get("OrderId").getAsString().matches("NO-[14]"));
            assertEquals(server.baseUrl().replace("/api/", "/shop/") + "A" + first.get("OrderId").getAsString().substring(3) + ".html",
                    first.get("Referer").getAsString());
        }
        batches.sort(null);
        // Four PDFs in batches of at most three give one batch of 3 and one of 1. Sorting removes
        // any dependence on the order the batches arrived in.
        assertEquals(List.of(1, 3), batches);
        assertEquals(List.of("start 示例店", "finish 示例店"), events);
    }

    @Test
    public void aCancelledTaskStopsBeforeItsNextStep() throws Exception {
        BackendServer server = signedIn("u-cancel");
        server.shopPages.put("C1.pdf", "%PDF-1.4 (InvoiceCode 050001900299) (InvoiceNumber 81000099) (Amount 9.00)".getBytes(StandardCharsets.ISO_8859_1));
        // The one-second Delay keeps the task busy long enough for the cancel to land before
        // PdfInvoice runs.
        start(server, "慢店", "<Task><Steps><Delay Seconds=\"1\"/><PdfInvoice PdfUrl=\"{shop}C1.pdf\" OrderId=\"C1\"/></Steps></Task>");
        TestBackend.waitUntil(() -> events.contains("start 慢店"));
        SignedKey key = new SignedKey("慢店", "buyer@慢店");
        TaskManager.getInstance().cancelTask(key.userName, key.payload);
        // Checked right after cancelTask returns, before waiting for the finish event.
        assertFalse(TaskManager.getInstance().isCrawling(key));
        TestBackend.waitUntil(() -> events.contains("finish 慢店"));
        // The cancel is logged between the start and the finish.
        assertEquals("cancel 慢店", events.get(1));
        // Leaves time for a late upload to show up before checking that no invoice was created.
        Thread.sleep(300);
        assertTrue(server.invoicesOf("u-cancel").isEmpty());
    }

    @Test
    public void fourTasksRunAtMostThreeAtOnce() throws Exception {
        BackendServer server = signedIn("u-four");
        for (int i = 1; i <= 4; i++) start(server, "店" + i, "<Task><Steps><Delay Seconds=\"0.5\"/></Steps></Task>");
        TestBackend.waitUntil(() -> events.stream().filter(e -> e.startsWith("finish")).count() == 4);
        // Four half-second tasks were started together: at most three ran at once, and three did
        // at some point.
        assertEquals(3, mostRunning.get());
        // The fourth task starts only after the first finish.
        assertTrue(events.indexOf("start 店4") > events.indexOf(events.stream().filter(e -> e.startsWith("finish")).findFirst().get()));
    }

    @Test
    public void setCookiesSkipsAPieceWithoutANameValuePairAndKeepsTheOthers() throws Exception {
        BackendServer server = signedIn("u-cookies");
        server.shopPages.put("K1.pdf", "%PDF-1.4 (InvoiceCode 050001900288) (InvoiceNumber 81000088) (Amount 8.00)".getBytes(StandardCharsets.ISO_8859_1));
        // The second SetCookies has Expression false and is not run, so only the first one sets
        // cookies for the shop URL.
        start(server, "饼干店", "<Task><Steps><SetCookies Url=\"{shop}\" Cookie=\"a=1; broken; b=2\"/>"
                + "<SetCookies Url=\"{shop}\" Cookie=\"a=1; broken\" Expression=\"false\"/>"
                + "<PdfInvoice PdfUrl=\"{shop}K1.pdf\" OrderId=\"K1\"/></Steps></Task>");
        TestBackend.waitUntil(() -> events.contains("finish 饼干店"));
        assertEquals(List.of("start 饼干店", "finish 饼干店"), events);
        TestBackend.waitUntil(() -> new ArrayList<>(server.requests).stream().anyMatch(r -> r.startsWith("Invoice/CreateInvoiceByPdfUrls ") && r.contains("K1")));
        String sent = new ArrayList<>(server.requests).stream().filter(r -> r.startsWith("Invoice/CreateInvoiceByPdfUrls ") && r.contains("K1")).findFirst().get();
        List<String> cookies = new ArrayList<>();
        // The Cookies field is a JSON string that holds a JSON array, so it is parsed twice. Each
        // entry's Cookie value is cut at the first ';' to keep its name=value part.
        JsonParser.parseString(JsonParser.parseString(sent.substring(sent.indexOf(' ') + 1)).getAsJsonObject().get("Cookies").getAsString())
                .getAsJsonArray().forEach(c -> cookies.add(c.getAsJsonObject().get("Cookie").getAsString().split(";")[0]));
        // Of the cookies set, only b=2 is sent with the PDF request.
        assertEquals(List.of("b=2"), cookies);
    }

    @Test
    public void aDownloadWhoseBodyBreaksOffFailsTheTask() throws Exception {
        BackendServer server = signedIn("u-broken");
        // Port 0 picks a free port. The backlog of 1 and the loopback address are enough for the
        // single request.
        try (ServerSocket shop = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Announces 100 bytes, sends 5 and closes the connection.
            new Thread(() -> {
                try (Socket client = shop.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                    // Reads request lines until the blank line that ends the headers, then
                    // answers.
                    while (!in.readLine().isEmpty()) { }
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nshort".getBytes(StandardCharsets.ISO_8859_1));
                } catch (Exception ignored) { }
            }).start();
            start(server, "断流店", "<Task><Steps><Download Output=\"page\"><Url>http://127.0.0.1:" + shop.getLocalPort() + "/list</Url></Download></Steps></Task>");
            TestBackend.waitUntil(() -> events.contains("finish 断流店"));
        }
        // The broken body ends the task with an error event of status -1, followed by a finish.
        assertEquals(List.of("start 断流店", "error 断流店 -1", "finish 断流店"), events);
    }
}
