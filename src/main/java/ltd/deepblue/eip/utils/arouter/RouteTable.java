/*
 * Supplies ARouter with this app's routes and hands them in by reflection. register() passes four
 * table class names to LogisticsCenter: two of ARouter's own, then RouteTable, whose loadInto maps
 * each group name to its group class, and then Providers, which maps SerializationService to the
 * JSON provider. ARouter later loads a group on demand and calls its loadInto to fill the route
 * index; AppGroup builds one activity route per path, and ServiceGroup builds the provider route.
 * The group names here, the group passed when building each RouteMeta and each path's first
 * segment must all agree.
 */
package ltd.deepblue.eip.utils.arouter;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The route table: each path the screens navigate to, and the class that answers it, by group
 * (the path's first segment). ARouter normally finds generated tables by scanning the APK's dex
 * files, or has a build plugin register them; this app registers its table, and ARouter's own,
 * the way that plugin does, before ARouter starts.
 */
public class RouteTable implements IRouteRoot {

    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        // ARouter takes a path's group from its first segment, so
        // "/App/Family/CreateFamilyActivity" is looked up under "App". The keys are
        // case-sensitive, and a path whose first segment has no entry here cannot be found. A new
        // first segment needs a new group class and an entry here.
        routes.put("App", AppGroup.class);
        routes.put("service", ServiceGroup.class);
    }

    /**
     * Every route in this group opens an activity. ARouter calls loadInto the first time any
     * "/App/..." path is needed, not at start-up.
     */
    public static class AppGroup implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            // Each path matches only exactly as written, including its spelling and case, so
            // renaming a path here stops navigation by the old one. A path put twice keeps only
            // the class from the later line.
            activity(atlas, "/App/CrawlResultActivity", ltd.deepblue.eip.ui.activity.CrawlResultActivity.class);
            activity(atlas, "/App/FolderAdd", ltd.deepblue.eip.ui.activity.FolderAddActivity.class);
            activity(atlas, "/App/FolderEdit", ltd.deepblue.eip.ui.activity.FolderEditActivity.class);
            activity(atlas, "/App/FolderEditName", ltd.deepblue.eip.ui.activity.FolderEditNameActivity.class);
            activity(atlas, "/App/Family/CreateFamilyActivity", ltd.deepblue.eip.ui.activity.CreateFamilyActivity.class);
            activity(atlas, "/App/Family/AddFamilyMemberActivity", ltd.deepblue.eip.ui.activity.AddFamilyMemberActivity.class);
            activity(atlas, "/App/Family/InviteBySelfActivity", ltd.deepblue.eip.ui.activity.InviteBySelfActivity.class);
            activity(atlas, "/App/Family/InviteByWeChatActivity", ltd.deepblue.eip.ui.activity.InviteByWeChatActivity.class);
            activity(atlas, "/App/Family/FamilyMemberListActivity", ltd.deepblue.eip.ui.activity.FamilyMemberListActivity.class);
            activity(atlas, "/App/Family/TaxMomentActivity", ltd.deepblue.eip.ui.activity.TaxMomentActivity.class);
            activity(atlas, "/App/Family/FamilyInvoiceFolderActivity", ltd.deepblue.eip.ui.activity.FamilyInvoiceFolderActivity.class);
            activity(atlas, "/App/Family/FamilyInvitationActivity", ltd.deepblue.eip.ui.activity.FamilyInvitationActivity.class);
            activity(atlas, "/App/Invoice/AddPersonalMailActivity", ltd.deepblue.eip.ui.activity.AddPersonalMailActivity.class);
            activity(atlas, "/App/Invoice/PersonalMailListActivity", ltd.deepblue.eip.ui.activity.PersonalMailListActivity.class);
            activity(atlas, "/App/Invoice/EipMail", ltd.deepblue.eip.ui.activity.EipMailActivity.class);
            activity(atlas, "/App/Invoice/EipEmailDetailsActivity", ltd.deepblue.eip.ui.activity.EipEmailDetailsActivity.class);
            activity(atlas, "/App/Invoice/MailboxSettingActivity", ltd.deepblue.eip.ui.activity.MailboxSettingActivity.class);
            activity(atlas, "/App/WebThrid", ltd.deepblue.eip.ui.activity.WebThirdActivity.class);
            activity(atlas, "/App/Invoice/CrawlThirdPlatformProcessActivity", ltd.deepblue.eip.ui.activity.CrawlThirdPlatformProcessActivity.class);
            activity(atlas, "/App/Invoice/ThirdPlatformInvoicesActivity", ltd.deepblue.eip.ui.activity.ThirdPlatformInvoicesActivity.class);
            activity(atlas, "/App/AutomaticTicketCollectionActivity", ltd.deepblue.eip.ui.activity.AutomaticTicketCollectionActivity.class);
            activity(atlas, "/App/Invoice/InvoiceGrabing", ltd.deepblue.eip.ui.activity.InvoiceGrabingActivity.class);
            activity(atlas, "/App/Invoice/InvoiceMail", ltd.deepblue.eip.ui.activity.InvoiceMailActivity.class);
            activity(atlas, "/App/Invoice/CrawlInvoiceMailResultActivity", ltd.deepblue.eip.ui.activity.CrawlInvoiceMailResultActivity.class);
            activity(atlas, "/App/ReceiveInvoices", ltd.deepblue.eip.ui.activity.ReceiveInvoiceActivity.class);
            // Paths may have more than two segments; only the first one chooses the group, and the
            // rest are simply part of the key.
            activity(atlas, "/App/Setting/UnBindReceiveInvoiceSetting", ltd.deepblue.eip.ui.activity.setting.UnbindReceiveInvoiceActivity.class);
            activity(atlas, "/App/Setting/NewReceiveInvoiceSetting", ltd.deepblue.eip.ui.activity.setting.NewReceiveInvoiceSettingActivity.class);
            activity(atlas, "/App/SecureMailbox/OpenSecureMailbox", ltd.deepblue.eip.ui.activity.securemailbox.OpenSecureMailBoxActivity.class);
            activity(atlas, "/App/SecureMailbox/RealSecureMailbox", ltd.deepblue.eip.ui.activity.securemailbox.RealSecureMailBoxActivity.class);
            activity(atlas, "/App/FuntionsMore", ltd.deepblue.eip.ui.activity.FuntionsMoreActivity.class);
            activity(atlas, "/App/Gudie", ltd.deepblue.eip.ui.activity.GuideActivity.class);
            activity(atlas, "/App/Home/VideoDetail", ltd.deepblue.eip.ui.activity.VideoDetailActivity.class);
            activity(atlas, "/App/Invoice/InvoiceDetailsActivity", ltd.deepblue.eip.ui.activity.InvoiceDetailsActivity.class);
            activity(atlas, "/App/Invoice/InvoiceManageActivity", ltd.deepblue.eip.ui.activity.InvoiceManageActivity.class);
            activity(atlas, "/App/Invoice/InvoiceValidateDetailActivity", ltd.deepblue.eip.ui.activity.InvoiceValidateDetailActivity.class);
            activity(atlas, "/App/Invoice/PreviewPrintingActivity", ltd.deepblue.eip.ui.activity.PreviewPrintingActivity.class);
            activity(atlas, "/App/Invoice/InvoiceExport", ltd.deepblue.eip.ui.activity.InvoiceExportActivity.class);
            activity(atlas, "/App/Invoice/Print", ltd.deepblue.eip.ui.activity.InvoicePrintingSelectActivity.class);
            activity(atlas, "/App/Invoice/InvoicePrintListHistoryActivity", ltd.deepblue.eip.ui.activity.InvoicePrintListHistoryActivity.class);
            activity(atlas, "/App/ShareHistory", ltd.deepblue.eip.ui.activity.ShareHistoryActivity.class);
            activity(atlas, "/App/ShareHistoryInvoice", ltd.deepblue.eip.ui.activity.ShareHistoryInvoiceActivity.class);
            activity(atlas, "/App/InvoiceTitle/InvoiceTitleChoose", ltd.deepblue.eip.ui.activity.invoicetitle.InvoiceTitleChooseActivity.class);
            activity(atlas, "/App/InvoiceTitle/ListActivity", ltd.deepblue.eip.ui.activity.invoicetitle.InvoiceTitleListActivity.class);
            activity(atlas, "/App/InvoiceTitle/Detail", ltd.deepblue.eip.ui.activity.invoicetitle.InvoiceTitleDetailActivity.class);
            activity(atlas, "/App/InvoiceTitle/AddOrEdit", ltd.deepblue.eip.ui.activity.invoicetitle.InvoiceTitleAddOrEditActivity.class);
            activity(atlas, "/App/InvoiceTitle/InvoiceTitleRemark", ltd.deepblue.eip.ui.activity.invoicetitle.InvoiceTitleRemarkActivity.class);
            activity(atlas, "/App/InvoiceTitle/AddFirstInvoiceTitleActivity", ltd.deepblue.eip.ui.activity.invoicetitle.AddFirstInvoiceTitleActivity.class);
            activity(atlas, "/App/JoinEnterpriseActivity", ltd.deepblue.eip.ui.activity.JoinEnterpriseActivity.class);
            activity(atlas, "/App/Login", ltd.deepblue.eip.ui.activity.LoginActivity.class);
            activity(atlas, "/App/Main", ltd.deepblue.eip.ui.activity.EipMainActivity.class);
            activity(atlas, "/App/PreViewActivity", ltd.deepblue.eip.ui.activity.PreViewActivity.class);
            activity(atlas, "/App/SignUp", ltd.deepblue.eip.ui.activity.RegisterActivity.class);
            activity(atlas, "/App/User/PassWord", ltd.deepblue.eip.ui.activity.SetPassWordActivity.class);
            activity(atlas, "/App/FindPossword", ltd.deepblue.eip.ui.activity.FindPwdActivity.class);
            activity(atlas, "/App/SetPassword", ltd.deepblue.eip.ui.activity.setting.SettingNewPwdActivity.class);
            activity(atlas, "/App/BindPhone", ltd.deepblue.eip.ui.activity.BindPhoneActivity.class);
            activity(atlas, "/App/Search", ltd.deepblue.eip.ui.activity.SearchActivity.class);
            activity(atlas, "/App/RecyclerBin", ltd.deepblue.eip.ui.activity.InvoiceRecycleBinActivity.class);
            activity(atlas, "/App/RecyclerBinSearch", ltd.deepblue.eip.ui.activity.SearchRecycleBinActivity.class);
            activity(atlas, "/App/RecyclerBinMulti", ltd.deepblue.eip.ui.activity.InvoiceRecyclerbinMultiSelectActivity.class);
            activity(atlas, "/App/InvoiceMulti", ltd.deepblue.eip.ui.activity.InvoiceMultiSelectActivity.class);
            activity(atlas, "/App/Invoice/InvoiceValidateActivity", ltd.deepblue.eip.ui.activity.InvoiceValidateActivity.class);
            activity(atlas, "/App/Invoice/ManualInspectionInvoiceActivity", ltd.deepblue.eip.ui.activity.ManualInspectionInvoiceActivity.class);
            // This path is distinct from "/App/Invoice/InvoiceDetailsActivity" above; the two keys
            // open different classes.
            activity(atlas, "/App/Invoice/InvoiceDetails", ltd.deepblue.eip.ui.activity.InvoiceDetailsActivity1.class);
            activity(atlas, "/App/Invoice/InvoiceGalleryPXM", ltd.deepblue.eip.ui.activity.ReshotActivity.class);
            activity(atlas, "/App/Invoice/InvoiceEditAndAddPXM", ltd.deepblue.eip.ui.activity.InvoiceEditAndAddActivity.class);
            activity(atlas, "/App/PDFInput", ltd.deepblue.eip.ui.activity.SelectPDFActivity.class);
            activity(atlas, "/App/PictureInput", ltd.deepblue.eip.ui.activity.SelectPictureActivity1.class);
            activity(atlas, "/App/SMSInvoiceActivity", ltd.deepblue.eip.ui.activity.SMSInvoiceActivity.class);
            activity(atlas, "/App/Invoice/ScannedInvoiceDetailsActivity", ltd.deepblue.eip.ui.activity.ScannedInvoiceDetailsActivity.class);
            activity(atlas, "/App/Invoice/OpenInvoiceSuccessActivity", ltd.deepblue.eip.ui.activity.OpenInvoiceSuccessActivity.class);
            activity(atlas, "/App/ReimbursementManufacturersListActivity", ltd.deepblue.eip.ui.activity.ReimbursementManufacturersListActivity.class);
            activity(atlas, "/App/MessageListActivity", ltd.deepblue.eip.ui.activity.MessageListActivity.class);
            activity(atlas, "/App/MyTask/AllTasksActivity", ltd.deepblue.eip.ui.activity.AllTasksActivity.class);
            activity(atlas, "/App/MyTask/MyMedalActivity", ltd.deepblue.eip.ui.activity.MyMedalActivity.class);
            activity(atlas, "/App/MyTask/MedalDetailActivity", ltd.deepblue.eip.ui.activity.MedalDetailActivity.class);
            activity(atlas, "/App/Home/PictureDetailActivity", ltd.deepblue.eip.ui.activity.PictureDetailActivity.class);
            activity(atlas, "/App/OpenFileTipsActivity", ltd.deepblue.eip.ui.activity.OpenFileTipsActivity.class);
            activity(atlas, "/App/RegisterEipEmailIntroductionPagerActivity", ltd.deepblue.eip.ui.activity.RegisterEipEmailIntroductionPagerActivity.class);
            activity(atlas, "/App/CrawlThirdPlatformGuideActivity", ltd.deepblue.eip.ui.activity.ThirdPlatformOpenOrCrawlGuideActivity.class);
            activity(atlas, "/App/Invoice/CrawlOpenInvoiceActivity", ltd.deepblue.eip.ui.activity.CrawlOpenInvoiceActivity.class);
        }
    }

    /**
     * Holds the one route of group "service": the JSON provider, reached by the path
     * "/service/json".
     */
    public static class ServiceGroup implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            // The key and the path inside the meta are both "/service/json"; change them together
            // with the "service" entry in RouteTable.loadInto.
            atlas.put("/service/json", jsonService());
        }
    }

    /**
     * Provider index, registered directly by register() rather than through the group table, so
     * ARouter knows the provider before any group is loaded.
     */
    public static class Providers implements IProviderGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> providers) {
            // ARouter finds a provider requested by interface through this key, the interface's
            // full class name, so asking ARouter for SerializationService.class yields
            // JsonServiceImpl.
            providers.put(SerializationService.class.getName(), jsonService());
        }
    }

    /**
     * Builds a fresh RouteMeta on each call, so ServiceGroup and Providers each hold their own
     * instance, with the same type, class, path and group.
     */
    private static RouteMeta jsonService() {
        // Type PROVIDER makes ARouter create and hand back an instance of JsonServiceImpl instead
        // of starting an activity.
        return RouteMeta.build(RouteType.PROVIDER, JsonServiceImpl.class, "/service/json", "service", null, -1, Integer.MIN_VALUE);
    }

    /**
     * Uses the path both as the map key and as the meta's path, so the two cannot differ. The
     * group is fixed to "App", so this helper fits only "/App/..." paths.
     */
    private static void activity(Map<String, RouteMeta> atlas, String path, Class<?> destination) {
        // Every activity route gets the same null parameter types, -1 and Integer.MIN_VALUE; only
        // the class and the path vary.
        atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, destination, path, "App", null, -1, Integer.MIN_VALUE));
    }

    /**
     * Call before ARouter.init.
     */
    public static void register() {
        // Registration follows the order of this list: ARouter's own root and provider tables
        // first, then this app's. register takes class names, so the app's tables are passed as
        // the getName() of their classes.
        String[] tables = {
                "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
                RouteTable.class.getName(),
                Providers.class.getName()};
        try {
            // getDeclaredMethod also finds non-public methods, and setAccessible lets invoke call
            // one that is not public. The null receiver at invoke means the method is called as
            // static.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : tables) {
                // Tables are registered one by one. If one fails, those before it stay registered
                // and the rest are skipped.
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            // A missing method, a refused access or an exception thrown inside register all end up
            // here, so start-up fails with IllegalStateException instead of running with no
            // routes.
            throw new IllegalStateException(e);
        }
    }
}
