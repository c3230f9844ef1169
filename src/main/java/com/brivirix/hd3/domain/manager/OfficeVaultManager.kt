/*
 * stream may answer null and give no flow, so callers must check first.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.model.OfficeVault
import kotlinx.coroutines.flow.Flow

interface OfficeVaultManager {
    fun stream(query: String): Flow<OfficeVault.Event>?
}
