/*
 * Fetches the workspace's provisioning settings with a blocking request and turns them into an
 * NFALWorkspaceProvision of feature flags and AI settings. The workspace id comes from the
 * account's stored NFAL token, and the request runs synchronously on the calling thread. A
 * successful response must carry a body, response data and a config. Each setting missing from the
 * config is replaced by a fixed default. An unsuccessful response is handed to throwError.
 */
package com.brivirix.service.api.workspace

import android.content.Context

import com.brivirix.hd3.api.base.http.NxHttpResponseException
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.exception.NFALErrorCode
import com.brivirix.hd3.domain.exception.NFALException
import com.brivirix.hd3.domain.model.nfal.NFALWorkspaceProvision
import com.brivirix.service.api.NFALBaseService
import com.brivirix.service.api.throwError
import com.brivirix.service.model.ProvisioningWorkspaceRequest

/**
 * Loads the provisioning configuration of the account's workspace.
 *
 * @param domainFactory : domainFactory
 * @param serviceUrl : the nfal service endpoint
 *
 * @throws NFALException
 * */
class NFALProvisioningWorkspaceService(
    val context: Context,
    serviceUrl: String,
    domainFactory: DomainFactory
) : NFALBaseService<Unit, NFALWorkspaceProvision>(serviceUrl, domainFactory) {
    override fun executeInternal(account: AccountEntity, params: Unit): NFALWorkspaceProvision {
        val nfalManager = domainFactory.nfalManager
        val nfalToken = nfalManager.findNFALToken(account)
        // A token without a workspace id is treated as an impossible state through
        // NPDebug.shouldNotBeHere, not as an NFALErrorCode.
        val workspaceId = nfalToken.workspaceId ?: throw NPDebug.shouldNotBeHere()
        val service = createService(account)
        val request = ProvisioningWorkspaceRequest(workspaceId.toInt())
        // The synchronous execute blocks the calling thread until the server answers.
        val response = service.provisioning(request).execute()

        if (response.isSuccessful) {
            // A successful status with no body is reported as ErrorNetworkIssue, with the HTTP
            // code and message wrapped in the cause.
            val reworkApiBase =
                response.body() ?: throw NFALException(
                    code = NFALErrorCode.ErrorNetworkIssue,
                    message = response.toString(),
                    cause = NxHttpResponseException(response.code(), response.message())
                )

            val responseData =
                reworkApiBase.responseData ?: throw NPDebug.shouldNotBeHere()

            val config = responseData.config ?: throw NPDebug.shouldNotBeHere()

            // Missing flags default to off, except sharedContacts, which defaults to on. For
            // example, a config holding only enableChat = true yields chat and sharedContacts true
            // and every other flag false.
            val enablePriorityInbox = config.priorityInbox ?: false
            val enableChat = config.enableChat ?: false
            val enableOrgChart = config.enableOrgChart ?: false
            val enableAiSummary = config.ai?.summary ?: false
            val enableAiSignature = config.ai?.signature ?: false
            val enableSharedContacts = config.sharedContacts ?: true
            // When the ai block or one of its fields is absent, the output language falls back to
            // "Korean" and both ranges fall back to 3.
            val outputLanguage = config.ai?.outputLanguage ?: "Korean"
            val enableOfficemail = config.enableOfficemail ?: false
            val summaryRange = config.ai?.summaryRange ?: 3
            val extractionRange = config.ai?.extractionRange ?: 3

            return NFALWorkspaceProvision(
                priorityInbox = enablePriorityInbox,
                chat = enableChat,
                orgChart = enableOrgChart,
                aiSummary = enableAiSummary,
                aiSignature = enableAiSignature,
                sharedContacts = enableSharedContacts,
                outputLanguage = outputLanguage,
                officemail = enableOfficemail,
                summaryRange = summaryRange,
                extractionRange = extractionRange
            )
        } else {
            // throwError has to return Nothing for this branch to end the function, so every
            // non-success status ends in an exception.
            response.throwError()
        }
    }

}
