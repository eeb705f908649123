/*
 * Imports invoices picked from the WeChat card package through the app's WeChat callback screen
 * and checks the toast the import ends with. The same pick is made twice against the in-memory
 * backend, which keys each card's invoice by `card_id` and `encrypt_code`. The second pick
 * therefore adds nothing and is reported as already held.
 */
package ltd.deepblue.print.wxapi;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat answers the card-package pick with the chosen cards; its callback screen hands them on. */
    private static String pick(String cards) throws InterruptedException {
        // Cleared so that the toast read below can only come from this pick.
        ShadowToast.reset();
        ChooseCardFromWXCardPackage.Resp resp = new ChooseCardFromWXCardPackage.Resp();
        resp.errCode = 0;
        resp.cardItemList = cards;
        // The callback is invoked directly with error code 0, which is the SDK's success code, as
        // if WeChat had answered.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        // The import runs asynchronously after `onResp`, so this waits for its toast.
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The toast uses a custom view, so the message is read from its `tv_toast_message` text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    @Test
    public void invoicesChosenInTheCardPackageAreImportedOnce() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000137", "secret131", "u-wx", "微信");
        TestBackend.signIn(server, "u-wx");
        TestBackend.openMain();

        String cards = "[{\"card_id\":\"pCard1\",\"encrypt_code\":\"e1\",\"app_id\":\"wxapp\"},"
                + "{\"card_id\":\"pCard2\",\"encrypt_code\":\"e2\",\"app_id\":\"wxapp\"}]";
        assertEquals("导入成功,新增2张", pick(cards));
        assertEquals(2, server.invoicesOf("u-wx").size());
        // Same two cards: the server finds `"wx-" + card_id + "-" + encrypt_code` already held for
        // both, returns them as existing, and the invoice count stays at 2.
        assertEquals("导入成功,已存在2张", pick(cards));
        assertEquals(2, server.invoicesOf("u-wx").size());
    }
}
