/*
 * Wraps the invoice-title service so that every search first requests a protection token from
 * ApiProtectionApi. The search then goes out with a protection JSON that ProtectionSigner builds
 * from that token. Each public method chains the two calls with flatMap, so the search starts only
 * after the token response arrives. An error on the token call ends the stream before any search
 * is sent. The private helpers only turn a token response into the matching signed service call.
 */
package ltd.deepblue.eip.http.apiimp

import api.ApiProtectionApi
import api.InvoiceTitleApi as InvoiceTitleService
import io.reactivex.ObservableSource
import io.reactivex.Observable
import ltd.deepblue.eip.http.request.apiprotection.GetProtectionTokenRequest
import ltd.deepblue.eip.http.request.invoicetitle.SearchInvoiceTitleDetailRequest
import ltd.deepblue.eip.http.request.invoicetitle.SearchInvoiceTitlesRequest
import ltd.deepblue.eip.http.response.apiprotection.GetProtectionTokenResponse
import ltd.deepblue.eip.http.response.invoicetitle.SearchInvoiceTitleDetailResponse
import ltd.deepblue.eip.http.response.invoicetitle.SearchInvoiceTitlesResponse
import app.protection.ProtectionSigner

object InvoiceTitleApi {

    /**
     * Private, so a detail search is reachable only through the token-first chain in
     * searchInvoiceTitleDetail.
     */
    private fun fetchInvoiceTitleDetail(
        request: SearchInvoiceTitleDetailRequest,
        response: GetProtectionTokenResponse
    ): ObservableSource<SearchInvoiceTitleDetailResponse> {
        return InvoiceTitleService.getService().searchInvoiceTitleDetail(request, ProtectionSigner.buildProtectionJson(response))
    }

    private fun fetchInvoiceTitles(
        request: SearchInvoiceTitlesRequest,
        response: GetProtectionTokenResponse
    ): ObservableSource<SearchInvoiceTitlesResponse> {
        return InvoiceTitleService.getService().searchInvoiceTitles(request, ProtectionSigner.buildProtectionJson(response))
    }

    /**
     * 抬头：获取抬头详情
     */
    fun searchInvoiceTitleDetail(request: SearchInvoiceTitleDetailRequest): Observable<SearchInvoiceTitleDetailResponse> {
        // Every call builds a new GetProtectionTokenRequest. The Observable it returns emits the
        // detail response produced inside flatMap, not the token response.
        return ApiProtectionApi.getService().getProtectionToken(GetProtectionTokenRequest())
            .flatMap { response ->
                fetchInvoiceTitleDetail(request, response)
            }
    }

    /**
     * 抬头：用户获取抬头
     */
    fun searchInvoiceTitles(request: SearchInvoiceTitlesRequest): Observable<SearchInvoiceTitlesResponse> {
        // Follows the same token-then-search order as searchInvoiceTitleDetail, but for the list
        // of titles.
        return ApiProtectionApi.getService().getProtectionToken(GetProtectionTokenRequest())
            .flatMap { response ->
                fetchInvoiceTitles(request, response)
            }
    }
}
