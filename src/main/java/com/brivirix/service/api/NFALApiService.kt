/*
 * Retrofit endpoints of the NFAL REST service, resolved against the base address. Both return a
 * blocking Call, so execute() must run off the main thread.
 */
package com.brivirix.service.api

import com.brivirix.service.api.vault.NFALOfficeVaultAnswerService
import com.brivirix.service.model.ProvisioningWorkspaceRequest
import com.brivirix.service.model.ProvisioningWorkspaceResponse
import com.brivirix.service.model.ReworkApiBase
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Streaming

interface NFALApiService {
    @POST("workspace/provisioning")
    fun provisioning(@Body request: ProvisioningWorkspaceRequest): Call<ReworkApiBase<ProvisioningWorkspaceResponse>>

    @Streaming
    @POST("vault/answer")
    fun officeVaultAnswer(@Body param: NFALOfficeVaultAnswerService.Param): Call<ResponseBody>
}
