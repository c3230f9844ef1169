/*
 * Token access for the workspace platform: platformUrl is where GraphQL calls go, and
 * findNFALToken gives the stored token for an account.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.nfal.NFALToken
import com.brivirix.hd3.domain.repository.WorkspaceRepository

interface NFALManager {
    val workspaceRepository: WorkspaceRepository
    val isConnectDev: Boolean

    /** The GraphQL address of the workspace platform. */
    val platformUrl: String

    fun findNFALToken(account: AccountEntity): NFALToken
}
