/*
 * Entry point that builds a new manager on every call and caches nothing, so callers keep the
 * instance they get. The vault manager is handed the app's DomainFactory. The DirectCloud manager
 * builds its own Retrofit client from a base address and also keeps a language.
 */
package com.brivirix.service

import android.content.Context
import com.brivirix.hd3.api.dcloud.DirectCloudApiService
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.DirectCloudManager
import com.brivirix.hd3.domain.manager.OfficeVaultManager
import com.brivirix.service.cloudstorage.DirectCloudManagerImpl
import com.brivirix.service.manager.OfficeVaultManagerImpl

/** The library's start: hands out its managers. */
object ServiceManagers {
    fun officeVaultManager(context: Context, serviceUrl: String, domainFactory: DomainFactory): OfficeVaultManager =
        OfficeVaultManagerImpl(context, serviceUrl, domainFactory)

    fun directCloudManager(baseUrl: String, language: String): DirectCloudManager =
        DirectCloudManagerImpl(DirectCloudApiService(baseUrl), language)
}
