/*
 * Base for GraphQL calls made for one account. Subclasses implement execute and get an Apollo
 * client from createClient. That client posts to platformUrl, sends the given token as a Bearer
 * header and uses a new OkHttp client each time.
 */
package com.brivirix.service.api

import com.apollographql.apollo.ApolloClient
import com.brivirix.hd3.LogTree
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity

/** A call to the workspace platform's GraphQL API, made for one account. */
abstract class NFALBaseGraphService<P, R>(val account: AccountEntity, factory: DomainFactory) {
    val nfalManager = factory.nfalManager
    val logtree = LogTree

    abstract fun execute(params: P?): R

    fun createClient(token: String): ApolloClient =
        ApolloClient.builder().serverUrl(nfalManager.platformUrl).okHttpClient(bearerClient(token)).build()
}
