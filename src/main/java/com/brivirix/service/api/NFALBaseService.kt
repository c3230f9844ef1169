/*
 * Base for NFAL REST calls made for one account: execute forwards to the subclass's
 * executeInternal, which builds a Retrofit service with createService. The token is read from the
 * app when that service is built and fixed into its client. A token stored later is therefore used
 * only by services built afterwards. Non-2xx responses are meant to become an NFALException
 * through throwError.
 */
package com.brivirix.service.api

import com.brivirix.hd3.api.base.http.NxHttpResponseException
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.exception.NFALErrorCode
import com.brivirix.hd3.domain.exception.NFALException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** A call to the NFAL REST service at [serviceUrl], made for one account. */
abstract class NFALBaseService<P, R>(
    private val serviceUrl: String,
    protected val domainFactory: DomainFactory
) {
    protected abstract fun executeInternal(account: AccountEntity, params: P): R

    fun execute(account: AccountEntity, params: P): R = executeInternal(account, params)

    /** Each request carries the account's NFAL token. */
    protected fun createService(account: AccountEntity): NFALApiService = Retrofit.Builder()
        .baseUrl(serviceUrl)
        .client(bearerClient(domainFactory.nfalManager.findNFALToken(account).token))
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
        .build()
        .create(NFALApiService::class.java)
}

/** An OkHttp client whose requests carry `Authorization: Bearer <token>`. */
internal fun bearerClient(token: String): OkHttpClient = OkHttpClient.Builder()
    .addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }
    .build()

/**
 * Always throws with code ErrorNetworkIssue and the Response's text as message, and keeps the HTTP
 * status and message in an NxHttpResponseException cause, so callers can read, say, 500 back from
 * cause.code.
 */
fun <T> Response<T>.throwError(): Nothing =
    throw NFALException(NFALErrorCode.ErrorNetworkIssue, toString(), NxHttpResponseException(code(), message()))
