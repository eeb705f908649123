package ltd.deepblue.eip.helper;

import java.util.Map;

import ltd.deepblue.eip.http.dao.AccountParamDao;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.CrawlAccountParamModel;
import ltd.deepblue.eip.http.model.crawl.spider.CrawlCommon;

/**
 * Crawl of one third-party platform with the account and cookies saved at its last web login.
 */
public class ProviderCrawlTask extends CrawlLoginTask {
    private final CrawlCommon crawlCommon;

    public ProviderCrawlTask(CrawlCommon crawlCommon, boolean auto, boolean manual) {
        super(auto, manual);
        this.crawlCommon = crawlCommon;
    }

    @Override
    public String getPlatform() {
        return crawlCommon.Name;
    }

    @Override
    public String getCode() {
        return crawlCommon.Code;
    }

    @Override
    public String getAccount() {
        return crawlCommon.Account;
    }

    @Override
    protected String getPassword() {
        return crawlCommon.AccountPassWord;
    }

    @Override
    protected String getCrawlConfig() {
        return crawlCommon.CrawlConfig;
    }

    @Override
    protected String getOtherParam() {
        return crawlCommon.otherParam;
    }

    /**
     * A platform that signs in with a token (saved at its web login, as Didi's ticket) gets it as
     * "sid".
     */
    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = super.buildParams();
        CrawlAccountParamModel param = AccountParamDao.getByCode(crawlCommon.Code);
        if (param != null && param.getToken() != null && !param.getToken().isEmpty())
            params.put("sid", param.getToken());
        return params;
    }

    @Override
    protected String getCookies() {
        CrawlAccountParamModel param = AccountParamDao.getByCode(crawlCommon.Code);
        return param != null ? param.getCookies() : null;
    }
}
