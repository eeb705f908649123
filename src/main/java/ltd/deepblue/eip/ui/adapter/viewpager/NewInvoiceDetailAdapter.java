/*
 * Shows a pager of invoice detail pages, one per invoice item, and picks a saved buyer title to
 * show with each page. The constructor reads the cached title lists once. instantiateItem inflates
 * a page view, caches it by position, runs findMatchingTitle and passes both to
 * InvoiceDetailViewHolder for binding. Matching tries enterprise titles and then person titles.
 * applyTitleMatches records on each item whether its buyer details differ from a saved title, and
 * later matching steps read that flag.
 */
package ltd.deepblue.eip.ui.adapter.viewpager;

import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;
import java.util.stream.Collectors;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.dao.CacheDao;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.response.invoicetitle.GetInvoiceTitlesResponse;
import ltd.deepblue.eip.util.JsonUtils;
import ltd.deepblue.eip.utils.StringUtil;
import ltd.deepblue.eip.view.InvoiceDetailViewHolder;

import org.apache.commons.lang3.StringUtils;

public class NewInvoiceDetailAdapter extends PagerAdapter {

    /**
     * Backing list read by index; getCount and the refreshItemView bound both follow its size.
     */
    private final List<InvoiceItemModel> items;
    /**
     * Page views keyed by pager position, filled in instantiateItem and read by refreshItemView.
     * destroyItem leaves entries in place, and a re-instantiated position overwrites its entry.
     */
    private final SparseArray<View> views;
    /**
     * Parsed cache holding the enterprise, person and combined title lists. It is null when
     * nothing usable is cached, and then findMatchingTitle returns null.
     */
    private GetInvoiceTitlesResponse invoiceTitlesResponse;
    private List<InvoiceTitleModel> titles;


    public NewInvoiceDetailAdapter(List<InvoiceItemModel> items) {
        this.items = items;
        this.views = new SparseArray<>();
        // The cache is parsed once here, and findMatchingTitle reads only this snapshot.
        invoiceTitlesResponse = JsonUtils.fromJson(CacheDao.getCache("InvoiceTitleActivity"), GetInvoiceTitlesResponse.class);
        if (invoiceTitlesResponse != null) {
            // titles stays null for a missing or empty list rather than becoming an empty list.
            if (invoiceTitlesResponse.Titles != null && invoiceTitlesResponse.Titles.size() > 0) {
                titles = invoiceTitlesResponse.Titles;
            }
        }
    }

    /**
     * Returns a title only from the final branch, for items flagged as differing. When an
     * enterprise or person step matches, the result is null, and the only lasting effect is the
     * flag that applyTitleMatches set on the item.
     */
    private InvoiceTitleModel findMatchingTitle(InvoiceItemModel invoiceItem) {
        if (invoiceTitlesResponse == null) return null;

        // Matching uses streams, so below API 24 the whole search is skipped and null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            boolean isMatched = false;
            if (invoiceTitlesResponse.EnterpriseTitles != null && invoiceTitlesResponse.EnterpriseTitles.size() > 0) {
                // Candidates are first narrowed by exact tax code, then each is checked in full by
                // applyTitleMatches.
                isMatched = applyTitleMatches(
                        invoiceItem, invoiceTitlesResponse.EnterpriseTitles.stream()
                                .filter(m -> matchEnterpriseTaxCode(invoiceItem, m))
                                .collect(Collectors.toList()));

                // The flag is read after the previous step may have set it. For example, a
                // tax-code candidate whose name differs sets differenceInvoiceTitle true, which
                // skips the name and person searches and sends the item to the final branch.
                if (!isMatched && !invoiceItem.differenceInvoiceTitle) {
                    isMatched = applyTitleMatches(
                            invoiceItem, invoiceTitlesResponse.EnterpriseTitles.stream()
                                    .filter(m -> matchEnterpriseName(invoiceItem, m))
                                    .collect(Collectors.toList()));
                }
            }

            if (!isMatched && !invoiceItem.differenceInvoiceTitle) {
                if (invoiceTitlesResponse.PersonTitles != null && invoiceTitlesResponse.PersonTitles.size() > 0) {
                    isMatched = applyTitleMatches(
                            invoiceItem, invoiceTitlesResponse.PersonTitles.stream()
                                    .filter(m -> matchPersonTaxCode(invoiceItem, m))
                                    .collect(Collectors.toList()));

                    if (!isMatched && !invoiceItem.differenceInvoiceTitle) {
                        isMatched = applyTitleMatches(
                                invoiceItem, invoiceTitlesResponse.PersonTitles.stream()
                                        .filter(m -> matchPersonName(invoiceItem, m))
                                        .collect(Collectors.toList()));
                    }
                }
            }

            // Searches the combined list, by raw tax code first and then by normalized name.
            if (!isMatched && invoiceItem.differenceInvoiceTitle && invoiceTitlesResponse.Titles != null) {
                List<InvoiceTitleModel> titleModels = invoiceTitlesResponse.Titles.stream()
                        .filter(m -> matchAnyTaxCode(invoiceItem, m))
                        .collect(Collectors.toList());

                if (titleModels.size() == 0) {
                    titleModels = invoiceTitlesResponse.Titles.stream()
                            .filter(m -> matchTitleName(invoiceItem, m))
                            .collect(Collectors.toList());
                }

                // The first hit wins, so the cached list order decides between several matches.
                if (titleModels.size() > 0) return titleModels.get(0);
            }
        }

