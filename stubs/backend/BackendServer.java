/*
 * Runs a loopback HTTP server whose actions, looked up by the path after /api/, answer with JSON
 * built from maps held in memory, plus a line-based JSON socket for push. handle turns each body
 * (JSON, or a multipart form as text) into a JsonObject, logs it in requests and passes it to the
 * registered function. signedIn maps Token to a user and parks the body in the currentBody
 * thread-local that handlers read. Row changes go through changeRow, which appends a sequenced
 * change for TicketOffline/GetTimespanDatas and sends frame type 2 to the user's IM links. The
 * constructor binds the port before seed reads baseUrl, and imHost and imPort need start first.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Stand-in for the app's own server (it cannot be had): a small HTTP server on loopback that keeps
 * its data in memory and answers the app's POST "api/Controller/Action" calls with the app's
 * envelope {ResCode, Msg, ...}. ResCode 1000 is success; an unknown action answers 404.
 */
public class BackendServer {
    private final HttpServer server;
    private final Map<String, Function<JsonObject, JsonObject>> actions = new ConcurrentHashMap<>();
    /** Client settings handed out by Config/GetConfig: key to value. */
    public final Map<String, String> config = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Client configs handed out by Config/GetClientConfig, by type (sharePSB: the app's share page as JSON; gecaibao: its page's URL). */
    public final Map<String, String> clientConfig = Collections.synchronizedMap(new LinkedHashMap<>());
    /** UI configuration items (Code, UIType, Name, ...) by UI type. */
    public final Map<String, List<JsonObject>> uiActions = new ConcurrentHashMap<>();
    /** Person charge types: code to name. */
    public final Map<String, String> chargeTypes = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Device reports received by Ad/ClientTrack, in order. */
    public final List<JsonObject> clientTracks = Collections.synchronizedList(new ArrayList<>());
    /** Third-party accounts bound, by user: OAuthType to the account's nickname. */
    public final Map<String, Map<Integer, String>> authBindings = new ConcurrentHashMap<>();
    /** Users by id: their profile as the app reads it (UserId, NickName, MobilePhone, ...). */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Protection keys handed out, by their one-time token. */
    private final Map<String, String> protectionKeys = new ConcurrentHashMap<>();
    /** SMS codes issued, by mobile number. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Accounts by mobile number: password and user id. */
    public final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    /** Memberships bought, by user id; nobody is a member until a test's own call adds one. */
    public final Map<String, String> memberships = new ConcurrentHashMap<>();
    /** Sign-in tokens: token to user id. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Platforms invoices can be collected from, and mailbox providers, as the app lists them. */
    public final List<JsonObject> spiderProviders = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> emailProviders = Collections.synchronizedList(new ArrayList<>());
    /** Moments (pictures, videos, articles) the home feed shows, and the user's tasks. */
    public final List<JsonObject> moments = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> tasks = Collections.synchronizedList(new ArrayList<>());
    /** Reimbursements waiting for approval and join requests, by the user who must act on them. */
    public final Map<String, Integer> approvalCounts = new ConcurrentHashMap<>();
    public final Map<String, Integer> joinRequestCounts = new ConcurrentHashMap<>();
    /** Every request body received, with its action, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** A web shop's pages the stand-in serves under /shop/, by name. */
    public final Map<String, byte[]> shopPages = new ConcurrentHashMap<>();
    /**
     * Web platforms' sides: what an account signed in on a platform's page holds there, by the
     * platform (ThirdPartyName or Code), then by the login cookie ("name=value") its page sets.
     * thirdPartyInvoices: invoices collected from the page; openableInvoices: tickets a platform
     * that issues on demand can still invoice (TicketNumber, BusinessName, Name, Amount, Tickets).
     */
    public final Map<String, Map<String, List<JsonObject>>> thirdPartyInvoices = new ConcurrentHashMap<>();
    public final Map<String, Map<String, List<JsonObject>>> openableInvoices = new ConcurrentHashMap<>();
    /** Crawl platform accounts each user bound (Spider/BindCrawlAccount), by platform Code. */
    public final Map<String, Map<String, JsonObject>> crawlAccounts = new ConcurrentHashMap<>();
    /** Invoice shares by user, by id: Id, InvoiceIds, ShareStatus (1 sharing, 2 received, 3 cancelled), its name, CreateTime. */
    public final Map<String, Map<String, JsonObject>> shares = new ConcurrentHashMap<>();
    /** Print sheets by user, by id (the app's PrintRecord), and each sheet's PDF by id, served under /print/. */
    public final Map<String, Map<String, JsonObject>> printRecords = new ConcurrentHashMap<>();
    private final Map<String, byte[]> printFiles = new ConcurrentHashMap<>();
    /** Mails the stand-in sends (there is no mail server): To, Subject, Attachments, in order. */
    public final List<JsonObject> outbox = Collections.synchronizedList(new ArrayList<>());

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::handle);
        server.createContext("/verify/", this::verifySafeEmail);
        server.setExecutor(Executors.newCachedThreadPool());
        seed();
        registerConfig();
        registerPush();
    }

    public BackendServer start() {
        server.start();
        startIm();
        return this;
    }

    public void stop() {
        server.stop(0);
        try {
            imServer.close();
        } catch (IOException ignored) {
        }
    }

    /** The address the app uses as its base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void register(String action, Function<JsonObject, JsonObject> handler) {
        actions.put(action, handler);
    }

    private void seed() {
        config.put("PRIVACY_POLICY_URL", "http://127.0.0.1/privacy.html");
        config.put("USER_USE_AGREEMENT_URL", "http://127.0.0.1/agreement.html");
        String pages = baseUrl().replace("/api/", "/pages/");
        String shop = baseUrl().replace("/api/", "/shop/");
        for (String[] key : new String[][]{{"EINVOICE_HELP_URL", "help"}, {"TAX_ROBOT_URL", "robot"}, {"IMPORT_INVOICE_HELP_URL", "import-help"},
                {"HELP_FEEDBACK_URL", "feedback"}, {"EMAIL_TIP_URL", "email-tip"}, {"SHORT_MESSAGE_INVOICE_HELP_URL", "sms-help"}, {"ALIPAY_URL", "alipay"}}) {
            config.put(key[0], pages + key[1] + ".html");
        }
        config.put("AlipayInvoiceMatchs", "发票");
        JsonObject sharePage = new JsonObject();
        sharePage.addProperty("Title", "推荐一个管发票的应用");
        sharePage.addProperty("Description", "拍照、扫码、邮箱收票，发票一处管好");
        sharePage.addProperty("Url", pages + "download.html");
        clientConfig.put("sharePSB", sharePage.toString());
        clientConfig.put("gecaibao", pages + "gecaibao.html");
        // The settings the sync writes into each user's Config table (read through ApiConfig).
        for (String[] key : new String[][]{{"EnterpriseUrl", "enterprise"}, {"AppUrl", "reimburse"}, {"BaseUrl", "share"}, {"PdfUrl", "pdf-help"}}) {
            userConfig.put(key[0], pages + key[1] + ".html");
        }
        invoiceStates.addAll(List.of("未报销", "报销中", "已报销"));
        JsonObject tabs = item("tabs", "tabs", "底部导航");
        JsonArray tabItems = new JsonArray();
        tabItems.add(item("indexBottomTab", "tab", "首页"));
        tabItems.add(item("invoiceBottomTab", "tab", "发票"));
        tabItems.add(item("enterpriseAppBottomTab", "tab", "企业"));
        tabItems.add(item("taxBottomTab", "tab", "个税"));
        tabItems.add(item("meBottomTab", "tab", "我的"));
        tabs.add("Childs", tabItems);
        uiActions.put("tabs", new ArrayList<>(List.of(tabs)));
        // The home page: one page of groups; TabFragment1 shows each by its Code (and Tag ButtonGroup),
        // and each button dispatches by its ActionType and Code.
        JsonArray buttons = new JsonArray();
        buttons.add(button("scancode", "扫一扫", 2, null));
        buttons.add(button("paperInvoice", "纸质发票", 2, null));
        buttons.add(button("pdfImport", "PDF导入", 2, null));
        buttons.add(button("shortMessageImport", "短信导入", 2, null));
        buttons.add(button("help", "帮助", 0, "功能即将上线"));
        JsonObject grid = buttonGroup("focusButtonGroup", "常用功能", 0, buttons);
        JsonObject page = item("home", "Index", "首页");
        JsonArray groups = single(grid);
        groups.add(buttonGroup("messageSummaryGroup", "消息摘要", 0, new JsonArray()));
        groups.add(buttonGroup("receiveInvoiceGroup", "收发票", 4, array(List.of(
                button("wechatInvoice", "微信卡包", 2, null), button("alipayInvoice", "支付宝发票", 2, null),
                button("emailInvoiceList", "个人邮箱", 2, null), button("emailInvoiceGroup", "收票邮箱", 2, null),
                button("oneclickButton", "一键收票", 2, null), button("Jd", "京东发票", 6, pages + "jd-help.html"),
                button("Csair", "南方航空", 6, pages + "csair-help.html")))));
        groups.add(buttonGroup("invoiceButtonGroup", "发票管理", 0, array(List.of(
                button("familyInvoice", "家庭票夹", 2, null), button("defaultInvoiceTitle", "我的抬头", 2, null),
                button("invoiceShare", "发票分享", 2, null), button("invoiceprint", "发票打印", 2, null),
                button("myinvoice", "我的发票", 2, null)))));
        groups.add(buttonGroup("toolButtonGroup", "工具", 0, array(List.of(
                button("manualInput", "手动录入", 2, null), button("receiptInput", "收据录入", 2, null),
                button("createinvoice", "录入发票", 2, null), button("createPageInvoice", "添加发票", 2, null),
                button("createPhotoInvoice", "拍照录入", 2, null), button("fileInvoice", "文件导入", 2, null),
                button("emailInvoice", "邮箱收票", 2, null), button("sharePSB", "推荐给好友", 2, null),
                button("invoiceValidate", "真假查验", 2, null), button("gecaibao", "个财宝", 2, clientConfig.get("gecaibao")),
                button("didi", "滴滴出行", 5, pages + "didi.html"), button("taxGuide", "报税指南", 1, pages + "tax-guide.html"),
                button("moreTool", "更多工具", 2, null), button("appBarMore", "全部功能", 2, null)))));
        JsonObject summary = item("invoiceSummaryGroup", "Index", "发票统计");
        summary.add("Childs", array(List.of(item("invoiceCount", "button", "{[CurrentMonth]}月发票(张)"), item("invoiceAmount", "button", "{[CurrentMonth]}月金额(元)"))));
        groups.add(summary);
        JsonObject summary2 = item("invoiceSummaryGroup2", "Index", "{[CurrentMonth]}月发票汇总");
        summary2.add("Childs", array(List.of(item("invoiceCount", "button", "{[InvoiceCount]}张"), item("invoiceAmount", "button", "￥{[InvoiceAmount]}"))));
        groups.add(summary2);
        groups.add(item("taskThumbnail", "Index", "任务"));
        groups.add(item("messageGroup", "Index", "消息"));
        JsonObject slides = item("slideShowGroup", "Index", "轮播");
        slides.add("Childs", array(List.of(button("myinvoice", "我的发票", 2, null), button("moreTool", "更多工具", 2, null))));
        groups.add(slides);
        groups.add(item("invoiceInfoGroup", "Index", "发票资讯"));
        groups.add(item("hotMomentGroup", "Index", "热门动态"));
        groups.add(item("recommendGroup", "Index", "推荐阅读"));
        page.add("Childs", groups);
        moments.add(moment("m1", "tax", "个税专项扣除说明"));
        moments.add(moment("m2", "recommend", "发票报销指南"));
        JsonObject video = moment("m3", "recommend", "电子发票常见问题");
        video.addProperty("MomentType", 1);
        video.remove("Images");
        JsonObject clip = new JsonObject();
        clip.addProperty("VideoUrl", "video/m3.mp4");
        video.add("Video", clip);
        moments.add(video);
        JsonObject pictures = moment("m4", "hot", "收票小技巧");
        pictures.addProperty("MomentType", 0);
        moments.add(pictures);
        JsonObject index = item("Index", "Index", "首页");
        index.add("Childs", single(page));
        uiActions.put("Index", new ArrayList<>(List.of(index)));
        // The "me" tab: the user header and one group of entries.
        JsonArray entries = new JsonArray();
        entries.add(button("myEnterprise", "我的企业", 1, "http://127.0.0.1/enterprise"));
        entries.add(button("feedback", "意见反馈", 1, pages + "feedback.html"));
        entries.add(button("defaultInvoiceTitle", "我的抬头", 2, null));
        entries.add(button("familyInvoice", "家庭票夹", 2, null));
        entries.add(button("emailInvoiceList", "我的邮箱", 2, null));
        entries.add(button("robot", "智能客服", 1, pages + "robot.html"));
        entries.add(button("sharePSB", "推荐给好友", 2, null));
        JsonObject entryGroup = item("", "Me", "");
        entryGroup.add("Childs", entries);
        JsonArray meGroups = new JsonArray();
        meGroups.add(item("myUserInfoGroup", "Me", "个人信息"));
        meGroups.add(entryGroup);
        JsonObject me = item("Me", "Me", "我的");
        me.add("Childs", meGroups);
        uiActions.put("Me", new ArrayList<>(List.of(me)));
        // The more-functions hub: a grid of collection tools, then the ways to receive invoices.
        JsonArray tools = new JsonArray();
        tools.add(button("pdfImport", "PDF导入", 2, null));
        tools.add(button("shortMessageImport", "短信导入", 2, null));
        tools.add(button("scancode", "扫码录入", 2, null));
        tools.add(button("takePhoto", "拍照录入", 2, null));
        tools.add(button("manualInput", "手动录入", 2, null));
        tools.add(button("receiptInput", "收据录入", 2, null));
        tools.add(button("createinvoice", "录入发票", 2, null));
        JsonObject toolGroup = item("collectTools", "ReceiveInvoicePage", "采集工具");
        toolGroup.addProperty("Column", 4);
        toolGroup.add("Childs", tools);
        JsonObject receiveGroup = item("receiveInvoice", "ReceiveInvoicePage", "收票方式");
        receiveGroup.add("Childs", array(List.of(button("emailInvoice", "邮箱收票", 2, null), button("wechatInvoice", "微信卡包", 2, null),
                button("alipayInvoice", "支付宝发票", 2, null), button("emailInvoiceList", "个人邮箱", 2, null),
                button("oneclickButton", "一键收票", 2, null), button("Jd", "京东发票", 6, pages + "jd-help.html"))));
        JsonArray hubGroups = new JsonArray();
        hubGroups.add(toolGroup);
        hubGroups.add(receiveGroup);
        JsonObject hub = item("ReceiveInvoicePage", "ReceiveInvoicePage", "更多功能");
        hub.add("Childs", hubGroups);
        uiActions.put("ReceiveInvoicePage", new ArrayList<>(List.of(hub)));
        // The tax tab (PersonalIncomeTaxFragment shows its groups by Code).
        JsonArray taxGroups = new JsonArray();
        JsonObject robot = item("robotGroup", "Tax", "智能客服");
        robot.add("Childs", single(button("robot", "问问个税机器人", 1, pages + "robot.html")));
        taxGroups.add(robot);
        taxGroups.add(buttonGroup("taxGroup", "个税服务", 4, array(List.of(button("familyInvoice", "家庭票夹", 2, null),
                button("taxGuide", "报税指南", 1, pages + "tax-guide.html")))));
        taxGroups.add(buttonGroup("tax2Group", "专项扣除", 2, single(button("taxMoment", "扣除说明", 2, null))));
        taxGroups.add(item("taxMomentGroup", "Tax", "个税动态"));
        taxGroups.add(item("familyBottomGroup", "Tax", "家庭"));
        JsonObject tax = item("Tax", "Tax", "个税");
        tax.add("Childs", taxGroups);
        uiActions.put("Tax", new ArrayList<>(List.of(tax)));
        // One-click collection: the platforms by kind.
        JsonObject shopping = item("shopping", "oneclick", "购物");
        shopping.add("Childs", single(item("Jd", "oneclick", "京东")));
        JsonObject oneclick = item("oneclick", "oneclick", "一键收票");
        oneclick.add("Childs", single(shopping));
        uiActions.put("oneclick", new ArrayList<>(List.of(oneclick)));
        uiActions.put("features", new ArrayList<>(List.of(item("invoiceFolderFeature", "features", "票夹"),
                item("familyFeature", "features", "家庭"), item("alipayLoginFeature", "features", "支付宝登录"),
                item("operateFeature", "features", "操作"), item("sharePSBFeature", "features", "分享"))));
        // The platforms invoices are collected from: their login page on this server's /shop/ (Csair
        // issues its invoices on demand, from its MakeInvoiceUrl).
        JsonObject jd = item("Jd", "spider", "京东");
        jd.addProperty("LoginUrl", shop + "jd-login.html");
        spiderProviders.add(jd);
        JsonObject csair = item("Csair", "spider", "南方航空");
        csair.addProperty("LoginUrl", shop + "csair-login.html");
        csair.addProperty("MakeInvoiceUrl", shop + "csair-invoice.html");
        spiderProviders.add(csair);
        // The user's tasks, one of each type the task lists handle.
        String[] taskTitles = {"导入微信卡包发票", "导入支付宝发票", "开通收票邮箱", "绑定个人邮箱", "分享发票", "打印发票", "选择发票",
                "完善昵称", "上传头像", "完善账户设置", "添加发票抬头", "分享给好友", "去应用市场评分"};
        for (int type = 1; type <= taskTitles.length; type++) {
            JsonObject task = new JsonObject();
            task.addProperty("UserTaskId", "task-" + type);
            task.addProperty("Type", type);
            task.addProperty("Title", taskTitles[type - 1]);
            task.addProperty("Points", 10 * type);
            tasks.add(task);
        }
        JsonObject qq = item("qq", "mail", "QQ邮箱");
        qq.addProperty("AccountType", 1);
        emailProviders.add(qq);
        JsonObject netease = item("163", "mail", "163邮箱");
        netease.addProperty("AccountType", 2);
        emailProviders.add(netease);
        chargeTypes.put("traffic", "交通");
        chargeTypes.put("meal", "餐饮");
        chargeTypes.put("office", "办公");
        // The news ticker's second tax moment, and a platform collected from its web page (ActionType 5,
        // logged in once its page sets "sid").
        JsonObject guide = moment("m5", "tax", "电子发票报销入账指南");
        guide.addProperty("MomentType", 0);
        guide.add("Images", JsonParser.parseString("[{\"ImageUrl\":\"http://127.0.0.1/m5.png\"}]"));
        moments.add(guide);
        JsonObject webPage = button("DemoWeb", "网页收票", 5, shop + "web-login.html");
        JsonObject extend = new JsonObject();
        extend.addProperty("ExtendType", 0);
        extend.addProperty("ThirdPartyName", "DemoWeb");
        extend.add("LoginCookie", JsonParser.parseString("[[\"sid\"]]"));
        webPage.add("ExtendData", extend);
        buttons.add(webPage);
    }

    /** A group of buttons (Tag ButtonGroup), with Column cells a row where it is laid out in a grid. */
    private static JsonObject buttonGroup(String code, String name, int column, JsonArray buttons) {
        JsonObject group = item(code, "Index", name);
        group.addProperty("Tag", "ButtonGroup");
        if (column > 0) group.addProperty("Column", column);
        group.add("Childs", buttons);
        return group;
    }

    private static JsonObject button(String code, String name, int actionType, String parameter) {
        JsonObject button = item(code, "button", name);
        button.addProperty("ActionType", actionType);
        if (parameter != null) button.addProperty("ActionParameter", parameter);
        return button;
    }

    private static JsonObject moment(String id, String uiType, String title) {
        JsonObject moment = new JsonObject();
        moment.addProperty("Id", id);
        moment.addProperty("MomentType", 3);
        moment.addProperty("UIType", uiType);
        moment.addProperty("Title", title);
        moment.addProperty("ShortDescription", title);
        moment.addProperty("LikeCount", 0);
        moment.addProperty("ReadCount", 0);
        moment.addProperty("IsLiked", false);
        // Its pictures, on this server (a video moment has its clip instead).
        JsonArray images = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("ImageUrl", "moment/" + id + "-" + i + ".png");
            image.addProperty("Thumbnail", "moment/" + id + "-" + i + ".png");
            images.add(image);
        }
        moment.add("Images", images);
        return moment;
    }

    private static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    public static JsonObject item(String code, String uiType, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("Code", code);
        item.addProperty("UIType", uiType);
        item.addProperty("Name", name);
        return item;
    }

    private void registerConfig() {
        register("Config/GetConfig", body -> {
            JsonArray data = new JsonArray();
            synchronized (config) {
                config.forEach((key, value) -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("Key", key);
                    item.addProperty("Value", value);
                    data.add(item);
                });
            }
            return ok("Data", data);
        });
        register("Config/GetUIActionConfigsTree", body -> {
            JsonArray data = new JsonArray();
            JsonArray features = new JsonArray();
            JsonArray types = body.has("UITypes") ? body.getAsJsonArray("UITypes") : new JsonArray();
            List<String> wanted = new ArrayList<>();
            for (JsonElement type : types) {
                wanted.add(type.getAsString());
                // The bottom tabs come with the pages they open.
                if ("tabs".equals(type.getAsString())) wanted.addAll(List.of("Index", "Me"));
            }
            for (String type : wanted) {
                for (JsonObject item : uiActions.getOrDefault(type, List.of())) {
                    ("features".equals(type) ? features : data).add(item);
                }
            }
            JsonObject answer = ok("Data", data);
            answer.add("Features", features);
            return answer;
        });
        // The client configs of the types asked for, in the order asked.
        register("Config/GetClientConfig", body -> {
            JsonArray data = new JsonArray();
            for (JsonElement type : body.has("Types") ? body.getAsJsonArray("Types") : new JsonArray()) {
                if (!clientConfig.containsKey(type.getAsString())) continue;
                JsonObject item = new JsonObject();
                item.addProperty("Key", type.getAsString());
                item.addProperty("Value", clientConfig.get(type.getAsString()));
                data.add(item);
            }
            return ok("Data", data);
        });
        // The receive-invoice page: Data[0] is the page, its Childs the tabs, each tab's Childs the channels.
        register("Config/GetReceiveInvoiceUIConfigs", body -> ok("Data", array(uiActions.get("ReceiveInvoicePage"))));
        register("ChargeType/GetPersonChargeTypes", body -> {
            JsonArray data = new JsonArray();
            synchronized (chargeTypes) {
                chargeTypes.forEach((code, name) -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("Code", code);
                    item.addProperty("Name", name);
                    data.add(item);
                });
            }
            return ok("Data", data);
        });
        register("Ad/ClientTrack", body -> {
            JsonObject device = body.has("ClientDeviceInfo") && body.get("ClientDeviceInfo").isJsonObject()
                    ? body.getAsJsonObject("ClientDeviceInfo") : null;
            if (device == null || !body.has("SubmitScene")) {
                return fail(1001, "设备信息不完整");
            }
            clientTracks.add(body);
            JsonObject answer = ok();
            // The client code chooses the print template; every tracked install gets the default one.
            answer.addProperty("ClientAppCode", "invoicePrinting");
            return answer;
        });
        register("Common/PreRequest", body -> ok());
        register("Spider/GetSpiderProviders", body -> ok("Data", array(spiderProviders)));
        register("InvoiceEmail/GetEmailProviders", body -> ok("Data", array(emailProviders)));
        register("Reimburse/GetReimburseCount", signedIn(user -> {
            JsonObject answer = ok();
            answer.addProperty("MyApprovalCount", approvalCounts.getOrDefault(user, 0));
            return answer;
        }));
        register("Enterprise/GetEnterpriseStatistics", signedIn(user -> {
            JsonObject answer = ok();
            answer.addProperty("ApplyUserCount", joinRequestCounts.getOrDefault(user, 0));
            return answer;
        }));
        register("ApiProtection/GetProtectionToken", body -> {
            JsonObject answer = ok();
            String token = java.util.UUID.randomUUID().toString();
            String key = java.util.UUID.randomUUID().toString();
            protectionKeys.put(token, key);
            answer.addProperty("Token", token);
            answer.addProperty("Key", key);
            return answer;
        });
        // Signs the Alipay authorisation parameters (sorted key=value pairs) with the stand-in's own key.
        register("Alipay/GetSignature", body -> {
            java.util.TreeMap<String, String> params = new java.util.TreeMap<>();
            if (body.has("Dictionary") && body.get("Dictionary").isJsonObject()) {
                body.getAsJsonObject("Dictionary").entrySet().forEach(e -> params.put(e.getKey(), e.getValue().getAsString()));
            }
            StringBuilder text = new StringBuilder();
            params.forEach((k, v) -> text.append(text.length() == 0 ? "" : "&").append(k).append('=').append(v));
            try {
                return ok("Data", new com.google.gson.JsonPrimitive("sign=" + hmacHex(signingKey, text.toString()) + "&sign_type=HMAC-SHA256"));
            } catch (Exception e) {
                return fail(1001, "签名失败");
            }
        });
        register("Sms/SendSms", body -> {
            if (!validProtection(text(body, "Protection"))) {
                return fail(1009, "请求校验失败");
            }
            String account = text(body, "Account");
            if (account == null || account.isEmpty()) {
                return fail(1001, "请输入手机号");
            }
            String code = String.format("%06d", new java.util.Random().nextInt(1000000));
            smsCodes.put(account, code);
            System.out.println("backend stand-in: SMS code for " + account + " is " + code);
            return ok();
        });
        register("Ticket/Login", body -> {
            String name = text(body, "UserName");
            String[] account = name == null ? null : accounts.get(name);
            boolean byPassword = !body.has("LoginType") || body.get("LoginType").getAsInt() == 0;
            String secret = byPassword ? text(body, "Password") : text(body, "ValidCode");
            // A number signing in by its SMS code for the first time gets a new account, without a password yet.
            boolean newUser = !byPassword && account == null && secret != null && secret.equals(smsCodes.get(name));
            if (newUser) {
                addAccount(name, null, "u" + (accounts.size() + 1) + "-" + name, name);
                account = accounts.get(name);
                users.get(account[1]).addProperty("HadSetPassword", false);
            }
            if (account == null || secret == null || !secret.equals(byPassword ? account[0] : smsCodes.get(name))) {
                return fail(1001, byPassword ? "用户名或密码错误" : "验证码错误");
            }
            JsonObject answer = session(account[1]);
            answer.addProperty("IsNewUser", newUser ? 1 : 0);
            return answer;
        });
        register("Ticket/Register", body -> {
            String mobile = text(body, "MobilePhone");
            String code = text(body, "ValidCode");
            String password = text(body, "Password");
            if (mobile == null || code == null || !code.equals(smsCodes.get(mobile))) {
                return fail(1001, "验证码错误");
            }
            if (accounts.containsKey(mobile)) {
                return fail(1001, "该手机号已注册");
            }
            if (password == null || password.length() < 6) {
                return fail(1001, "密码至少6位");
            }
            smsCodes.remove(mobile);
            String userId = "u" + (accounts.size() + 1) + "-" + mobile;
            addAccount(mobile, password, userId, mobile);
            JsonObject answer = session(userId);
            answer.addProperty("IsNewUser", 1);
            return answer;
        });
        register("Ticket/RefreshToken", body -> {
            String user = refreshTokens.remove(String.valueOf(text(body, "RefreshToken")));
            return user == null ? fail(1002, "登录已失效，请重新登录") : session(user);
        });
        // An enterprise on a dedicated server moves its members there: the first listing hands
        // a token for that server, later ones list the user's enterprises.
        register("Enterprise/GetUserBindEnterprises", signedIn(user -> {
            String token = text(currentBody.get(), "Token");
            if (dedicatedServers.containsKey(user) && !dedicatedTokens.contains(token)) {
                String newToken = java.util.UUID.randomUUID().toString();
                tokens.put(newToken, user);
                dedicatedTokens.add(newToken);
                JsonObject answer = ok();
                answer.addProperty("NewToken", newToken);
                return answer;
            }
            return ok("Data", new JsonArray());
        }));
        register("Ticket/SaveMembers", signedIn(user -> {
            JsonObject body = currentBody.get();
            String nickName = text(body, "NickName");
            if (body.has("OperationType") && body.get("OperationType").getAsInt() == 2) {
                if (nickName == null || nickName.isEmpty()) return fail(1001, "昵称不能为空");
                users.get(user).addProperty("NickName", nickName);
            }
            // Operation 3 changes the mobile number or e-mail to the account the code was sent to.
            if (body.has("OperationType") && body.get("OperationType").getAsInt() == 3) {
                String account = text(body, "Account");
                String code = text(body, "ValidCode");
                if (account == null || code == null || !code.equals(smsCodes.remove(account))) return fail(1001, "验证码错误");
                users.get(user).addProperty(account.contains("@") ? "Email" : "MobilePhone", account);
            }
            // Operation 4 opens the secure mailbox: the address the user's invoice mail is kept for.
            if (body.has("OperationType") && body.get("OperationType").getAsInt() == 4) {
                String safeEmail = text(body, "SafeEmail");
                if (safeEmail == null || !safeEmail.contains("@")) return fail(1001, "邮箱格式不正确");
                users.get(user).addProperty("SafeEmail", safeEmail);
                users.get(user).addProperty("VerifiedSafeEmail", false);
                sendSafeEmailCheck(user);
                // Opening gives the user a receiving mailbox of its own on this server.
                if (!users.get(user).has("InvoiceEmail")) users.get(user).addProperty("InvoiceEmail", user + "@inbox.localhost");
            }
            return ok("Data", users.get(user));
        }));
        register("Ticket/ChangePassword", signedIn(user -> {
            JsonObject body = currentBody.get();
            for (String[] account : accounts.values()) {
                if (account[1].equals(user)) {
                    if (!account[0].equals(text(body, "OldPassword"))) return fail(1001, "原密码错误");
                    account[0] = text(body, "NewPassword");
                    return ok();
                }
            }
            return fail(1001, "账号不存在");
        }));
        register("Ticket/SetPassword", signedIn(user -> {
            String password = text(currentBody.get(), "NewPassword");
            if (password == null || password.length() < 6) return fail(1001, "密码至少6位");
            String[] account = accountOf(user);
            if (account == null) return fail(1001, "请先绑定手机号");
            account[0] = password;
            users.get(user).addProperty("HadSetPassword", true);
            return ok();
        }));
        register("Ticket/ResetPassword", body -> {
            String mobile = text(body, "MobilePhone");
            String code = text(body, "ValidCode");
            String password = text(body, "Password");
            if (mobile == null || !accounts.containsKey(mobile)) return fail(1001, "该手机号未注册");
            if (code == null || !code.equals(smsCodes.get(mobile))) return fail(1001, "验证码错误");
            if (password == null || password.length() < 6) return fail(1001, "密码至少6位");
            if (!password.equals(text(body, "CfmPassword"))) return fail(1001, "两次输入的密码不一致");
            smsCodes.remove(mobile);
            accounts.get(mobile)[0] = password;
            return ok();
        });
        // Binding and changing the phone both move the account to the number the SMS code was sent to.
        Function<String, JsonObject> bindPhone = user -> {
            JsonObject body = currentBody.get();
            String mobile = text(body, "MobilePhone");
            String code = text(body, "CaptchaCode");
            if (mobile == null || code == null || !code.equals(smsCodes.get(mobile))) return fail(1001, "验证码错误");
            if (accounts.containsKey(mobile) && !accounts.get(mobile)[1].equals(user)) return fail(1001, "该手机号已被其他账号绑定");
            smsCodes.remove(mobile);
            String[] account = accountOf(user);
            accounts.values().remove(account);
            accounts.put(mobile, account != null ? account : new String[]{null, user});
            users.get(user).addProperty("MobilePhone", mobile);
            users.get(user).addProperty("VerifiedPhone", true);
            // The phone's user record follows by the offline sync (User table).
            changeRow(user, "User", user, 1, users.get(user).deepCopy());
            return ok("User", users.get(user));
        };
        register("Account/PhoneBind", signedIn(bindPhone));
        register("Account/ChangePhone", signedIn(bindPhone));
        // Each third-party account kind (0 WeChat, 1 QQ, 2 Alipay), bound where the user's bindings hold its nickname.
        register("Account/GetAuths", signedIn(user -> {
            JsonArray data = new JsonArray();
            Map<Integer, String> bound = authBindings.getOrDefault(user, Map.of());
            for (int type = 0; type <= 2; type++) {
                JsonObject item = new JsonObject();
                item.addProperty("OAuthType", type);
                item.addProperty("IsBind", bound.containsKey(type));
                item.addProperty("NickName", bound.get(type));
                data.add(item);
            }
            return ok("Data", data);
        }));
        // A signed link from a vendor's system: its signature is checked with the vendor's secret;
        // a number with no account here must sign in once to link it.
        register("Open/Account/OpenOAuthLogin", body -> {
            String secret = vendorSecrets.get(String.valueOf(text(body, "VendorId")));
            try {
                if (secret == null || !signParams(secret, body, "VendorId", "Timestamp", "Random", "EnterpriseId", "UserId", "MobilePhone")
                        .equals(text(body, "Signature"))) {
                    return fail(1001, "签名校验失败");
                }
            } catch (Exception e) {
                return fail(1001, "签名校验失败");
            }
            String[] account = accounts.get(String.valueOf(text(body, "MobilePhone")));
            JsonObject answer = ok();
            if (account == null) {
                answer.addProperty("NeedReLogin", true);
                answer.addProperty("ReLoginCode", java.util.UUID.randomUUID().toString());
                return answer;
            }
            String token = java.util.UUID.randomUUID().toString();
            tokens.put(token, account[1]);
            answer.addProperty("Token", token);
            answer.add("User", users.get(account[1]));
            return answer;
        });
        // Offline sync: the schema scripts the client lacks first, then every table's changes since
        // the client's timestamp for it, and once nothing is left the sync's config values.
        register("TicketOffline/GetTimespanDatas", signedIn(user -> {
            JsonObject body = currentBody.get();
            int clientVersion = body.has("DbVersion") ? body.get("DbVersion").getAsInt() : 0;
            JsonArray sqls = new JsonArray();
            int version = clientVersion;
            for (Map.Entry<Integer, List<String>> script : new java.util.TreeMap<>(schemaScripts).entrySet()) {
                if (script.getKey() > clientVersion) {
                    script.getValue().forEach(sqls::add);
                    version = script.getKey();
                }
            }
            JsonObject answer = ok();
            if (sqls.size() > 0) {
                JsonObject dbDatas = new JsonObject();
                dbDatas.add("Sqls", sqls);
                dbDatas.addProperty("DbVersion", version);
                answer.addProperty("ResCodeType", 2);
                answer.add("DbDatas", dbDatas);
                return answer;
            }
            seedUserRows(user);
            Map<String, Long> since = new java.util.HashMap<>();
            if (body.has("TimespanDatas") && body.get("TimespanDatas").isJsonArray()) {
                for (JsonElement table : body.getAsJsonArray("TimespanDatas")) {
                    String updatedAt = text(table.getAsJsonObject(), "UpdatedAt");
                    since.put(text(table.getAsJsonObject(), "TableName"), updatedAt == null || !updatedAt.matches("\\d+") ? 0L : Long.parseLong(updatedAt));
                }
            }
            JsonObject datas = new JsonObject();
            offlineChanges.getOrDefault(user, Map.of()).forEach((table, changes) -> {
                JsonArray rows = new JsonArray();
                long latest = 0;
                synchronized (changes) {
                    for (JsonObject change : changes) {
                        long seq = change.get("Seq").getAsLong();
                        if (seq > since.getOrDefault(table, 0L)) {
                            JsonObject row = change.deepCopy();
                            row.remove("Seq");
                            rows.add(row);
                            latest = seq;
                        }
                    }
                }
                if (rows.size() > 0) {
                    JsonObject tableData = new JsonObject();
                    tableData.addProperty("UpdatedAt", String.valueOf(latest));
                    tableData.add("Datas", rows);
                    datas.add(table, tableData);
                }
            });
            if (datas.size() > 0) {
                answer.addProperty("ResCodeType", 1);
                answer.add("Datas", datas);
                return answer;
            }
            JsonArray config = new JsonArray();
            syncConfig.forEach((key, value) -> {
                JsonObject item = new JsonObject();
                item.addProperty("Key", key);
                item.addProperty("Value", value);
                config.add(item);
            });
            answer.addProperty("ResCodeType", 0);
            answer.add("ConfigData", config);
            return answer;
        }));
        // Invoices: each change is also handed to the user's offline sync, which is how the app sees it.
        register("Invoice/UpdateInvoices", signedIn(user -> {
            JsonArray updated = new JsonArray();
            JsonObject body = currentBody.get();
            for (JsonElement sent : body.has("Invoices") ? body.getAsJsonArray("Invoices") : new JsonArray()) {
                JsonObject stored = invoicesOf(user).get(text(sent.getAsJsonObject(), "Id"));
                if (stored == null) continue;
                for (String field : new String[]{"InvoicePurpose", "PersonChargeType", "PersonChargeTypeName", "InvoiceFolderId"}) {
                    if (sent.getAsJsonObject().has(field)) stored.add(field, sent.getAsJsonObject().get(field));
                }
                updated.add(saveInvoice(user, stored));
            }
            return ok("Data", updated);
        }));
        register("Invoice/UpdateInvoice", signedIn(user -> {
            JsonObject sent = currentBody.get();
            JsonObject stored = invoicesOf(user).get(String.valueOf(text(sent, "Id")));
            if (stored == null) return fail(1001, "发票不存在");
            String amount = text(sent, "Amount");
            if (amount == null || amount.isEmpty()) return fail(1001, "金额不能为空");
            sent.entrySet().stream().filter(e -> !REQUEST_FIELDS.contains(e.getKey())).forEach(e -> stored.add(e.getKey(), e.getValue()));
            return ok("Data", saveInvoice(user, stored));
        }));
        // DeleteType 0 moves invoices to the recycle bin, 1 deletes them for good; IsClear empties the bin.
        register("Invoice/DeleteInvoices", signedIn(user -> {
            JsonObject body = currentBody.get();
            boolean forGood = body.has("DeleteType") && body.get("DeleteType").getAsInt() == 1;
            List<String> ids = new ArrayList<>();
            if (body.has("IsClear") && body.get("IsClear").getAsBoolean()) {
                invoicesOf(user).forEach((id, invoice) -> { if (invoice.get("DeleteType").getAsInt() != 0) ids.add(id); });
            } else if (body.has("Ids") && body.get("Ids").isJsonArray()) {
                body.getAsJsonArray("Ids").forEach(id -> ids.add(id.getAsString()));
            }
            for (String id : ids) {
                JsonObject stored = invoicesOf(user).get(id);
                if (stored == null) continue;
                if (forGood) {
                    invoicesOf(user).remove(id);
                    changeRow(user, "Invoice", id, 2, null);
                } else {
                    stored.addProperty("DeleteType", 1);
                    saveInvoice(user, stored);
                }
            }
            return ok();
        }));
        register("Invoice/RestoreInvoices", signedIn(user -> {
            JsonObject body = currentBody.get();
            (body.has("Ids") ? body.getAsJsonArray("Ids") : new JsonArray()).forEach(id -> {
                JsonObject stored = invoicesOf(user).get(id.getAsString());
                if (stored != null) {
                    stored.addProperty("DeleteType", 0);
                    saveInvoice(user, stored);
                }
            });
            return ok();
        }));
        // A scanned code: an invoice QR code (01,type,code,number,amount,yyyyMMdd,check code,...) adds the
        // invoice, or answers 1054 with the one held; a web address is handed back to be opened.
        register("Invoice/CreateInvoiceByCode", signedIn(user -> {
            String barcode = String.valueOf(text(currentBody.get(), "Barcode"));
            String[] parts = barcode.split(",");
            JsonObject answer = ok();
            if (parts.length >= 7 && parts[0].equals("01")) {
                for (JsonObject held : invoicesOf(user).values()) {
                    if (parts[2].equals(text(held, "InvoiceCode")) && parts[3].equals(text(held, "InvoiceNumber"))) {
                        answer = fail(1054, "该发票已存在");
                        answer.add("Data", held.deepCopy());
                        return answer;
                    }
                }
                JsonObject invoice = new JsonObject();
                invoice.addProperty("InvoiceCode", parts[2]);
                invoice.addProperty("InvoiceNumber", parts[3]);
                invoice.addProperty("Amount", parts[4]);
                invoice.addProperty("TotalPrice", parts[4]);
                invoice.addProperty("TotalTaxPrice", "0");
                invoice.addProperty("InvoiceDate", qrDate(parts[5]));
                invoice.addProperty("InvoiceCheckCode", parts[6]);
                invoice.addProperty("InvoiceCategoryCode", parts[1]);
                invoice.addProperty("InvoiceCategory", INVOICE_CATEGORIES.getOrDefault(parts[1], "其它发票"));
                invoice.addProperty("RecordDate", java.time.LocalDate.now().toString());
                answer.addProperty("CodeType", 0);
                answer.add("Data", addInvoice(user, "qr-" + parts[2] + "-" + parts[3], invoice));
            } else if (barcode.startsWith(baseUrl() + "merchant/")) {
                // A merchant's invoicing code: its form, which the user fills in with a title.
                JsonObject form = new JsonObject();
                form.addProperty("Url", barcode);
                answer.addProperty("CodeType", 4);
                answer.add("MerchantForm", form);
            } else if (barcode.startsWith(baseUrl() + "enterprise/")) {
                // An enterprise's join code: the enterprise it names, if there is one.
                String enterpriseId = barcode.substring((baseUrl() + "enterprise/").length());
                JsonObject result = new JsonObject();
                result.addProperty("ResCode", enterprises.containsKey(enterpriseId) ? 1000 : 1001);
                result.addProperty("EnterpriseId", enterpriseId);
                result.addProperty("EnterpriseName", enterprises.get(enterpriseId));
                answer.addProperty("CodeType", 6);
                answer.add("BindEnterpriseResult", result);
            } else if (barcode.startsWith(baseUrl() + "title/")) {
                // A title's card: the title it shows.
                for (Map<String, JsonObject> held : titles.values()) {
                    for (JsonObject title : held.values()) {
                        if (barcode.equals(text(title, "Barcode"))) {
                            answer.addProperty("CodeType", 3);
                            answer.add("InvoiceTitle", title.deepCopy());
                            return answer;
                        }
                    }
                }
                answer.addProperty("CodeType", -1);
            } else if (barcode.startsWith("http://") || barcode.startsWith("https://")) {
                answer.addProperty("CodeType", 2);
                answer.addProperty("Source", barcode);
            } else {
                answer.addProperty("CodeType", -1);
            }
            return answer;
        }));
        // Folders: each change goes to the user's offline sync (table Folder: Id, Name, Sort, Type).
        register("Folder/CreateFolder", signedIn(user -> {
            String name = text(currentBody.get(), "Name");
            if (name == null || name.trim().isEmpty()) return fail(1001, "票夹名称不能为空");
            JsonObject folder = new JsonObject();
            folder.addProperty("Id", "folder-" + java.util.UUID.randomUUID());
            folder.addProperty("Name", name.trim());
            folder.addProperty("Sort", foldersOf(user).values().stream().mapToInt(f -> f.get("Sort").getAsInt()).max().orElse(0) + 1);
            return ok("Data", saveFolder(user, folder));
        }));
        register("Folder/UpdateFolder", signedIn(user -> {
            JsonObject folder = foldersOf(user).get(String.valueOf(text(currentBody.get(), "Id")));
            String name = text(currentBody.get(), "Name");
            if (folder == null) return fail(1001, "票夹不存在");
            if (name == null || name.trim().isEmpty()) return fail(1001, "票夹名称不能为空");
            folder.addProperty("Name", name.trim());
            return ok("Data", saveFolder(user, folder));
        }));
        // Deleting a folder leaves its invoices unfiled.
        register("Folder/DeleteFolders", signedIn(user -> {
            JsonObject body = currentBody.get();
            for (JsonElement id : body.has("Ids") ? body.getAsJsonArray("Ids") : new JsonArray()) {
                if (foldersOf(user).remove(id.getAsString()) == null) continue;
                changeRow(user, "Folder", id.getAsString(), 2, null);
                for (JsonObject invoice : invoicesOf(user).values()) {
                    if (id.getAsString().equals(text(invoice, "InvoiceFolderId"))) {
                        invoice.remove("InvoiceFolderId");
                        saveInvoice(user, invoice);
                    }
                }
            }
            return ok();
        }));
        // The ids come last-shown first: the first gets the highest Sort.
        register("Folder/UpdateFoldersSort", signedIn(user -> {
            JsonArray ids = currentBody.get().has("Ids") ? currentBody.get().getAsJsonArray("Ids") : new JsonArray();
            for (int i = 0; i < ids.size(); i++) {
                JsonObject folder = foldersOf(user).get(ids.get(i).getAsString());
                if (folder == null) continue;
                folder.addProperty("Sort", ids.size() - i);
                saveFolder(user, folder);
            }
            return ok();
        }));
        // A PDF file: the invoice's fields are read from the text it carries ("InvoiceCode 123", ...).
        register("Invoice/CreateInvoiceByPdf", signedIn(user -> {
            JsonObject form = currentBody.get();
            String pdf = String.valueOf(text(form, "File"));
            JsonObject invoice = new JsonObject();
            for (String field : new String[]{"InvoiceCode", "InvoiceNumber", "Amount", "InvoiceDate", "InvoiceCompany", "InvoiceCategoryCode"}) {
                java.util.regex.Matcher found = java.util.regex.Pattern.compile(field + "[: ]+([\\w.-]+)").matcher(pdf);
                if (found.find()) invoice.addProperty(field, found.group(1));
            }
            if (!invoice.has("InvoiceCode") || !invoice.has("InvoiceNumber")) return fail(1001, "未识别到发票");
            String id = "pdf-" + text(invoice, "InvoiceCode") + "-" + text(invoice, "InvoiceNumber");
            if (invoicesOf(user).containsKey(id)) {
                JsonObject answer = fail(1054, "该发票已存在");
                answer.add("Data", invoicesOf(user).get(id).deepCopy());
                return answer;
            }
            for (String field : new String[]{"InvoicePurpose", "InvoiceProperty", "PersonChargeType", "InvoiceSource", "InvoiceFolderId"}) {
                if (form.has(field)) invoice.add(field, form.get(field));
            }
            invoice.addProperty("TotalPrice", text(invoice, "Amount"));
            invoice.addProperty("TotalTaxPrice", "0");
            // A PDF invoice is an electronic one unless its text names another category.
            if (!invoice.has("InvoiceCategoryCode")) invoice.addProperty("InvoiceCategoryCode", "10");
            invoice.addProperty("InvoiceCategory", INVOICE_CATEGORIES.getOrDefault(text(invoice, "InvoiceCategoryCode"), "其它发票"));
            invoice.addProperty("RecordDate", java.time.LocalDate.now().toString());
            return ok("Data", addInvoice(user, id, invoice));
        }));
        // An invoice typed in by hand (a blank draft of another bill or a receipt): it is what the user filled in.
        register("Invoice/CreateInvoiceByText", signedIn(user -> {
            JsonObject sent = currentBody.get();
            String amount = text(sent, "Amount");
            if (amount == null || amount.isEmpty() || Double.parseDouble(amount) == 0) return fail(1001, "金额不能为空");
            JsonObject invoice = new JsonObject();
            sent.entrySet().stream().filter(e -> !REQUEST_FIELDS.contains(e.getKey())).forEach(e -> invoice.add(e.getKey(), e.getValue()));
            invoice.addProperty("RecordDate", java.time.LocalDate.now().toString());
            return ok("Data", addInvoice(user, "text-" + java.util.UUID.randomUUID(), invoice));
        }));
        // A photographed paper invoice. This stand-in reads no picture: the invoice takes the fields the
        // form carries, and is complete (file identity 3) only with code and number, else the user fills it in.
        register("Invoice/CreateInvoiceByImage", signedIn(user -> {
            JsonObject form = currentBody.get();
            if (!form.has("File")) return fail(1001, "请上传发票图片");
            JsonObject invoice = new JsonObject();
            for (String field : new String[]{"InvoiceCategoryCode", "InvoiceCode", "InvoiceNumber", "Amount", "InvoiceDate", "InvoiceProperty"}) {
                if (form.has(field)) invoice.add(field, form.get(field));
            }
            boolean recognized = invoice.has("InvoiceCode") && invoice.has("InvoiceNumber");
            for (JsonObject held : invoicesOf(user).values()) {
                if (recognized && text(invoice, "InvoiceCode").equals(text(held, "InvoiceCode"))
                        && text(invoice, "InvoiceNumber").equals(text(held, "InvoiceNumber"))) {
                    JsonObject answer = fail(1054, "该发票已存在");
                    answer.add("Data", held.deepCopy());
                    return answer;
                }
            }
            // The amount sent is the total; no tax is read from a picture.
            invoice.addProperty("TotalPrice", invoice.has("Amount") ? text(invoice, "Amount") : "0");
            invoice.addProperty("TotalTaxPrice", "0");
            invoice.addProperty("HasRecognition", recognized);
            invoice.addProperty("InvoiceFileIdentity", recognized ? 3 : 4);
            invoice.addProperty("RecordDate", java.time.LocalDate.now().toString());
            return ok("Data", addInvoice(user, "img-" + java.util.UUID.randomUUID(), invoice));
        }));
        // Invoice titles (buyer headers), each user's own: UseType 0 a company, 1 a person; one is the default.
        register("InvoiceTitle/GetInvoiceTitles", signedIn(user -> {
            JsonArray own = new JsonArray();
            titlesOf(user).values().forEach(title -> own.add(title.deepCopy()));
            JsonObject answer = ok("PersonTitles", own);
            answer.add("Titles", own.deepCopy());
            answer.add("EnterpriseTitles", new JsonArray());
            return answer;
        }));
        register("InvoiceTitle/CreateInvoiceTitle", signedIn(user -> saveTitle(user, "title-" + java.util.UUID.randomUUID())));
        register("InvoiceTitle/UpdateInvoiceTitle", signedIn(user -> titlesOf(user).containsKey(text(currentBody.get(), "Id"))
                ? saveTitle(user, text(currentBody.get(), "Id")) : fail(1001, "抬头不存在")));
        register("InvoiceTitle/SetDefaultInvoiceTitle", signedIn(user -> {
            String id = text(currentBody.get(), "Id");
            if (!titlesOf(user).containsKey(id)) return fail(1001, "抬头不存在");
            titlesOf(user).forEach((key, title) -> {
                title.addProperty("IsDefault", key.equals(id));
                changeRow(user, "InvoiceTitle", key, 1, title.deepCopy());
            });
            return ok();
        }));
        register("Ticket/DeleteInvoiceTitle", signedIn(user -> {
            for (String id : String.valueOf(text(currentBody.get(), "Ids")).split(",")) {
                if (titlesOf(user).remove(id) != null) changeRow(user, "InvoiceTitle", id, 2, null);
            }
            return ok();
        }));
        register("InvoiceTitle/UpdateInvoiceTitleRemark", signedIn(user -> {
            JsonObject title = titlesOf(user).get(text(currentBody.get(), "Id"));
            if (title == null) return fail(1001, "抬头不存在");
            title.addProperty("Remark", text(currentBody.get(), "Remark"));
            return ok("Data", title.deepCopy());
        }));
        register("InvoiceTitle/GetInvoiceTitleShareInfo", signedIn(user -> {
            JsonObject title = titlesOf(user).get(text(currentBody.get(), "Id"));
            if (title == null) return fail(1001, "抬头不存在");
            JsonObject answer = ok("Title", new com.google.gson.JsonPrimitive(text(title, "Name")));
            answer.addProperty("Description", "税号：" + text(title, "TaxpayerCode"));
            answer.addProperty("Url", baseUrl() + "TitleCard/" + text(title, "Id"));
            return answer;
        }));
        // Company lookup: the company titles held here whose name holds the typed part, then one by its tax number.
        register("InvoiceTitle/SearchInvoiceTitles", body -> {
            String part = String.valueOf(text(body, "PartialName"));
            JsonArray items = new JsonArray();
            java.util.Set<String> codes = new java.util.HashSet<>();
            titles.values().forEach(held -> held.values().forEach(title -> {
                String code = text(title, "TaxpayerCode");
                if (title.get("UseType").getAsInt() == 0 && code != null && String.valueOf(text(title, "Name")).contains(part) && codes.add(code)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("Name", text(title, "Name"));
                    item.addProperty("Code", code);
                    items.add(item);
                }
            }));
            return ok("Items", items);
        });
        register("InvoiceTitle/SearchInvoiceTitleDetail", body -> {
            for (Map<String, JsonObject> held : titles.values()) {
                for (JsonObject title : held.values()) {
                    if (title.get("UseType").getAsInt() != 0 || !String.valueOf(text(body, "Code")).equals(text(title, "TaxpayerCode"))) continue;
                    JsonObject answer = ok();
                    for (String field : new String[]{"Name", "TaxpayerCode", "BankName", "BankAccount", "TelPhone", "Address"}) {
                        if (title.has(field)) answer.add(field, title.get(field));
                    }
                    return answer;
                }
            }
            return fail(1001, "未找到该企业");
        });
        // The signature of a card-package pick of invoice cards for the app id asked: a fresh nonce and time, signed.
        register("WeChat/GetInvoicesSignature", signedIn(user -> {
            String appId = text(currentBody.get(), "WechatAppId");
            if (appId == null || appId.isEmpty()) return fail(1001, "缺少应用编号");
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String nonce = java.util.UUID.randomUUID().toString().replace("-", "");
            JsonObject answer = ok();
            answer.addProperty("AppId", appId);
            answer.addProperty("timestamp", timestamp);
            answer.addProperty("NonceStr", nonce);
            answer.addProperty("signType", "HMAC-SHA256");
            try {
                answer.addProperty("cardSign", hmacHex(signingKey, appId + "INVOICE" + nonce + timestamp));
            } catch (Exception e) {
                return fail(1001, "签名失败");
            }
            return answer;
        }));
        // Invoices chosen in the WeChat card package, one per card; cards imported before come back as existing.
        register("WeChat/VerifyInvoices", signedIn(user -> {
            JsonObject body = currentBody.get();
            JsonArray added = new JsonArray();
            JsonArray existing = new JsonArray();
            for (JsonElement card : body.has("InvoiceInfos") ? body.getAsJsonArray("InvoiceInfos") : new JsonArray()) {
                String cardId = text(card.getAsJsonObject(), "card_id");
                String code = text(card.getAsJsonObject(), "encrypt_code");
                JsonObject held = invoicesOf(user).get("wx-" + cardId + "-" + code);
                if (held != null) {
                    existing.add(held.deepCopy());
                    continue;
                }
                JsonObject invoice = new JsonObject();
                invoice.addProperty("Name", cardId);
                invoice.addProperty("InvoiceNumber", code);
                invoice.addProperty("InvoiceDate", java.time.LocalDate.now().toString());
                invoice.addProperty("RecordDate", java.time.LocalDate.now().toString());
                added.add(addInvoice(user, "wx-" + cardId + "-" + code, invoice));
            }
            JsonObject answer = ok("SuccessInvoices", added);
            answer.add("ExistInvoices", existing);
            return answer;
        }));
        // SMS text: each invoice link in it names one invoice by its last path segment; the sender in
        // 【】 is the seller and "N元" the amount. A link added before is reported among the Fails.
        register("Invoice/CreateInvoiceByShortMessage", signedIn(user -> {
            String sms = String.valueOf(text(currentBody.get(), "Text"));
            java.util.regex.Matcher link = java.util.regex.Pattern.compile("https?://[^\\s，。,]+").matcher(sms);
            java.util.regex.Matcher seller = java.util.regex.Pattern.compile("【([^】]+)】").matcher(sms);
            java.util.regex.Matcher amount = java.util.regex.Pattern.compile("(\\d+(?:\\.\\d+)?)元").matcher(sms);
            String sellerName = seller.find() ? seller.group(1) : null;
            String amountText = amount.find() ? amount.group(1) : null;
            JsonArray added = new JsonArray();
            JsonArray existing = new JsonArray();
            while (link.find()) {
                String url = link.group();
                String number = url.substring(url.lastIndexOf('/') + 1);
                JsonObject held = invoicesOf(user).get("sms-" + number);
                if (held != null) {
                    existing.add(held.deepCopy());
                    continue;
                }
                JsonObject invoice = new JsonObject();
                invoice.addProperty("InvoiceNumber", number);
                invoice.addProperty("FileUrl", url);
                invoice.addProperty("InvoiceSource", 12);
                invoice.addProperty("InvoiceCompany", sellerName);
                invoice.addProperty("Amount", amountText);
                invoice.addProperty("InvoiceDate", java.time.LocalDate.now().toString());
                invoice.addProperty("RecordDate", java.time.LocalDate.now().toString());
                added.add(addInvoice(user, "sms-" + number, invoice));
            }
            if (added.size() + existing.size() == 0) return fail(1001, "短信中没有发票链接");
            JsonObject answer = ok("Data", added);
            answer.add("Fails", existing);
            return answer;
        }));
        // Verification compares what is asked with the invoice the user holds: the same code, number,
        // amount, date and check code's last six digits are genuine (1); as the app names the states, an invoice
        // missing is "查无此票" (2) and one differing "异常发票" (3).
        register("Invoice/ValidateInvoiceById", signedIn(user -> {
            JsonObject stored = invoicesOf(user).get(String.valueOf(text(currentBody.get(), "InvoiceId")));
            if (stored == null) return fail(1001, "发票不存在");
            JsonObject result = verify(user, text(stored, "InvoiceCode"), text(stored, "InvoiceNumber"), text(stored, "Amount"),
                    text(stored, "InvoiceDate"), text(stored, "InvoiceCheckCode"));
            // The held invoice keeps the new state, and the sync hands it to the phone.
            stored.add("InvoiceValidate", result.get("InvoiceValidate"));
            stored.add("ValidateMessage", result.get("ValidateMessage"));
            saveInvoice(user, stored);
            return ok("Data", result);
        }));
        register("Invoice/ValidateInvoice", signedIn(user -> {
            JsonObject body = currentBody.get();
            // Typed in by hand: the invoice's fields themselves.
            if (!body.has("Barcode")) {
                return ok("Data", verify(user, text(body, "InvoiceCode"), text(body, "InvoiceNumber"), text(body, "Amount"),
                        text(body, "InvoiceDate"), text(body, "InvoiceCheckCode")));
            }
            // The invoice QR code: version, type, code, number, amount, date (yyyyMMdd), check code, ...
            String[] parts = String.valueOf(text(body, "Barcode")).split(",");
            if (parts.length < 7) return ok();
            return ok("Data", verify(user, parts[2], parts[3], parts[4], qrDate(parts[5]), parts[6]));
        }));
        // Families: the creator's own, with the members invited by phone (JoinStatus 1) until they join (0).
        register("Family/CreateFamily", signedIn(user -> {
            String name = text(currentBody.get(), "NickName");
            if (name == null || name.trim().isEmpty()) return fail(1001, "名称不能为空");
            if (familyOf(user) != null) return fail(1001, "您已加入家庭");
            JsonObject family = new JsonObject();
            family.addProperty("Id", "family-" + java.util.UUID.randomUUID());
            family.add("Members", single(familyMember(user, name, 0, null)));
            families.put(text(family, "Id"), family);
            return ok("Data", family.deepCopy());
        }));
        register("Family/GetFamily", signedIn(user -> {
            JsonObject family = familyOf(user);
            JsonArray confirms = new JsonArray();
            for (JsonObject invited : families.values()) {
                JsonObject member = memberIn(invited, user);
                if (member == null || member.get("JoinStatus").getAsInt() == 0) continue;
                JsonObject confirm = invited.deepCopy();
                JsonObject inviter = memberIn(invited, String.valueOf(text(member, "InviterId")));
                confirm.addProperty("InviterName", inviter == null ? null : text(inviter, "NickName"));
                confirms.add(confirm);
            }
            JsonObject answer = ok("Confirms", confirms);
            if (family != null) answer.add("Data", familyFor(family, user));
            return answer;
        }));
        register("Family/InviteJoinFamily", signedIn(user -> {
            JsonObject body = currentBody.get();
            JsonObject family = familyOf(user);
            if (family == null || !text(family, "Id").equals(text(body, "FamilyId"))) return fail(1001, "家庭不存在");
            String name = text(body, "NickName");
            if (name == null || name.trim().isEmpty()) return fail(1001, "名称不能为空");
            String[] account = accounts.get(String.valueOf(text(body, "MobilePhone")));
            if (account == null) return fail(1001, "该手机号未注册");
            if (memberIn(family, account[1]) != null) return fail(1001, "Ta已是家庭成员");
            family.getAsJsonArray("Members").add(familyMember(account[1], name, 1, user));
            return ok();
        }));
        register("Family/JoinFamily", signedIn(user -> {
            JsonObject family = families.get(String.valueOf(text(currentBody.get(), "FamilyId")));
            JsonObject member = family == null ? null : memberIn(family, user);
            if (member == null) return fail(1001, "邀请不存在");
            if (familyOf(user) != null && member.get("JoinStatus").getAsInt() != 0) return fail(1001, "您已加入家庭");
            member.addProperty("JoinStatus", 0);
            return ok("Data", familyFor(family, user));
        }));
        // Without a UserId the user leaves the family; a family nobody has joined is gone.
        register("Family/DeleteFamilyMember", signedIn(user -> {
            JsonObject body = currentBody.get();
            JsonObject family = familyOf(user);
            if (family == null || !text(family, "Id").equals(text(body, "FamilyId"))) return fail(1001, "家庭不存在");
            String target = text(body, "UserId") == null || text(body, "UserId").isEmpty() ? user : text(body, "UserId");
            JsonObject member = memberIn(family, target);
            if (member == null) return fail(1001, "成员不存在");
            family.getAsJsonArray("Members").remove(member);
            if (!hasJoined(family)) families.remove(text(family, "Id"));
            return ok();
        }));
        register("Family/UpdateFamilyMember", signedIn(user -> {
            JsonObject body = currentBody.get();
            JsonObject family = familyOf(user);
            if (family == null || !text(family, "Id").equals(text(body, "FamilyId"))) return fail(1001, "家庭不存在");
            JsonObject member = memberIn(family, String.valueOf(text(body, "UserId")));
            if (member == null) return fail(1001, "成员不存在");
            String name = text(body, "NickName");
            if (name == null || name.trim().isEmpty()) return fail(1001, "名称不能为空");
            member.addProperty("NickName", name);
            return ok("Data", familyFor(family, user));
        }));
        register("Family/GetInviteFamilyInfo", signedIn(user -> {
            JsonObject family = familyOf(user);
            if (family == null || !text(family, "Id").equals(text(currentBody.get(), "FamilyId"))) return fail(1001, "家庭不存在");
            JsonObject answer = ok();
            answer.addProperty("InviteUrl", baseUrl() + "family/" + text(family, "Id"));
            answer.addProperty("InviteQRcode", baseUrl() + "family/" + text(family, "Id") + ".png");
            answer.addProperty("InviteExpireTime", java.time.LocalDateTime.now().plusDays(7)
                    .format(java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")));
            answer.addProperty("InviteTitle", text(users.get(user), "NickName") + "邀请你加入家庭");
            answer.addProperty("InviteDescription", "加入后可共享家庭票夹");
            return answer;
        }));
        // A member's invoices, or with no UserId those of every member who joined, newest recorded first.
        register("Family/GetFamilyInvoices", signedIn(user -> {
            JsonObject body = currentBody.get();
            JsonObject family = familyOf(user);
            if (family == null || !text(family, "Id").equals(text(body, "FamilyId"))) return fail(1001, "家庭不存在");
            String wanted = text(body, "UserId");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement member : family.getAsJsonArray("Members")) {
                String id = text(member.getAsJsonObject(), "UserId");
                if (member.getAsJsonObject().get("JoinStatus").getAsInt() != 0 || wanted != null && !wanted.isEmpty() && !wanted.equals(id)) continue;
                invoicesOf(id).values().forEach(invoice -> { if (invoice.get("DeleteType").getAsInt() == 0) found.add(invoice.deepCopy()); });
            }
            found.sort(java.util.Comparator.comparing((JsonObject invoice) -> String.valueOf(text(invoice, "RecordDate"))).reversed());
            int size = body.has("PageSize") && body.get("PageSize").getAsInt() > 0 ? body.get("PageSize").getAsInt() : 50;
            int from = Math.min(found.size(), (body.has("PageIndex") ? body.get("PageIndex").getAsInt() : 0) * size);
            JsonObject page = new JsonObject();
            page.add("DataList", array(found.subList(from, Math.min(found.size(), from + size))));
            page.addProperty("TotalRecord", found.size());
            return ok("Data", page);
        }));
        // A web shop's pages on loopback (/shop/NAME, from shopPages, typed by their extension), for the
        // crawler's scripts to read.
        server.createContext("/shop/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/shop/".length());
            byte[] page = shopPages.get(name);
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".pdf") ? "application/pdf"
                    : name.endsWith(".json") ? "application/json; charset=utf-8"
                    : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
            exchange.sendResponseHeaders(page == null ? 404 : 200, page == null || page.length == 0 ? -1 : page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (page != null) out.write(page);
            }
        });
        // PDF invoices a crawl found: each URL's PDF (only this server's) is fetched and read as an uploaded one.
        register("Invoice/CreateInvoiceByPdfUrls", signedIn(user -> {
            JsonObject sent = currentBody.get();
            JsonArray created = new JsonArray();
            for (JsonElement item : sent.getAsJsonArray("Urls")) {
                JsonObject answer = createFromLoopbackPdf(sent, String.valueOf(text(item.getAsJsonObject(), "Url")));
                if (answer == null || answer.get("ResCode").getAsInt() != 1000) continue;
                // The invoice keeps the platform it came from (the provider the PDF's Source names), as ThirdPartyType.
                JsonObject invoice = invoicesOf(user).get(text(answer.getAsJsonObject("Data"), "Id"));
                String source = text(item.getAsJsonObject(), "Source");
                for (JsonObject provider : new ArrayList<>(spiderProviders)) {
                    if (source != null && (source.equals(text(provider, "Code")) || source.equals(text(provider, "Name")))) invoice.addProperty("ThirdPartyType", text(provider, "Code"));
                }
                created.add(saveInvoice(user, invoice));
            }
            return ok("Data", created);
        }));
        // Mailboxes the user imports invoices from (InvoiceEmailAccount rows), and the invoices of their emails.
        register("InvoiceEmail/CreateEmailAccount", signedIn(user -> {
            JsonObject sent = currentBody.get();
            String address = text(sent, "Account");
            if (address == null || address.trim().isEmpty()) return fail(1001, "请输入邮箱账号");
            for (JsonObject held : emailAccountsOf(user).values()) {
                if (address.equals(text(held, "Account"))) return ok("Data", held.deepCopy());
            }
            String now = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            JsonObject account = new JsonObject();
            account.addProperty("Id", "mail-" + java.util.UUID.randomUUID());
            account.addProperty("UserId", user);
            account.addProperty("Account", address);
            account.addProperty("FAccount", address);
            account.addProperty("AccountType", sent.has("AccountType") ? sent.get("AccountType").getAsInt() : 0);
            account.addProperty("CreateTime", now);
            account.addProperty("LastUpdateTime", now);
            account.addProperty("IsAutoImport", false);
            emailAccountsOf(user).put(text(account, "Id"), account);
            changeRow(user, "InvoiceEmailAccount", text(account, "Id"), 1, account.deepCopy());
            return ok("Data", account.deepCopy());
        }));
        register("InvoiceEmail/UpdateEmailAccount", signedIn(user -> {
            JsonObject account = emailAccountsOf(user).get(String.valueOf(text(currentBody.get(), "Id")));
            if (account == null) return fail(1001, "邮箱不存在");
            if (currentBody.get().has("IsAutoImport")) account.add("IsAutoImport", currentBody.get().get("IsAutoImport"));
            changeRow(user, "InvoiceEmailAccount", text(account, "Id"), 1, account.deepCopy());
            return ok();
        }));
        register("InvoiceEmail/DeleteEmailAccount", signedIn(user -> {
            String id = String.valueOf(text(currentBody.get(), "Id"));
            if (emailAccountsOf(user).remove(id) == null) return fail(1001, "邮箱不存在");
            changeRow(user, "InvoiceEmailAccount", id, 2, null);
            return ok();
        }));
        // Emails a mailbox crawl found: each PDF attachment (only this server's) is read as an uploaded PDF,
        // and the invoice keeps the email it came from.
        register("Invoice/CreateInvoiceByEmails", signedIn(user -> {
            JsonObject sent = currentBody.get();
            JsonArray created = new JsonArray();
            for (JsonElement item : sent.getAsJsonArray("Emails")) {
                JsonObject email = item.getAsJsonObject();
                if (!email.has("Attachments")) continue;
                for (JsonElement attachment : email.getAsJsonArray("Attachments")) {
                    JsonObject answer = createFromLoopbackPdf(sent, String.valueOf(text(attachment.getAsJsonObject(), "Url")));
                    if (answer == null || answer.get("ResCode").getAsInt() != 1000) continue;
                    JsonObject invoice = invoicesOf(user).get(text(answer.getAsJsonObject("Data"), "Id"));
                    invoice.addProperty("EmailToAddr", text(email, "To"));
                    invoice.addProperty("EmailFromAddr", text(email, "From"));
                    invoice.addProperty("EmailSubject", text(email, "Subject"));
                    invoice.addProperty("EmailSendTime", text(email, "EmailSendTime"));
                    created.add(saveInvoice(user, invoice));
                }
            }
            return ok("Data", created);
        }));
        // The app mailbox (eipMails): the mail sent to the user's own invoice address, as Email rows.
        register("InvoiceEmail/GetEmailSummary", signedIn(user -> {
            JsonObject summary = new JsonObject();
            int unread = 0, invoiced = 0;
            for (JsonObject mail : eipMailsOf(user).values()) {
                if (!mail.get("IsRead").getAsBoolean()) unread++;
                if (mail.get("InvoiceCount").getAsInt() > 0) invoiced++;
            }
            summary.addProperty("TotalCount", eipMailsOf(user).size());
            summary.addProperty("UnreadCount", unread);
            summary.addProperty("InvoiceCount", invoiced);
            return ok("Data", summary);
        }));
        register("InvoiceEmail/MarkEmailRead", signedIn(user -> {
            JsonArray ids = currentBody.get().getAsJsonArray("EmailIds");
            if (ids == null || ids.size() == 0) return fail(1001, "请选择邮件");
            for (JsonElement id : ids) {
                JsonObject mail = eipMailsOf(user).get(id.getAsString());
                if (mail == null) continue;
                mail.addProperty("IsRead", true);
                changeRow(user, "Email", id.getAsString(), 1, mail.deepCopy());
            }
            return ok();
        }));
        register("InvoiceEmail/DeleteEmails", signedIn(user -> {
            JsonArray ids = currentBody.get().getAsJsonArray("EmailIds");
            if (ids == null || ids.size() == 0) return fail(1001, "请选择邮件");
            for (JsonElement id : ids) {
                if (eipMailsOf(user).remove(id.getAsString()) != null) changeRow(user, "Email", id.getAsString(), 2, null);
            }
            return ok();
        }));
        // Re-parse: each PDF attachment (only this server's) is read as an uploaded PDF; the e-mail keeps
        // the invoices read (new or already held) as its InvoiceInfos.
        register("InvoiceEmail/ReParseEmailInvoices", signedIn(user -> {
            JsonObject sent = currentBody.get();
            JsonObject mail = eipMailsOf(user).get(String.valueOf(text(sent, "EmailId")));
            if (mail == null) return fail(1001, "该邮件已被删除");
            JsonArray read = new JsonArray(), infos = new JsonArray();
            java.math.BigDecimal total = java.math.BigDecimal.ZERO;
            String attachments = text(mail, "Attachments");
            for (JsonElement attachment : JsonParser.parseString(attachments == null ? "[]" : attachments).getAsJsonArray()) {
                JsonObject answer = createFromLoopbackPdf(sent, String.valueOf(text(attachment.getAsJsonObject(), "Url")));
                if (answer == null || !answer.has("Data")) continue;
                JsonObject invoice = invoicesOf(user).get(text(answer.getAsJsonObject("Data"), "Id"));
                invoice.addProperty("InvoiceSource", 7);
                invoice.addProperty("EmailToAddr", text(users.get(user), "InvoiceEmail"));
                invoice.addProperty("EmailFromAddr", text(mail, "FromUser"));
                invoice.addProperty("EmailFromName", text(mail, "DisplayFrom"));
                invoice.addProperty("EmailSubject", text(mail, "Subject"));
                invoice.addProperty("EmailSendTime", text(mail, "SendTime"));
                read.add(saveInvoice(user, invoice));
                JsonObject info = new JsonObject();
                info.addProperty("Id", text(invoice, "Id"));
                info.addProperty("Amount", text(invoice, "Amount"));
                infos.add(info);
                if (text(invoice, "Amount") != null) total = total.add(new java.math.BigDecimal(text(invoice, "Amount")));
                if (!mail.has("InvoiceCompany") && invoice.has("InvoiceCompany")) mail.add("InvoiceCompany", invoice.get("InvoiceCompany"));
            }
            mail.addProperty("InvoiceCount", infos.size());
            mail.addProperty("InvoiceAmount", total.toPlainString());
            mail.addProperty("InvoiceInfos", infos.toString());
            changeRow(user, "Email", text(mail, "Id"), 1, mail.deepCopy());
            return ok("Data", read);
        }));
        register("Invoice/GetInvoicesById", signedIn(user -> {
            JsonArray found = new JsonArray();
            JsonArray ids = currentBody.get().getAsJsonArray("InvoiceIds");
            for (JsonElement id : ids == null ? new JsonArray() : ids) {
                JsonObject invoice = invoicesOf(user).get(id.getAsString());
                if (invoice != null) found.add(invoice.deepCopy());
            }
            return ok("Data", found);
        }));
        // A crawl platform account the user signed in to on the web: one per user and platform, kept by Code.
        register("Spider/BindCrawlAccount", signedIn(user -> {
            JsonObject body = currentBody.get();
            String account = text(body, "Account"), code = text(body, "Code");
            if (code == null || code.isEmpty()) return fail(1001, "平台不能为空");
            // An empty account releases the platform's bound account.
            if (account == null || account.isEmpty()) {
                crawlAccounts.getOrDefault(user, new ConcurrentHashMap<>()).remove(code);
                return ok();
            }
            JsonObject bound = new JsonObject();
            bound.addProperty("Id", user + "-" + code);
            bound.addProperty("Account", account);
            bound.addProperty("Code", code);
            crawlAccounts.computeIfAbsent(user, u -> new ConcurrentHashMap<>()).put(code, bound);
            return ok("Data", bound.deepCopy());
        }));
        // One crawl platform's page: the user's invoices (not in the recycle bin) that came from the platform Code.
        register("Spider/GetCrawInvoices", signedIn(user -> {
            String code = text(currentBody.get(), "Code");
            if (code == null || code.isEmpty()) return fail(1001, "平台不能为空");
            JsonArray found = new JsonArray();
            invoicesOf(user).values().forEach(invoice -> {
                if (code.equals(text(invoice, "ThirdPartyType")) && invoice.get("DeleteType").getAsInt() == 0) found.add(invoice.deepCopy());
            });
            return ok("Data", found);
        }));
        // A platform collected from its web page: the invoices its logged-in account holds there
        // (found by the page's cookies) join the user's, and come back as one page.
        register("Ticket/GetThirdPartyInvoices", signedIn(user -> {
            String name = text(currentBody.get(), "ThirdPartyName");
            JsonArray found = new JsonArray();
            for (JsonObject held : sessionItems(thirdPartyInvoices, name, text(currentBody.get(), "CookieAppend"))) {
                JsonObject invoice = held.deepCopy();
                invoice.addProperty("ThirdPartyType", name);
                invoice.addProperty("RecordDate", java.time.LocalDate.now().toString());
                found.add(addInvoice(user, "web-" + name + "-" + text(held, "InvoiceNumber"), invoice));
            }
            JsonObject page = new JsonObject();
            page.add("DataList", found);
            page.addProperty("TotalRecord", found.size());
            JsonObject answer = ok("Data", page);
            answer.addProperty("IsEmailReceive", users.get(user).has("InvoiceEmail"));
            return answer;
        }));
        // A platform that issues on demand: the tickets its logged-in account can still have invoiced,
        // and the request for the chosen ones, each of which becomes the user's invoice.
        register("Spider/GetCrawlOpenInvoices", signedIn(user -> ok("Data",
                array(sessionItems(openableInvoices, text(currentBody.get(), "Code"), text(currentBody.get(), "Cookies"))))));
        register("Spider/CrawlOpenInvoices", signedIn(user -> {
            String code = text(currentBody.get(), "Code");
            JsonArray chosen = currentBody.get().has("TicketNumbers") ? currentBody.get().getAsJsonArray("TicketNumbers") : new JsonArray();
            if (chosen.size() == 0) return fail(1001, "请选择要开票的行程");
            List<JsonObject> held = sessionItems(openableInvoices, code, text(currentBody.get(), "Cookies"));
            JsonArray issued = new JsonArray();
            for (JsonObject ticket : held) {
                if (!chosen.contains(ticket.get("TicketNumber"))) continue;
                JsonObject invoice = new JsonObject();
                invoice.addProperty("InvoiceNumber", text(ticket, "TicketNumber"));
                invoice.addProperty("InvoiceCompany", text(ticket, "BusinessName"));
                invoice.addProperty("Amount", text(ticket, "Amount"));
                invoice.addProperty("ThirdPartyType", code);
                invoice.addProperty("InvoiceDate", java.time.LocalDate.now().toString());
                invoice.addProperty("RecordDate", java.time.LocalDate.now().toString());
                issued.add(addInvoice(user, "open-" + code + "-" + text(ticket, "TicketNumber"), invoice));
            }
            if (issued.size() == 0) return fail(1001, "行程不存在或已开票");
            // Issued tickets are no longer offered.
            openableInvoices.get(code).values().forEach(list -> list.removeIf(ticket -> chosen.contains(ticket.get("TicketNumber"))));
            return ok("Data", issued);
        }));
        register("Membership/GetMembership", signedIn(user -> {
            JsonObject answer = ok();
            answer.addProperty("IsMember", memberships.containsKey(user));
            if (memberships.containsKey(user)) answer.addProperty("ExpireDate", memberships.get(user));
            return answer;
        }));
        // Part J: features behind membership, invoice shares, print sheets and exports by e-mail.
        register("Membership/GetMembershipPower", signedIn(user -> {
            JsonObject answer = ok();
            answer.addProperty("HasPower", memberships.containsKey(user));
            return answer;
        }));
        register("InvoiceShare/CreateInvoiceShare", signedIn(user -> {
            List<JsonObject> chosen = new ArrayList<>();
            for (JsonElement id : currentBody.get().has("InvoiceIds") ? currentBody.get().getAsJsonArray("InvoiceIds") : new JsonArray()) {
                JsonObject invoice = invoicesOf(user).get(id.getAsString());
                if (invoice == null) return fail(1001, "发票不存在");
                if (invoice.has("ShareStatus") && (invoice.get("ShareStatus").getAsInt() == 1 || invoice.get("ShareStatus").getAsInt() == 2)) {
                    return fail(1001, "分享中或已分享的发票不能再次分享");
                }
                chosen.add(invoice);
            }
            if (chosen.isEmpty()) return fail(1001, "请选择发票");
            JsonObject share = new JsonObject();
            String shareId = "share-" + java.util.UUID.randomUUID();
            share.addProperty("Id", shareId);
            JsonArray ids = new JsonArray();
            for (JsonObject invoice : chosen) {
                ids.add(text(invoice, "Id"));
                invoice.addProperty("ShareStatus", 1);
                invoice.addProperty("InvoiceShareId", shareId);
                saveInvoice(user, invoice);
            }
            share.add("InvoiceIds", ids);
            share.addProperty("ShareStatus", 1);
            share.addProperty("ShareStatusName", "分享中");
            share.addProperty("CreateTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            shares.computeIfAbsent(user, u -> Collections.synchronizedMap(new LinkedHashMap<>())).put(shareId, share);
            JsonObject third = new JsonObject();
            third.addProperty("Url", baseUrl().replace("/api/", "/share/") + shareId);
            third.addProperty("Title", "分享了" + chosen.size() + "张发票");
            third.addProperty("Description", "点击领取发票");
            third.addProperty("WeChatMiniPath", "pages/share/receive?id=" + shareId);
            JsonObject answer = ok("Data", share.deepCopy());
            answer.add("ThirdShare", third);
            return answer;
        }));
        register("InvoiceShare/ConfirmInvoiceShare", signedIn(user -> {
            JsonObject share = shares.getOrDefault(user, Map.of()).get(String.valueOf(text(currentBody.get(), "ShareId")));
            if (share == null) return fail(1001, "分享不存在");
            share.addProperty("Confirmed", true);
            return ok();
        }));
        // The user's shares, newest first; with InvoiceId only those holding that invoice.
        register("InvoiceShare/GetInvoiceShares", signedIn(user -> {
            String invoiceId = text(currentBody.get(), "InvoiceId");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject share : new ArrayList<>(shares.getOrDefault(user, Map.of()).values())) {
                if (invoiceId == null || share.getAsJsonArray("InvoiceIds").contains(new com.google.gson.JsonPrimitive(invoiceId))) found.add(0, share);
            }
            return ok("Data", array(found));
        }));
        register("InvoiceShare/GetInvoiceShare", signedIn(user -> {
            JsonObject share = shares.getOrDefault(user, Map.of()).get(String.valueOf(text(currentBody.get(), "ShareId")));
            if (share == null) return fail(1001, "分享不存在");
            JsonObject data = share.deepCopy();
            JsonArray held = new JsonArray();
            share.getAsJsonArray("InvoiceIds").forEach(id -> {
                JsonObject invoice = invoicesOf(user).get(id.getAsString());
                if (invoice != null) held.add(invoice.deepCopy());
            });
            data.add("Invoices", held);
            return ok("Data", data);
        }));
        // Only a share not yet received can be cancelled; its invoices are free to share again.
        register("InvoiceShare/CancelShare", signedIn(user -> {
            JsonObject share = shares.getOrDefault(user, Map.of()).get(String.valueOf(text(currentBody.get(), "ShareId")));
            if (share == null) return fail(1001, "分享不存在");
            if (share.get("ShareStatus").getAsInt() != 1) return fail(1001, "该分享不能取消");
            share.addProperty("ShareStatus", 3);
            share.addProperty("ShareStatusName", "已取消");
            share.getAsJsonArray("InvoiceIds").forEach(id -> {
                JsonObject invoice = invoicesOf(user).get(id.getAsString());
                if (invoice != null) {
                    invoice.addProperty("ShareStatus", 0);
                    invoice.addProperty("InvoiceShareId", "");
                    saveInvoice(user, invoice);
                }
            });
            return ok();
        }));
        // A print sheet of the chosen invoices: a PDF listing them (one per page, or two), kept as a print record.
        register("Invoice/PreviewInvoicePrint", signedIn(user -> {
            JsonObject body = currentBody.get();
            List<JsonObject> chosen = new ArrayList<>();
            (body.has("InvoiceIds") ? body.getAsJsonArray("InvoiceIds") : new JsonArray()).forEach(id -> {
                JsonObject invoice = invoicesOf(user).get(id.getAsString());
                if (invoice != null) chosen.add(invoice);
            });
            if (chosen.isEmpty()) return fail(1001, "请选择发票");
            boolean onePerPage = body.has("OneInvoicePerPage") && body.get("OneInvoicePerPage").getAsBoolean();
            java.math.BigDecimal total = java.math.BigDecimal.ZERO;
            int electronic = 0;
            JsonArray ids = new JsonArray();
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            for (int i = 0; i < chosen.size(); i++) {
                JsonObject invoice = chosen.get(i);
                ids.add(text(invoice, "Id"));
                String amount = text(invoice, "Amount");
                total = total.add(new java.math.BigDecimal(amount == null || amount.isEmpty() ? "0" : amount));
                if ("2".equals(text(invoice, "InvoiceCategoryType"))) electronic++;
                if (i % (onePerPage ? 1 : 2) == 0) pdf.append("% page ").append(i / (onePerPage ? 1 : 2) + 1).append('\n');
                pdf.append("BT (").append(text(invoice, "InvoiceCompany")).append(") Tj (Amount ").append(amount).append(") Tj ET\n");
            }
            pdf.append("%%EOF\n");
            String printId = "print-" + java.util.UUID.randomUUID();
            printFiles.put(printId, pdf.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject record = new JsonObject();
            record.addProperty("Id", printId);
            record.addProperty("File", baseUrl().replace("/api/", "/print/") + printId + ".pdf");
            record.addProperty("ShareFile", record.get("File").getAsString());
            record.addProperty("Count", chosen.size());
            record.addProperty("EInvoiceCount", electronic);
            record.addProperty("FAmount", total.toPlainString());
            record.addProperty("HadItinerary", false);
            record.addProperty("HadPrint", false);
            record.add("DetailIds", ids);
            record.addProperty("CreateTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            printRecords.computeIfAbsent(user, u -> Collections.synchronizedMap(new LinkedHashMap<>())).put(printId, record);
            JsonObject answer = ok("PrintData", record.deepCopy());
            answer.add("ShareFileUrl", record.get("ShareFile"));
            return answer;
        }));
        server.createContext("/print/", exchange -> {
            byte[] file = printFiles.get(exchange.getRequestURI().getPath().substring("/print/".length()).replace(".pdf", ""));
            exchange.getResponseHeaders().set("Content-Type", "application/pdf");
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (file != null) out.write(file);
            }
        });
        // Printed: the record and its invoices are marked.
        register("Invoice/UpdateInvoicePrintRecord", signedIn(user -> {
            JsonObject record = printRecords.getOrDefault(user, Map.of()).get(String.valueOf(text(currentBody.get(), "Id")));
            if (record == null) return fail(1001, "打印记录不存在");
            boolean printed = currentBody.get().has("HadPrint") && currentBody.get().get("HadPrint").getAsBoolean();
            record.addProperty("HadPrint", printed);
            record.getAsJsonArray("DetailIds").forEach(id -> {
                JsonObject invoice = invoicesOf(user).get(id.getAsString());
                if (invoice != null) {
                    invoice.addProperty("HadPrint", printed);
                    saveInvoice(user, invoice);
                }
            });
            return ok();
        }));
        register("Invoice/GetInvoicePrintRecords", signedIn(user -> {
            List<JsonObject> found = new ArrayList<>(printRecords.getOrDefault(user, Map.of()).values());
            Collections.reverse(found);
            return ok("Data", array(found));
        }));
        register("Invoice/DeleteInvoicePrintRecord", signedIn(user -> printRecords.getOrDefault(user, Map.of())
                .remove(String.valueOf(text(currentBody.get(), "Id"))) == null ? fail(1001, "打印记录不存在") : ok()));
        register("Invoice/SendInvoicePrintEmail", signedIn(user -> {
            String email = text(currentBody.get(), "Email");
            JsonObject record = printRecords.getOrDefault(user, Map.of()).get(String.valueOf(text(currentBody.get(), "PrintId")));
            if (!isEmailAddress(email)) return fail(1001, "邮箱格式不正确");
            if (record == null) return fail(1001, "打印记录不存在");
            JsonArray files = new JsonArray();
            files.add(record.get("File"));
            send(email, "发票打印单", files);
            return ok();
        }));
        register("Invoice/ExportInvoiceByEmail", signedIn(user -> {
            String email = text(currentBody.get(), "Email");
            if (!isEmailAddress(email)) return fail(1001, "邮箱格式不正确");
            JsonArray files = new JsonArray();
            for (JsonElement id : currentBody.get().has("InvoiceIds") ? currentBody.get().getAsJsonArray("InvoiceIds") : new JsonArray()) {
                JsonObject invoice = id.isJsonNull() ? null : invoicesOf(user).get(id.getAsString());
                if (invoice == null) return fail(1001, "发票不存在");
                files.add(text(invoice, "InvoiceCompany") + " " + text(invoice, "Amount"));
            }
            if (files.size() == 0) return fail(1001, "请选择发票");
            send(email, "发票导出", files);
            return ok();
        }));
        // The check of a secure mailbox: a mail to the address, into the outbox.
        register("Account/VerifySafeEmail", signedIn(user -> {
            if (!users.get(user).has("SafeEmail")) return fail(1001, "未设置安全邮箱");
            sendSafeEmailCheck(user);
            return ok();
        }));
        register("Ticket/GetMemberDetail", signedIn(user -> ok("Data", users.get(user))));
        register("Moment/GetMoments", body -> {
            JsonObject page = new JsonObject();
            page.add("DataList", array(moments));
            page.addProperty("TotalRecord", moments.size());
            return ok("Data", page);
        });
        register("Moment/Like", body -> {
            String id = body.has("Id") ? body.get("Id").getAsString() : null;
            synchronized (moments) {
                for (JsonObject moment : moments) {
                    if (moment.get("Id").getAsString().equals(id)) {
                        moment.addProperty("IsLiked", true);
                        moment.addProperty("LikeCount", moment.get("LikeCount").getAsLong() + 1);
                        return ok();
                    }
                }
            }
            return fail(1001, "内容不存在");
        });
        // Messages, tasks and points, medals, feedback and reimbursement vendors. Messages reach the
        // phone through the offline sync (Message table); each user's tasks are the tasks above with
        // the user's own status.
        register("Message/DeleteMessage", signedIn(user -> {
            JsonObject body = currentBody.get();
            if (!body.has("Ids") || body.getAsJsonArray("Ids").size() == 0) return fail(1001, "请选择消息");
            for (JsonElement id : body.getAsJsonArray("Ids")) {
                if (messagesOf(user).remove(id.getAsString()) != null) changeRow(user, "Message", id.getAsString(), 2, null);
            }
            return ok();
        }));
        register("Message/ClearMessage", signedIn(user -> {
            for (String id : new ArrayList<>(messagesOf(user).keySet())) {
                messagesOf(user).remove(id);
                changeRow(user, "Message", id, 2, null);
            }
            return ok();
        }));
        register("Task/GetUserTasks", body -> {
            String user = userOf(body);
            JsonArray data = new JsonArray();
            for (JsonElement task : array(tasks)) {
                JsonObject own = task.getAsJsonObject().deepCopy();
                if (user != null) own.addProperty("TaskStatus", taskStatusOf(user, own));
                data.add(own);
            }
            return ok("Data", data);
        });
        register("Task/CompleteTask", signedIn(user -> {
            int type = currentBody.get().has("TaskType") ? currentBody.get().get("TaskType").getAsInt() : -1;
            synchronized (tasks) {
                for (JsonObject task : tasks) {
                    if (task.get("Type").getAsInt() == type && taskStatusOf(user, task) == 1) {
                        taskStatus.computeIfAbsent(user, u -> new ConcurrentHashMap<>()).put(text(task, "UserTaskId"), 2);
                        return ok();
                    }
                }
            }
            return fail(1001, "没有待完成的该任务");
        }));
        register("Task/PickupTaskReward", signedIn(user -> {
            String id = text(currentBody.get(), "UserTaskId");
            synchronized (tasks) {
                for (JsonObject task : tasks) {
                    if (!text(task, "UserTaskId").equals(id)) continue;
                    if (taskStatusOf(user, task) != 2) return fail(1001, taskStatusOf(user, task) == 3 ? "奖励已领取" : "任务尚未完成");
                    taskStatus.computeIfAbsent(user, u -> new ConcurrentHashMap<>()).put(id, 3);
                    points.merge(user, task.get("Points").getAsInt(), Integer::sum);
                    return ok();
                }
            }
            return fail(1001, "任务不存在");
        }));
        register("Account/GetMemberInfo", signedIn(user -> {
            JsonObject point = new JsonObject();
            int total = points.getOrDefault(user, 0);
            point.addProperty("Point", total);
            // A level for each 100 points, up to the crown (4).
            point.addProperty("MemberLevel", Math.min(4, total / 100));
            JsonObject answer = ok();
            answer.add("Point", point);
            return answer;
        }));
        register("Medal/GetUserMedals", signedIn(user -> {
            int total = points.getOrDefault(user, 0);
            JsonArray data = new JsonArray();
            for (JsonElement element : array(medals)) {
                JsonObject medal = element.getAsJsonObject().deepCopy();
                int level = -1;
                JsonArray levels = medal.getAsJsonArray("Levels");
                for (int i = 0; i < levels.size(); i++) {
                    if (total >= levels.get(i).getAsJsonObject().get("Points").getAsInt()) level = i;
                }
                medal.addProperty("GotMedal", level >= 0);
                medal.addProperty("CurrentMedalLevel", Math.max(level, 0));
                data.add(medal);
            }
            return ok("Data", data);
        }));
        register("Ticket/SaveComplaintSuggestionByForm", signedIn(user -> {
            JsonObject form = currentBody.get();
            String content = text(form, "ContentText");
            if (content == null || content.trim().isEmpty()) return fail(1001, "请输入反馈内容");
            JsonObject feedback = new JsonObject();
            feedback.addProperty("UserId", user);
            feedback.addProperty("ContentText", content);
            feedback.addProperty("Contact", text(form, "Contact"));
            JsonArray pictures = new JsonArray();
            for (int i = 1; i <= 5; i++) {
                if (form.has("fv" + i)) pictures.add(text(form, "fv" + i).length());
            }
            feedback.add("Pictures", pictures);
            feedbacks.add(feedback);
            return ok();
        }));
        register("ReimVendor/GetReimVendors", signedIn(user -> ok("Data", array(reimVendors))));
        register("Vendor/GetUserBindEnterprises", signedIn(user -> {
            JsonObject bound = vendorBindings.get(user);
            JsonObject answer = ok("Data", bound == null ? new JsonArray() : bound.getAsJsonArray("Data").deepCopy());
            if (bound != null) answer.add("VendorId", bound.get("VendorId"));
            return answer;
        }));
        // Hands invoices to the vendor the user is bound to, for one of its enterprises: each leaves the
        // invoices waiting for reimbursement (Status 0) and is submitted (Status 1).
        register("Invoice/SubmitInvoices", signedIn(user -> {
            JsonObject body = currentBody.get();
            JsonObject bound = vendorBindings.get(user);
            if (bound == null || !text(bound, "VendorId").equals(text(body, "VendorId"))) return fail(1001, "未绑定该报销厂商");
            boolean enterprise = false;
            for (JsonElement item : bound.getAsJsonArray("Data")) {
                enterprise |= text(item.getAsJsonObject(), "EnterpriseId").equals(text(body, "EnterpriseId"));
            }
            if (!enterprise) return fail(1001, "未加入该报销单位");
            if (!body.has("InvoiceIds") || body.getAsJsonArray("InvoiceIds").size() == 0) return fail(1001, "请选择发票");
            List<JsonObject> chosen = new ArrayList<>();
            for (JsonElement id : body.getAsJsonArray("InvoiceIds")) {
                JsonObject invoice = invoicesOf(user).get(id.getAsString());
                if (invoice == null) return fail(1001, "发票不存在");
                if (invoice.has("Status") && invoice.get("Status").getAsInt() != 0) return fail(1001, "发票已提交报销");
                chosen.add(invoice);
            }
            for (JsonObject invoice : chosen) {
                invoice.addProperty("Status", 1);
                invoice.addProperty("EnterpriseId", text(body, "EnterpriseId"));
                saveInvoice(user, invoice);
            }
            return ok();
        }));
    }

    /** Each user's points, and the status of each task (by UserTaskId: 1 to do, 2 reward waiting, 3 done). */
    public final Map<String, Integer> points = new ConcurrentHashMap<>();
    public final Map<String, Map<String, Integer>> taskStatus = new ConcurrentHashMap<>();
    /** The medals: {Id, Name, Icon, Levels: [{Name, Icon, Description, Points}]}; a level is reached with its points. */
    public final List<JsonObject> medals = Collections.synchronizedList(new ArrayList<>());
    /** Feedback received: {UserId, ContentText, Contact, Pictures: [size of each picture]}. */
    public final List<JsonObject> feedbacks = Collections.synchronizedList(new ArrayList<>());
    /** Reimbursement vendors listed, and the vendor each user is bound to: {VendorId, Data: [{EnterpriseId, EnterpriseName}]}. */
    public final List<JsonObject> reimVendors = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, JsonObject> vendorBindings = new ConcurrentHashMap<>();

    /** The user's status of a task: its own once changed, else the task's (1 to do by default). */
    private int taskStatusOf(String user, JsonObject task) {
        Integer own = taskStatus.getOrDefault(user, Map.of()).get(text(task, "UserTaskId"));
        return own != null ? own : task.has("TaskStatus") ? task.get("TaskStatus").getAsInt() : 1;
    }

    private static boolean isEmailAddress(String text) {
        return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** A mail this server sends: kept in its outbox (there is no mail server). */
    private JsonObject send(String to, String subject, JsonArray attachments) {
        JsonObject mail = new JsonObject();
        mail.addProperty("To", to);
        mail.addProperty("Subject", subject);
        mail.add("Attachments", attachments);
        outbox.add(mail);
        return mail;
    }

    /** Safe-mailbox checks sent, by the token of the link each mail carries: the user it checks. */
    private final Map<String, String> safeEmailChecks = new ConcurrentHashMap<>();

    /**
     * The check mail of the user's secure mailbox, with a link on this server (/verify/TOKEN); following
     * it marks the address verified, and the user's sync takes the change.
     */
    private void sendSafeEmailCheck(String user) {
        String token = java.util.UUID.randomUUID().toString();
        safeEmailChecks.put(token, user);
        send(text(users.get(user), "SafeEmail"), "验证安全邮箱", new JsonArray())
                .addProperty("Link", baseUrl().replace("/api/", "/verify/") + token);
    }

    private void verifySafeEmail(HttpExchange exchange) throws IOException {
        String user = safeEmailChecks.remove(exchange.getRequestURI().getPath().substring("/verify/".length()));
        if (user != null) {
            users.get(user).addProperty("VerifiedSafeEmail", true);
            changeRow(user, "User", user, 1, users.get(user).deepCopy());
        }
        byte[] page = (user == null ? "链接已失效" : "安全邮箱已验证").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(user == null ? 404 : 200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        synchronized (items) {
            items.forEach(array::add);
        }
        return array;
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    /**
     * A protection header is {Token, Timestamp, Signature}: the token handed out once, signed with
     * HMAC-SHA256 over token + timestamp under the key that came with it.
     */
    private boolean validProtection(String header) {
        try {
            JsonObject protection = JsonParser.parseString(header).getAsJsonObject();
            String key = protectionKeys.remove(protection.get("Token").getAsString());
            if (key == null) return false;
            return hmacHex(key, protection.get("Token").getAsString() + protection.get("Timestamp").getAsString())
                    .equals(protection.get("Signature").getAsString());
        } catch (Exception e) {
            return false;
        }
    }

    /** A new session for the user: tokens, the user, and the dedicated server it is on, if any. */
    private JsonObject session(String userId) {
        String token = java.util.UUID.randomUUID().toString();
        String refreshToken = java.util.UUID.randomUUID().toString();
        tokens.put(token, userId);
        refreshTokens.put(refreshToken, userId);
        JsonObject answer = ok();
        answer.addProperty("Token", token);
        answer.addProperty("RefreshToken", refreshToken);
        answer.addProperty("UserId", userId);
        answer.add("User", users.get(userId));
        if (dedicatedServers.containsKey(userId)) {
            dedicatedTokens.add(token);
            answer.addProperty("IspServer", dedicatedServers.get(userId));
        }
        return answer;
    }

    /** Signs the named fields of body that are present, as key=value pairs joined by '&' in that order. */
    public static String signParams(String key, JsonObject body, String... names) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            String value = text(body, name);
            if (value != null && !value.isEmpty()) text.append(text.length() == 0 ? "" : "&").append(name).append('=').append(value);
        }
        return hmacHex(key, text.toString());
    }

    /** The [password, userId] entry of a user's account, or null when the user has no phone account. */
    private String[] accountOf(String user) {
        for (String[] account : accounts.values()) {
            if (account[1].equals(user)) return account;
        }
        return null;
    }

    /** HMAC-SHA256 of text under key, in lower-case hex. */
    public static String hmacHex(String key, String text) throws Exception {
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Adds an account that signs in with its mobile number and password. */
    public void addAccount(String mobile, String password, String userId, String nickName) {
        accounts.put(mobile, new String[]{password, userId});
        JsonObject user = new JsonObject();
        user.addProperty("UserId", userId);
        user.addProperty("NickName", nickName);
        user.addProperty("MobilePhone", mobile);
        user.addProperty("VerifiedPhone", true);
        user.addProperty("HadSetPassword", true);
        // Each account has its own address on this server for invoice mail (the app mailbox).
        user.addProperty("Email", userId + "@inbox.localhost");
        user.addProperty("InvoiceEmail", userId + "@inbox.localhost");
        users.put(userId, user);
    }

    /**
     * What the platform holds for the sessions whose cookie ("name=value") the request carries:
     * the cookies either as a header ("a=1; b=2") or as the app's cookie jar JSON ([{"Cookie": ...}]).
     */
    private static List<JsonObject> sessionItems(Map<String, Map<String, List<JsonObject>>> sides, String platform, String cookies) {
        List<String> pairs = new ArrayList<>();
        if (cookies != null && cookies.trim().startsWith("[")) {
            for (JsonElement cookie : JsonParser.parseString(cookies).getAsJsonArray()) {
                pairs.add(String.valueOf(text(cookie.getAsJsonObject(), "Cookie")).split(";")[0].trim());
            }
        } else if (cookies != null) {
            for (String pair : cookies.split(";")) pairs.add(pair.trim());
        }
        List<JsonObject> found = new ArrayList<>();
        sides.getOrDefault(String.valueOf(platform), Map.of()).forEach((session, items) -> {
            if (pairs.contains(session)) found.addAll(items);
        });
        return found;
    }

    /** The user the request's Token belongs to, or null. */
    public String userOf(JsonObject body) {
        return body.has("Token") && !body.get("Token").isJsonNull() ? tokens.get(body.get("Token").getAsString()) : null;
    }

    /** Answers 1002 (token not valid) unless the request carries a known token. */
    public Function<JsonObject, JsonObject> signedIn(Function<String, JsonObject> handler) {
        return body -> {
            String user = userOf(body);
            if (user == null) return fail(1002, "登录已失效，请重新登录");
            currentBody.set(body);
            return handler.apply(user);
        };
    }

    /** Per user and table, the row changes the offline sync hands out: {Id, ActionType, Data, Seq}. */
    public final Map<String, Map<String, List<JsonObject>>> offlineChanges = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicLong changeSeq = new java.util.concurrent.atomic.AtomicLong();
    /** Schema scripts above the version the app's own asset creates (1), by version. */
    public final Map<Integer, List<String>> schemaScripts = new ConcurrentHashMap<>();
    /** The settings each user's sync writes into its Config table (Name to Value), besides InvoiceTypes. */
    public final Map<String, String> userConfig = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The reimbursement states (ContentType rows of EnumType 7), in the order of their codes. */
    public final List<String> invoiceStates = Collections.synchronizedList(new ArrayList<>());
    private final java.util.Set<String> seededUsers = ConcurrentHashMap.newKeySet();

    /**
     * A user's first sync brings the server's settings and enumerations: the Config rows (the settings
     * and InvoiceTypes, the charge types as a tree) and the reimbursement states, within the sync
     * asked (no push); rows the user's sync already holds under the same Id stay as they are.
     */
    private void seedUserRows(String user) {
        if (!seededUsers.add(user)) return;
        java.util.Set<String> held = new java.util.HashSet<>();
        offlineChanges.getOrDefault(user, Map.of()).forEach((table, changes) -> {
            synchronized (changes) {
                changes.forEach(change -> held.add(table + "/" + text(change, "Id")));
            }
        });
        Map<String, String> rows = new LinkedHashMap<>(userConfig);
        JsonArray types = new JsonArray();
        synchronized (chargeTypes) {
            chargeTypes.forEach((code, name) -> {
                JsonObject type = item(code, null, name);
                type.remove("UIType");
                type.addProperty("Id", code);
                type.addProperty("Coded", code);
                type.add("Children", new JsonArray());
                types.add(type);
            });
        }
        JsonObject tree = new JsonObject();
        tree.add("Data", types);
        rows.put("InvoiceTypes", tree.toString());
        rows.forEach((name, value) -> {
            if (held.contains("Config/" + name)) return;
            JsonObject row = new JsonObject();
            row.addProperty("Name", name);
            row.addProperty("Value", value);
            addChange(user, "Config", name, 0, row);
        });
        synchronized (invoiceStates) {
            for (int i = 0; i < invoiceStates.size(); i++) {
                if (held.contains("ContentType/status-" + i)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("Name", invoiceStates.get(i));
                row.addProperty("EnumType", 7);
                row.addProperty("Coded", String.valueOf(i));
                addChange(user, "ContentType", "status-" + i, 0, row);
            }
        }
    }

    /** The config values a finished sync hands out. */
    public final Map<String, String> syncConfig = new ConcurrentHashMap<>(Map.of("EmailServerId", "mail-1"));

    /** Records a change of one row for the user's offline sync: 0 insert, 1 update, 2 delete. */
    public void changeRow(String user, String table, String id, int actionType, JsonObject data) {
        addChange(user, table, id, actionType, data);
        imSend(user, 2, null);
    }

    private void addChange(String user, String table, String id, int actionType, JsonObject data) {
        JsonObject change = new JsonObject();
        change.addProperty("Id", id);
        change.addProperty("ActionType", actionType);
        if (data != null) change.add("Data", data);
        change.addProperty("Seq", changeSeq.incrementAndGet());
        offlineChanges.computeIfAbsent(user, u -> new ConcurrentHashMap<>())
                .computeIfAbsent(table, t -> Collections.synchronizedList(new ArrayList<>())).add(change);
    }

    // ---- Push: the IM long connection the app keeps (push/ImClientSession), and the messages it tells of ----
    /** The IM listener on loopback: one JSON frame a line; the app's IM address setting names it (imPort()). */
    private java.net.ServerSocket imServer;
    /** Each user's signed-in IM links. */
    public final Map<String, List<java.io.PrintWriter>> imLinks = new ConcurrentHashMap<>();
    /** Each user's messages (Message rows), by Id. */
    public final Map<String, Map<String, JsonObject>> messages = new ConcurrentHashMap<>();

    public String imHost() {
        return imServer.getInetAddress().getHostAddress();
    }

    public int imPort() {
        return imServer.getLocalPort();
    }

    private void startIm() {
        try {
            imServer = new java.net.ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        Thread accept = new Thread(() -> {
            while (!imServer.isClosed()) {
                try {
                    java.net.Socket socket = imServer.accept();
                    Thread link = new Thread(() -> imLink(socket), "im-link");
                    link.setDaemon(true);
                    link.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "im-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * Reads one link's frames. A login frame {MessageType 1, Message{Token, UserId, DeviceId}} with the
     * user's token signs the link in, and every link of that user is told which device now holds the
     * session; a login with a wrong token is answered {IsResponse, Result 0}.
     */
    private void imLink(java.net.Socket socket) {
        String user = null;
        java.io.PrintWriter out = null;
        try (socket) {
            out = new java.io.PrintWriter(new java.io.OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isBlank()) continue;
                JsonObject frame = JsonParser.parseString(line).getAsJsonObject();
                if (!frame.has("Message") || frame.get("MessageType").getAsInt() != 1) continue;
                JsonObject login = frame.getAsJsonObject("Message");
                String owner = tokens.get(String.valueOf(text(login, "Token")));
                if (owner == null || !owner.equals(text(login, "UserId"))) {
                    JsonObject refused = new JsonObject();
                    refused.addProperty("MessageType", 1);
                    refused.addProperty("IsResponse", true);
                    refused.addProperty("Result", 0);
                    synchronized (out) {
                        out.println(refused);
                    }
                    continue;
                }
                user = owner;
                imLinks.computeIfAbsent(user, u -> Collections.synchronizedList(new ArrayList<>())).add(out);
                JsonObject holder = new JsonObject();
                holder.addProperty("DeviceId", text(login, "DeviceId"));
                imSend(user, 1, holder);
            }
        } catch (IOException | RuntimeException e) {
            // the link ended
        } finally {
            if (user != null) imLinks.get(user).remove(out);
        }
    }

    /** Sends {MessageType, IsResponse false, Message} to every signed-in IM link of the user. */
    public void imSend(String user, int type, JsonObject message) {
        JsonObject frame = new JsonObject();
        frame.addProperty("MessageType", type);
        frame.addProperty("IsResponse", false);
        if (message != null) frame.add("Message", message);
        for (java.io.PrintWriter out : new ArrayList<>(imLinks.getOrDefault(user, List.of()))) {
            synchronized (out) {
                out.println(frame);
            }
        }
    }

    public Map<String, JsonObject> messagesOf(String user) {
        return messages.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
    }

    /** Adds an unread message for the user (Message row: title, content, ActionType, Code, ActionParameter, ...). */
    public JsonObject addMessage(String user, String id, JsonObject fields) {
        JsonObject message = fields.deepCopy();
        message.addProperty("Id", id);
        message.addProperty("UserId", user);
        message.addProperty("IsRead", false);
        if (!message.has("CreateTime")) {
            message.addProperty("CreateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        }
        messagesOf(user).put(id, message);
        changeRow(user, "Message", id, 1, message.deepCopy());
        return message.deepCopy();
    }

    private void registerPush() {
        // Marks the user's messages of the given Ids read, or all up to UpdatedAt (epoch milliseconds).
        register("Message/MarkRead", signedIn(user -> {
            JsonObject body = currentBody.get();
            java.util.Set<String> ids = new java.util.HashSet<>();
            if (body.has("Ids") && body.get("Ids").isJsonArray()) body.getAsJsonArray("Ids").forEach(id -> ids.add(id.getAsString()));
            long until = body.has("UpdatedAt") ? body.get("UpdatedAt").getAsLong() : -1;
            if (ids.isEmpty() && until < 0) return fail(1001, "请选择消息");
            for (JsonObject message : messagesOf(user).values()) {
                boolean read = ids.contains(text(message, "Id")) || (until >= 0 && !java.time.LocalDateTime.parse(text(message, "CreateTime").replace(' ', 'T'))
                        .isAfter(java.time.LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(until), java.time.ZoneId.systemDefault())));
                if (read && !message.get("IsRead").getAsBoolean()) {
                    message.addProperty("IsRead", true);
                    changeRow(user, "Message", text(message, "Id"), 1, message.deepCopy());
                }
            }
            return ok();
        }));
    }
    // ---- end of push ----

    /** Each user's mailboxes (InvoiceEmailAccount rows), by Id. */
    public final Map<String, Map<String, JsonObject>> emailAccounts = new ConcurrentHashMap<>();

    public Map<String, JsonObject> emailAccountsOf(String user) {
        return emailAccounts.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
    }

    /** Each user's app-mailbox e-mails (Email rows: Attachments and InvoiceInfos as JSON text), by Id. */
    public final Map<String, Map<String, JsonObject>> eipMails = new ConcurrentHashMap<>();

    public Map<String, JsonObject> eipMailsOf(String user) {
        return eipMails.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
    }

    /** An e-mail arriving in the user's app mailbox: kept unread, without invoices, and handed to the phone's sync. */
    public JsonObject addEipMail(String user, String id, JsonObject fields) {
        JsonObject mail = fields.deepCopy();
        mail.addProperty("Id", id);
        if (!mail.has("IsRead")) mail.addProperty("IsRead", false);
        if (!mail.has("InvoiceCount")) mail.addProperty("InvoiceCount", 0);
        eipMailsOf(user).put(id, mail);
        changeRow(user, "Email", id, 1, mail.deepCopy());
        return mail.deepCopy();
    }

    /** Each user's invoices on the server, by Id. */
    public final Map<String, Map<String, JsonObject>> invoices = new ConcurrentHashMap<>();
    private static final java.util.Set<String> REQUEST_FIELDS = java.util.Set.of(
            "ApiVersion", "ClientAppCode", "Platform", "DeviceId", "Token", "AppChannel");

    public Map<String, JsonObject> invoicesOf(String user) {
        return invoices.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
    }

    /** Each user's own invoice folders on the server, by Id. */
    public final Map<String, Map<String, JsonObject>> folders = new ConcurrentHashMap<>();
    /** The enterprises a join code can name: Id to name. */
    public final Map<String, String> enterprises = new ConcurrentHashMap<>();

    public Map<String, JsonObject> foldersOf(String user) {
        return folders.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
    }

    private JsonObject saveFolder(String user, JsonObject folder) {
        foldersOf(user).put(text(folder, "Id"), folder);
        changeRow(user, "Folder", text(folder, "Id"), 1, folder.deepCopy());
        return folder.deepCopy();
    }

    /** Each user's invoice titles on the server, by Id. */
    public final Map<String, Map<String, JsonObject>> titles = new ConcurrentHashMap<>();

    public Map<String, JsonObject> titlesOf(String user) {
        return titles.computeIfAbsent(user, u -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** Families by Id: {Id, Members: [{UserId, NickName, JoinStatus, InviterId}]}; JoinStatus 0 joined, 1 invited. */
    public final Map<String, JsonObject> families = new ConcurrentHashMap<>();

    /** The family the user has joined, or null. */
    public JsonObject familyOf(String user) {
        for (JsonObject family : families.values()) {
            JsonObject member = memberIn(family, user);
            if (member != null && member.get("JoinStatus").getAsInt() == 0) return family;
        }
        return null;
    }

    private static JsonObject memberIn(JsonObject family, String user) {
        for (JsonElement member : family.getAsJsonArray("Members")) {
            if (user.equals(text(member.getAsJsonObject(), "UserId"))) return member.getAsJsonObject();
        }
        return null;
    }

    /** A copy of the family as the user sees it: the user's own card first. */
    private static JsonObject familyFor(JsonObject family, String user) {
        JsonObject copy = family.deepCopy();
        JsonObject own = memberIn(copy, user);
        if (own != null) {
            copy.getAsJsonArray("Members").remove(own);
            JsonArray members = single(own);
            members.addAll(copy.getAsJsonArray("Members"));
            copy.add("Members", members);
        }
        return copy;
    }

    private static boolean hasJoined(JsonObject family) {
        for (JsonElement member : family.getAsJsonArray("Members")) {
            if (member.getAsJsonObject().get("JoinStatus").getAsInt() == 0) return true;
        }
        return false;
    }

    private static JsonObject familyMember(String user, String name, int joinStatus, String inviter) {
        JsonObject member = new JsonObject();
        member.addProperty("UserId", user);
        member.addProperty("NickName", name);
        member.addProperty("JoinStatus", joinStatus);
        if (inviter != null) member.addProperty("InviterId", inviter);
        return member;
    }

    /** Creates or replaces the title under id from the request; a title needs its name, a company's its tax number. */
    private JsonObject saveTitle(String user, String id) {
        JsonObject sent = currentBody.get();
        if (text(sent, "Name") == null || text(sent, "Name").trim().isEmpty()) return fail(1001, "请输入抬头名称");
        JsonObject title = new JsonObject();
        sent.entrySet().stream().filter(e -> !REQUEST_FIELDS.contains(e.getKey())).forEach(e -> title.add(e.getKey(), e.getValue()));
        title.addProperty("Id", id);
        title.addProperty("Barcode", baseUrl() + "title/" + id);
        title.addProperty("BarcodeImage", baseUrl() + "TitleCard/" + id);
        if (!title.has("UseType")) title.addProperty("UseType", 0);
        if (title.get("UseType").getAsInt() == 0 && text(title, "TaxpayerCode") == null) return fail(1001, "请输入纳税人识别号");
        JsonObject held = titlesOf(user).get(id);
        title.addProperty("IsDefault", held == null ? titlesOf(user).isEmpty() : held.get("IsDefault").getAsBoolean());
        if (held != null && held.has("Remark")) title.add("Remark", held.get("Remark"));
        titlesOf(user).put(id, title);
        changeRow(user, "InvoiceTitle", id, 1, title.deepCopy());
        return ok("Data", title.deepCopy());
    }

    /** Adds an invoice to the user's (not in the recycle bin unless the fields say so). */
    public JsonObject addInvoice(String user, String id, JsonObject fields) {
        JsonObject invoice = fields.deepCopy();
        invoice.addProperty("Id", id);
        if (!invoice.has("DeleteType")) invoice.addProperty("DeleteType", 0);
        invoicesOf(user).put(id, invoice);
        return saveInvoice(user, invoice);
    }

    private JsonObject saveInvoice(String user, JsonObject invoice) {
        changeRow(user, "Invoice", text(invoice, "Id"), 1, invoice.deepCopy());
        return invoice.deepCopy();
    }

    /** Invoice categories by the code an invoice's QR code and the app use. */
    private static final Map<String, String> INVOICE_CATEGORIES = Map.of("01", "增值税专用发票", "04", "增值税普通发票",
            "08", "增值税电子专用发票", "10", "增值税电子普通发票", "11", "增值税普通发票(卷式)", "14", "增值税电子普通发票(通行费)",
            "31", "电子发票(增值税专用发票)", "32", "电子发票(普通发票)");

    /** An invoice QR code's date (yyyyMMdd) as the app keeps dates (yyyy-MM-dd). */
    private static String qrDate(String date) {
        return date.length() == 8 ? date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) : date;
    }

    private JsonObject verify(String user, String code, String number, String amount, String date, String checkCode) {
        JsonObject held = null;
        for (JsonObject invoice : invoicesOf(user).values()) {
            if (java.util.Objects.equals(code, text(invoice, "InvoiceCode")) && java.util.Objects.equals(number, text(invoice, "InvoiceNumber"))) {
                held = invoice;
            }
        }
        JsonObject result = held == null ? new JsonObject() : held.deepCopy();
        boolean same = held != null
                && amount != null && text(held, "Amount") != null && Double.parseDouble(amount) == Double.parseDouble(text(held, "Amount"))
                && date != null && String.valueOf(text(held, "InvoiceDate")).startsWith(date)
                && checkCode != null && text(held, "InvoiceCheckCode") != null
                && text(held, "InvoiceCheckCode").endsWith(checkCode.length() > 6 ? checkCode.substring(checkCode.length() - 6) : checkCode);
        result.addProperty("InvoiceValidate", same ? 1 : held == null ? 2 : 3);
        result.addProperty("ValidateMessage", same ? "查验一致" : held == null ? "查无此票" : "发票信息不一致");
        return result;
    }

    /** Refresh tokens handed out, by the user they renew. */
    public final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** Users whose enterprise runs on a dedicated server, with that server's name; tokens issued there. */
    public final Map<String, String> dedicatedServers = new ConcurrentHashMap<>();
    private final java.util.Set<String> dedicatedTokens = ConcurrentHashMap.newKeySet();

    /** Vendors whose systems may open the app with a signed link, by VendorId, with their secrets. */
    public final Map<String, String> vendorSecrets = new ConcurrentHashMap<>();

    /** The key the stand-in signs third-party authorisation requests with. */
    private final String signingKey = java.util.UUID.randomUUID().toString();

    /** The body of the request being answered, for handlers that need more than the user. */
    private final ThreadLocal<JsonObject> currentBody = new ThreadLocal<>();

    public static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("ResCode", 1000);
        answer.addProperty("Msg", "成功");
        return answer;
    }

    public static JsonObject ok(String name, JsonElement value) {
        JsonObject answer = ok();
        answer.add(name, value);
        return answer;
    }

    public static JsonObject fail(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ResCode", code);
        answer.addProperty("Msg", message);
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/api/".length());
        if (action.startsWith("TitleCard/")) {
            titleCard(exchange, action.substring("TitleCard/".length()));
            return;
        }
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String text = new String(raw, StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        requests.add(action + " " + text);
        Function<JsonObject, JsonObject> handler = actions.get(action);
        byte[] answer;
        int status = 200;
        if (handler == null) {
            status = 404;
            answer = new byte[0];
        } else {
            JsonObject body = new JsonObject();
            try {
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    body = formData(raw, contentType);
                } else {
                    JsonElement parsed = JsonParser.parseString(text.isEmpty() ? "{}" : text);
                    if (parsed.isJsonObject()) body = parsed.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                body = new JsonObject();
            }
            // A protected call signs itself in this header; the handler reads it with the body.
            String protection = exchange.getRequestHeaders().getFirst("Protection");
            if (protection != null) body.addProperty("Protection", protection);
            answer = new Gson().toJson(handler.apply(body)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // One request per connection: a kept-alive connection the JDK server has stopped reading would hang the next call.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * The PDF at url, if this server serves it, read as an upload by Invoice/CreateInvoiceByPdf for the
     * sender of request; null for another host or a failed fetch.
     */
    private JsonObject createFromLoopbackPdf(JsonObject request, String url) {
        if (!url.startsWith(baseUrl().replace("/api/", "/"))) return null;
        JsonObject upload = new JsonObject();
        upload.add("Token", request.get("Token"));
        upload.add("InvoiceProperty", request.get("InvoiceProperty"));
        try (InputStream in = new java.net.URL(url).openStream()) {
            upload.addProperty("File", new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            return null;
        }
        return actions.get("Invoice/CreateInvoiceByPdf").apply(upload);
    }

    /** A title's card: the QR code of its Barcode, as a PNG image. */
    private void titleCard(HttpExchange exchange, String id) throws IOException {
        JsonObject title = null;
        for (Map<String, JsonObject> held : titles.values()) {
            if (held.containsKey(id)) title = held.get(id);
        }
        byte[] answer = new byte[0];
        if (title != null) {
            try {
                com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                        .encode(text(title, "Barcode"), com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 300; x++) {
                    for (int y = 0; y < 300; y++) image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
                }
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, "png", png);
                answer = png.toByteArray();
            } catch (com.google.zxing.WriterException e) {
                throw new IOException(e);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(title == null ? 404 : 200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** A multipart form's parts by name: text parts as text, a file part's bytes as ISO-8859-1 text. */
    private static JsonObject formData(byte[] raw, String contentType) {
        JsonObject form = new JsonObject();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) continue;
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            boolean file = part.substring(0, split).contains("filename=");
            form.addProperty(name.group(1), file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return form;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer().start();
        System.out.println("backend stand-in on " + server.baseUrl());
    }
}
