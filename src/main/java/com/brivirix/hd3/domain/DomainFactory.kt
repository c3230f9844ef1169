/*
 * Gives the library the app's token manager and repositories; the example app hands back one
 * object for all three.
 */
package com.brivirix.hd3.domain

import com.brivirix.hd3.domain.manager.NFALManager
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository

/** Handed in by the app. */
interface DomainFactory {
    val nfalManager: NFALManager
    val accountRepository: AccountRepository
    val preferenceRepository: PreferenceRepository
}