        return null;
    }

    /**
     * Checks each candidate in list order, and a candidate matches only if every applicable field
     * agrees. Example: the name equals BuyerCompany after normalize, so isMatched is true; the tax
     * code then differs, so the flag becomes true and isMatched false, and the next candidate is
     * tried. An empty list returns false and leaves the flag untouched.
     */
    private boolean applyTitleMatches(InvoiceItemModel invoiceItemModel, List<InvoiceTitleModel> matchedTitles) {
        boolean isMatched = false;
        for (InvoiceTitleModel titleModel : matchedTitles) {
            // The name check is the only one that can set isMatched to true; later checks can only
            // keep it or clear it. So a candidate with an empty name, or an item with an empty
            // buyer company, never matches.
            if (StringUtils.isNotEmpty(titleModel.Name) && StringUtils.isNotEmpty(invoiceItemModel.BuyerCompany)) {
                if (StringUtil.normalize(titleModel.Name).equals(StringUtil.normalize(invoiceItemModel.BuyerCompany))) {
                    invoiceItemModel.differenceInvoiceTitle = false;
                    isMatched = true;
                } else {
                    invoiceItemModel.differenceInvoiceTitle = true;
                    isMatched = false;
                }
            }

            if (StringUtils.isNotEmpty(titleModel.TaxpayerCode) && StringUtils.isNotEmpty(invoiceItemModel.BuyerTaxCode)) {
                if (StringUtil.normalize(titleModel.TaxpayerCode).equals(StringUtil.normalize(invoiceItemModel.BuyerTaxCode))) {
                    // Equal codes keep an existing match but do not create one.
                    if (isMatched) {
                        invoiceItemModel.differenceInvoiceTitle = false;
                        isMatched = true;
                    }
                } else {
                    invoiceItemModel.differenceInvoiceTitle = true;
                    isMatched = false;
                }
            }

            // Only these two category codes also compare the contact and bank fields.
            if ("01".equals(invoiceItemModel.InvoiceCategoryCode) || "20".equals(invoiceItemModel.InvoiceCategoryCode)) {
                if (StringUtils.isNotEmpty(titleModel.getAddress()) && StringUtils.isNotEmpty(titleModel.getTelPhone())
                        && StringUtils.isNotEmpty(invoiceItemModel.BuyerContact)) {
                    // Address and phone are joined with no separator. For example, address "A Road
                    // 1" and phone "123" are compared as "A Road 1123" against BuyerContact after
                    // normalize.
                    if (StringUtil.normalize(String.format("%s%s", titleModel.getAddress(),
                            titleModel.getTelPhone()))
                            .equals(StringUtil.normalize(invoiceItemModel.BuyerContact))) {
                        if (isMatched) {
                            invoiceItemModel.differenceInvoiceTitle = false;
                            isMatched = true;
                        }
                    } else {
                        invoiceItemModel.differenceInvoiceTitle = true;
                        isMatched = false;
                    }
                }

                if (StringUtils.isNotEmpty(titleModel.getBankName()) && StringUtils.isNotEmpty(titleModel.getBankAccount())
                        && StringUtils.isNotEmpty(invoiceItemModel.BuyerBankAccount)) {
                    if (StringUtil.normalize(String.format("%s%s", titleModel.getBankName(), titleModel.getBankAccount()))
                            .equals(StringUtil.normalize(invoiceItemModel.BuyerBankAccount))) {
                        if (isMatched) {
                            invoiceItemModel.differenceInvoiceTitle = false;
                            isMatched = true;
                        }
                    } else {
                        invoiceItemModel.differenceInvoiceTitle = true;
                        isMatched = false;
                    }
                }
            }

            // A failing candidate leaves differenceInvoiceTitle true even when a later candidate
            // is not tried.
            if (isMatched) return true;
        }
        return false;
    }

    private static boolean matchTitleName(InvoiceItemModel invoiceItem, InvoiceTitleModel m) {
        return StringUtil.normalize(m.getName())
                .equals(StringUtil.normalize(invoiceItem.BuyerCompany));
    }

    /**
     * Tax codes are compared raw with equals, unlike names, which pass through
     * StringUtil.normalize first. An empty code on either side never matches.
     */
    private static boolean matchAnyTaxCode(InvoiceItemModel invoiceItem, InvoiceTitleModel title) {
        return !TextUtils.isEmpty(title.getTaxpayerCode())
                && !TextUtils.isEmpty(invoiceItem.getBuyerTaxCode())
                && title.getTaxpayerCode().equals(invoiceItem.getBuyerTaxCode());
    }

    private static boolean matchPersonName(InvoiceItemModel invoiceItem, InvoiceTitleModel m) {
        return StringUtil.normalize(m.getName())
                .equals(StringUtil.normalize(invoiceItem.BuyerCompany));
    }

    private static boolean matchPersonTaxCode(InvoiceItemModel invoiceItem, InvoiceTitleModel m) {
        return !TextUtils.isEmpty(m.getTaxpayerCode())
                && !TextUtils.isEmpty(invoiceItem.getBuyerTaxCode())
                && m.getTaxpayerCode().equals(invoiceItem.getBuyerTaxCode());

    }

    private static boolean matchEnterpriseName(InvoiceItemModel invoiceItem, InvoiceTitleModel m) {
        return StringUtil.normalize(m.getName())
                .equals(StringUtil.normalize(invoiceItem.BuyerCompany));
    }

    private static boolean matchEnterpriseTaxCode(InvoiceItemModel invoiceItem, InvoiceTitleModel m) {
        return !TextUtils.isEmpty(m.getTaxpayerCode())
                && !TextUtils.isEmpty(invoiceItem.getBuyerTaxCode())
                && m.getTaxpayerCode().equals(invoiceItem.getBuyerTaxCode());
    }

    /**
     * Updates only the state drawn by showFanXingState on an already built page, with no full
     * rebind.
     */
    public void refreshItemView(int index) {
        // The bound is the item count. Positions never instantiated give null, hence the null
        // check.
        if (index < items.size()) {
            View view = views.get(index);
            if (view != null) new InvoiceDetailViewHolder().showFanXingState(view, items.get(index));
        }
    }

    /**
     * Replaces only the titles field; findMatchingTitle reads invoiceTitlesResponse, so this does
     * not change which title a page shows.
     */
    public void setTitles(List<InvoiceTitleModel> titles) {
        this.titles = titles;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent because the container adds the view itself further down.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.vp_invoice_details, null);
        views.put(position, view);

        if (items != null && position < items.size()) {
            InvoiceItemModel model = items.get(position);
            InvoiceDetailViewHolder invoiceDetailHolder = new InvoiceDetailViewHolder();
            // Matching can change model.differenceInvoiceTitle, so it runs before bindItem, and
            // the model passed on already carries the flag.
            InvoiceTitleModel titleModel = findMatchingTitle(model);
            if (titleModel != null) {
                invoiceDetailHolder.setInvoiceTitle(titleModel);
            }
            invoiceDetailHolder.bindItem(view, model, position, getCount());
        }

        container.addView(view);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged,
        // so each page is inflated and matched again.
        return POSITION_NONE;
    }
}
