/*
 * Refreshes the account's platform token by sending a GraphQL refresh mutation through a client
 * built from the stored platform refresh token, then saves the new token. Apollo delivers the
 * answer on a callback, and execute blocks on a one-count latch until onResponse or onFailure
 * releases it. The callbacks pass their outcome back through the captured result and exception
 * variables. After the wait, a captured error is rethrown, a result is returned, and if neither
 * was set an AuthenticationFailedException is thrown. Each outcome is logged with the account's
 * address.
 */
package com.brivirix.service.api.graph

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.apollographql.apollo.exception.ApolloHttpException
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.exception.NFALErrorCode
import com.brivirix.hd3.domain.exception.NFALException
import com.brivirix.hd3.domain.model.nfal.NFALToken
import com.brivirix.hd3.domain.repository.WorkspaceRepository
import com.brivirix.hd3.domain.utils.mime.mail.AuthenticationFailedException
import com.brivirix.service.api.NFALBaseGraphService
import com.brivirix.service.extension.throwError
import com.rework.service.Refresh_tokenMutation

import java.math.BigDecimal
import java.util.concurrent.CountDownLatch

class NFALRefreshPlatformTokenService(account: AccountEntity, factory: DomainFactory) :
    NFALBaseGraphService<Unit, NFALToken>(account, factory) {
    /**
     * Repository where the refreshed token is saved before it is returned.
     */
    val store: WorkspaceRepository = factory.nfalManager.workspaceRepository

    /**
     * Invokes the service with the specified [params].
     */
    override fun execute(params: Unit?): NFALToken {
        logtree.logger.i("${account.emailAddress} : refreshPlatformToken started")
        val nfalToken = nfalManager.findNFALToken(account)
        // A missing platform refresh token fails before any network call is made.
        val platformRefreshToken: String = nfalToken.pRefreshToken
            ?: throw NFALException(NFALErrorCode.ErrorInvalidRefreshToken)

        val client = createClient(platformRefreshToken)
        // The mutation takes no arguments, so the refresh credential is the one passed to
        // createClient.
        val mutation = Refresh_tokenMutation()
        val call = client.mutate(mutation)

        // These are written on the callback thread and read after await; countDown before await
        // returns makes those writes visible here.
        var exception: Throwable? = null
        var result: NFALToken? = null
        val waiter = CountDownLatch(1)
        call.enqueue(object : ApolloCall.Callback<Refresh_tokenMutation.Data>() {
            override fun onResponse(response: Response<Refresh_tokenMutation.Data>) {
                try {
                    val refreshToken = response.data?.refreshToken
                    if (refreshToken != null) {
                        // When isConnectDev is set, the server's new refresh token replaces the
                        // stored one; otherwise the stored pRefreshToken is kept. The access token
                        // and expiry are taken from the response in both cases.
                        val newResult = if (nfalManager.isConnectDev) {
                            NFALToken(refreshToken.token, refreshToken.refreshToken, refreshToken.refreshExpiresIn, nfalToken.workspaceId, nfalToken.loginInfo)
                        } else {
                            // Keeps the stored platform refresh token
                            NFALToken(refreshToken.token, nfalToken.pRefreshToken, refreshToken.refreshExpiresIn, nfalToken.workspaceId, nfalToken.loginInfo)
                        }

                        // The token is stored before the latch is released, so execute returns
                        // only after it is saved.
                        store.updateNFALToken(newResult)
                        result = newResult

                    } else {
                        LogTimber.w("failed refreshToken = " + response.errors)
                        // With no errors list this returns early. The finally still releases the
                        // latch, and because result and exception are both null, execute ends in
                        // AuthenticationFailedException.
                        val errors = response.errors ?: return
                        if (!errors.isEmpty()) {
                            // Only the first GraphQL error is examined. Its extensions.code
                            // becomes the exception only when it is a BigDecimal; any other shape
                            // leaves exception null.
                            val error = errors[0]
                            val extensions = error.customAttributes["extensions"]
                            if (extensions != null && extensions is Map<*, *>) {
                                val extension = extensions["code"]
                                if (extension != null) {
                                    if (extension is BigDecimal) {
                                        exception = extension.throwError(error)
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    // Releasing in finally means a throw while building or storing the token
                    // cannot leave execute waiting forever on the untimed await.
                    waiter.countDown()
                }
            }

            override fun onFailure(e: ApolloException) {
                if (e is ApolloHttpException) {
                    // HTTP 402 maps to ErrorAccessDenied and 403 to ErrorChangedEnterpriseSrv,
                    // each keeping the Apollo exception as cause. Any other status is passed
                    // through unchanged.
                    exception = if (e.code() == 402) {
                        NFALException(NFALErrorCode.ErrorAccessDenied, cause = e)
                    } else if (e.code() == 403) {
                        NFALException(NFALErrorCode.ErrorChangedEnterpriseSrv, cause = e)
                    } else {
                        e
                    }
                } else {
                    exception = e
                }
                waiter.countDown()
            }
        })

        try {
            // An interrupt keeps the thread's interrupt status and is what the method throws.
            waiter.await()
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            exception = e
        }

        try {
            // A captured error takes precedence over any result.
            if (exception != null) {
                throw exception!!
            }

            result?.let {
                logtree.logger.i("${account.emailAddress} : refreshPlatformToken has finished (success)")
                return it
            }

            throw AuthenticationFailedException("Error during refresh platform token", exception)
        } catch (e: Exception) {
            logtree.logger.i("${account.emailAddress} : refreshPlatformToken has finished (failed : ${e.message})")
            throw e
        }
    }

    fun call(): NFALToken = execute(Unit)

}
