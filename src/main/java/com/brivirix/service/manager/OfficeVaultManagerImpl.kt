/*
 * Builds an office-vault answer stream for a query by gathering the account emails, the workspace
 * account and the AI answer setting, then handing them to NFALOfficeVaultAnswerService and
 * returning its flow.
 */
package com.brivirix.service.manager

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.manager.OfficeVaultManager
import com.brivirix.hd3.domain.model.OfficeVault
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository
import com.brivirix.service.api.vault.NFALOfficeVaultAnswerService
import kotlinx.coroutines.flow.Flow

internal class OfficeVaultManagerImpl(
    private val context: Context,
    private val serviceUrl: String,
    private val domainFactory: DomainFactory,
) : OfficeVaultManager {

    /**
     * Both repositories are resolved from domainFactory on first use, not at construction.
     */
    private val accountRepository: AccountRepository by lazy {
        domainFactory.accountRepository
    }

    private val preferenceRepository: PreferenceRepository by lazy {
        domainFactory.preferenceRepository
    }

    override fun stream(query: String): Flow<OfficeVault.Event>? {
        val accountEmails = accountRepository.getAccountEmails()
        // Returns null, so no stream exists, when there is no workspace account or no account
        // emails; the emails are read first either way.
        val workspaceAccount = accountRepository.getWorkspaceAccountOrNull() ?: return null
        if (accountEmails.isEmpty()) return null
        val aiSetting = preferenceRepository.getAiAnswerSetting()
        val param = NFALOfficeVaultAnswerService.Param(
            accountEmails, query, aiSetting.numOfDocument, aiSetting.modelName
        )
        // A new service is built on every call, and its flow is returned as is.
        val service = NFALOfficeVaultAnswerService(context, serviceUrl, domainFactory)
        return service.execute(workspaceAccount, param)
    }
}
