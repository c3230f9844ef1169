/*
 * Posts an answer query and turns the text/event-stream reply into a cold flow. Nothing is sent
 * until the flow is collected, and each collection sends its own request. A non-2xx status throws
 * into the collector.
 */
package com.brivirix.service.api.vault

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.OfficeVault
import com.brivirix.service.api.NFALBaseService
import com.brivirix.service.api.throwError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** Streams the office vault's answer: one event a `data:` line of the text/event-stream reply. */
class NFALOfficeVaultAnswerService(
    val context: Context,
    serviceUrl: String,
    domainFactory: DomainFactory
) : NFALBaseService<NFALOfficeVaultAnswerService.Param, Flow<OfficeVault.Event>>(serviceUrl, domainFactory) {
    data class Param(val emails: List<String>, val query: String, val numOfDocument: Int, val modelName: String)

    override fun executeInternal(account: AccountEntity, params: Param): Flow<OfficeVault.Event> = flow {
        /**
         * flowOn(Dispatchers.IO) moves this blocking execute and the reading below off the
         * collector's thread.
         */
        val response = createService(account).officeVaultAnswer(params).execute()
        if (!response.isSuccessful) response.throwError()
        response.body()!!.source().use { source ->
            while (true) {
                val line = source.readUtf8Line() ?: break
                // Only the "data:" prefix and one following space are dropped, so "data: hi" and
                // "data:hi" both give "hi"; blank separator lines and other fields give nothing.
                if (line.startsWith("data:")) emit(OfficeVault.Event(line.removePrefix("data:").removePrefix(" ")))
            }
        }
    }.flowOn(Dispatchers.IO)
}
