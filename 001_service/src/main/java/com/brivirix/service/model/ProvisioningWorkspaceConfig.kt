package com.brivirix.service.model

import com.squareup.moshi.Json

/**
 * Json names bind snake_case keys, and nullable fields let absent keys parse as null.
 */
data class ProvisioningWorkspaceConfig(
    @Json(name = "priority_inbox") val priorityInbox: Boolean?,
    @Json(name = "enable_chat") val enableChat: Boolean?,
    @Json(name = "enable_org_chart") val enableOrgChart: Boolean?,
    @Json(name = "shared_contacts") val sharedContacts: Boolean?,
    @Json(name = "ai") val ai: AiConfig?,
    @Json(name = "enable_officemail") val enableOfficemail: Boolean?,
)
