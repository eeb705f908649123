/*
 * Keeps the list of mailbox providers as JSON in MailboxCache under one key and looks providers up
 * in it. saveProviders serializes the data of a provider response. Each lookup re-reads and
 * re-parses that JSON through getProviders, so results reflect the last save. All lookups return
 * null when the parsed list is null or empty or when no entry matches.
 */
package ltd.deepblue.eip.invoice.email;

import java.util.List;

import ltd.deepblue.eip.util.JsonUtils;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailProvider;
import ltd.deepblue.eip.http.response.invoiceemail.GetEmailProvidersResponse;

/**
 * 邮箱提供商缓存
 */
public class InvoiceEmailProviderCache {
    public static final String MAILBOX_LIST_KEY = "mailboxList";

    public static List<InvoiceEmailProvider> getProviders(){
        String data = MailboxCache.get(MAILBOX_LIST_KEY);
        return JsonUtils.fromJsonArray(data, InvoiceEmailProvider.class);
    }

    public static void saveProviders(GetEmailProvidersResponse response){
        String json = JsonUtils.toJson(response.getData());
        MailboxCache.put(MAILBOX_LIST_KEY, json);
    }

    /**
     * A linear scan that returns the first provider whose AccountType equals the argument, so
     * later duplicates are never reached.
     */
    public static InvoiceEmailProvider findProviderByAccountType(int accountType){
        List<InvoiceEmailProvider> list = InvoiceEmailProviderCache.getProviders();
        if (list != null && list.size() > 0) {
            for (InvoiceEmailProvider provider : list) {
                if (accountType == provider.AccountType) {
                    return provider;
                }
            }
        }
        return null;
    }

    /**
     * Matches on the provider Code string, comparing with code.equals, and again returns the first
     * hit.
     */
    public static InvoiceEmailProvider findProviderByCode(String code){
        List<InvoiceEmailProvider> list = InvoiceEmailProviderCache.getProviders();
        if (list != null && list.size()>0){
            for (InvoiceEmailProvider provider : list){
                if (code.equals(provider.Code)){
                    return provider;
                }
            }
        }
        return null;
    }

    /**
     * Performs the same first-match scan as findProviderByAccountType but returns only the
     * provider's name.
     */
    public static String getProviderNameByAccountType(int accountType) {
        List<InvoiceEmailProvider> list = InvoiceEmailProviderCache.getProviders();
        if (list != null && list.size() > 0) {
            for (InvoiceEmailProvider provider : list) {
                if (accountType == provider.AccountType) {
                    return provider.getName();
                }
            }
        }
        return null;
    }
}
