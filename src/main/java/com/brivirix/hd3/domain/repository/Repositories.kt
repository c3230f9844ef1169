/*
 * The app-side storage that the library reads and writes: token updates, the account's email
 * addresses, the workspace account and the AI answer preference.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.AiAnswerSetting
import com.brivirix.hd3.domain.model.nfal.NFALToken

interface WorkspaceRepository {
    fun updateNFALToken(token: NFALToken)
}

interface AccountRepository {
    fun getAccountEmails(): List<String>
    fun getWorkspaceAccountOrNull(): AccountEntity?
}

interface PreferenceRepository {
    fun getAiAnswerSetting(): AiAnswerSetting
}
