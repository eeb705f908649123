package ltd.deepblue.eip.http.apiimp

import api.ApiProtectionApi
import api.InvoiceTitleService
import io.reactivex.o000000_2
import io.reactivex.o0OO00O_2
import ltd.deepblue.eip.http.request.apiprotection.GetProtectionTokenRequest
import ltd.deepblue.eip.http.request.invoicetitle.SearchInvoiceTitleDetailRequest
import ltd.deepblue.eip.http.request.invoicetitle.SearchInvoiceTitlesRequest
import ltd.deepblue.eip.http.response.apiprotection.GetProtectionTokenResponse
import ltd.deepblue.eip.http.response.invoicetitle.SearchInvoiceTitleDetailResponse
import ltd.deepblue.eip.http.response.invoicetitle.SearchInvoiceTitlesResponse
import app.protection.ProtectionSigner

/**
 * Every public call fetches a new protection token, then sends the title request signed with it.
 */
object InvoiceTitleApi {

    /**
     * The signature is built from this token response only; callers pass the one just fetched.
     */
    private fun fetchInvoiceTitleDetail(
        request: SearchInvoiceTitleDetailRequest,
        response: GetProtectionTokenResponse
    ): o000000_2<SearchInvoiceTitleDetailResponse> {
        return InvoiceTitleService.getInstance().SearchInvoiceTitleDetail(request, ProtectionSigner.buildProtectionJson(response))
    }

    private fun fetchInvoiceTitles(
        request: SearchInvoiceTitlesRequest,
        response: GetProtectionTokenResponse
    ): o000000_2<SearchInvoiceTitlesResponse> {
        return InvoiceTitleService.getInstance().SearchInvoiceTitles(request, ProtectionSigner.buildProtectionJson(response))
    }

    /**
     * 抬头：获取抬头详情
     */
    fun searchInvoiceTitleDetail(request: SearchInvoiceTitleDetailRequest): o0OO00O_2<SearchInvoiceTitleDetailResponse> {
        // If the token request fails, the stream ends with that error and the title service is
        // never called.
        return ApiProtectionApi.getInstance().GetProtectionToken(GetProtectionTokenRequest())
            .flatMap { response ->
                fetchInvoiceTitleDetail(request, response)
            }
    }

    /**
     * 抬头：用户获取抬头
     */
    fun searchInvoiceTitles(request: SearchInvoiceTitlesRequest): o0OO00O_2<SearchInvoiceTitlesResponse> {
        // One token per call; tokens are not cached or shared between searches.
        return ApiProtectionApi.getInstance().GetProtectionToken(GetProtectionTokenRequest())
            .flatMap { response ->
                fetchInvoiceTitles(request, response)
            }
    }
}
