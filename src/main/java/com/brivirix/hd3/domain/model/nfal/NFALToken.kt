/*
 * Holds the platform token set that WorkspaceRepository stores, and the feature switches a
 * workspace is provisioned with. workspaceId is a String here, but the provisioning request
 * carries an Int.
 */
package com.brivirix.hd3.domain.model.nfal

data class NFALToken(
    val token: String,
    val pRefreshToken: String?,
    val refreshExpiresIn: Int?,
    val workspaceId: String?,
    val loginInfo: String?,
)

data class NFALWorkspaceProvision(
    val priorityInbox: Boolean,
    val chat: Boolean,
    val orgChart: Boolean,
    val aiSummary: Boolean,
    val aiSignature: Boolean,
    val sharedContacts: Boolean,
    val outputLanguage: String,
    val officemail: Boolean,
    val summaryRange: Int,
    val extractionRange: Int,
)
