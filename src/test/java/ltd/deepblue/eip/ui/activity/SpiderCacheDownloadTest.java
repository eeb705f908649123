/*
 * Checks that opening the main screen makes the app download each spider provider's zipped page
 * package and unpack it. The backend serves each package under its /shop/ path, and the files land
 * in a folder named by the provider code under SpiderCacheDownloader.getCacheRoot(). A
 * version.json holding CacheVersion as a string is written next to them. The helpers zip, provider
 * and read build the packages, the provider rows and the file checks.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.util.SpiderCacheDownloader;

@RunWith(RobolectricTestRunner.class)
public class SpiderCacheDownloadTest {

    /**
     * Builds a zip in memory holding one entry. A name such as "js/step.js" makes the entry land
     * in a subfolder when unpacked.
     */
    static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static JsonObject provider(BackendServer server, String code, String pack, int version) {
        JsonObject provider = new JsonObject();
        provider.addProperty("Code", code);
        provider.addProperty("Name", code);
        // Replaces "/api/" in the base URL with "/shop/" and appends the package name such as
        // "u24-a.zip", which is the key the package is stored under in shopPages.
        provider.addProperty("CacheConfig", server.baseUrl().replace("/api/", "/shop/") + pack);
        provider.addProperty("CacheVersion", version);
        return provider;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void eachPlatformsPagePackageIsUnpackedWithItsVersion() throws Exception {
        BackendServer server = TestBackend.start();
        server.shopPages.put("u24-a.zip", zip("login.html", "<p>甲平台</p>"));
        server.shopPages.put("u24-b.zip", zip("js/step.js", "var b = 2;"));
        JsonObject a = provider(server, "u24a", "u24-a.zip", 3);
        JsonObject b = provider(server, "u24b", "u24-b.zip", 7);
        server.spiderProviders.add(a);
        server.spiderProviders.add(b);
        // The finally block removes both providers, so later tests that open the main screen do
        // not download them.
        try {
            TestBackend.openMain();
            File first = new File(SpiderCacheDownloader.getCacheRoot() + "u24a");
            File second = new File(SpiderCacheDownloader.getCacheRoot() + "u24b");
            // Both version.json files are the signal that the download is done, and the files are
            // read only after they exist.
            TestBackend.waitUntil(() -> new File(first, "version.json").exists() && new File(second, "version.json").exists());
            assertEquals("<p>甲平台</p>", read(new File(first, "login.html")));
            // The integer CacheVersion 3 is written as the JSON string "3".
            assertEquals("{\"version\":\"3\"}", read(new File(first, "version.json")));
            assertEquals("var b = 2;", read(new File(second, "js/step.js")));
            assertEquals("{\"version\":\"7\"}", read(new File(second, "version.json")));
        } finally {
            server.spiderProviders.remove(a);
            server.spiderProviders.remove(b);
        }
    }
}
