package ltd.deepblue.print.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager;
import ltd.deepblue.eip.ui.activity.EipMainActivity;
import ltd.deepblue.eip.ui.activity.WelcomeActivity;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;
import ltd.deepblue.eip.utils.user.UserSession;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat answers the card-package pick with the chosen cards; its callback screen hands them on. */
    private static String pick(String cards) throws InterruptedException {
        ShadowToast.reset();
        ChooseCardFromWXCardPackage.Resp resp = new ChooseCardFromWXCardPackage.Resp();
        resp.errCode = 0;
        resp.cardItemList = cards;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    @Test
    public void invoicesChosenInTheCardPackageAreImportedOnce() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000131", "secret131", "u-wx", "微信");
        server.tokens.put("t-wx", "u-wx");
        UserSession.getInstance().saveTokens("t-wx", "r-wx");
        UserSession.getInstance().setUserId("u-wx");
        App.getInstance().initUserData();
        AppPreferences.getInstance().setIsFirstRun(false);
        UIActionConfigManager.INSTANCE.setMData(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestBackend.waitUntil(() -> UIActionConfigManager.INSTANCE.getMData() != null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Robolectric.buildActivity(EipMainActivity.class, next).setup();

        String cards = "[{\"card_id\":\"pCard1\",\"encrypt_code\":\"e1\",\"app_id\":\"wxapp\"},"
                + "{\"card_id\":\"pCard2\",\"encrypt_code\":\"e2\",\"app_id\":\"wxapp\"}]";
        assertEquals("导入成功,新增2张", pick(cards));
        assertEquals(2, server.invoicesOf("u-wx").size());
        assertEquals("导入成功,已存在2张", pick(cards));
        assertEquals(2, server.invoicesOf("u-wx").size());
    }
}
