/*
 * Holds workspace provisioning settings mapped by Moshi, where each field binds to the JSON key
 * named in its @Json annotation.
 */
package com.brivirix.service.model

import com.squareup.moshi.Json

/**
 * Every field is nullable, so a key missing from the JSON leaves that field null.
 */
data class ProvisioningWorkspaceConfig(
    @Json(name = "priority_inbox")
    val priorityInbox: Boolean?,
    @Json(name = "enable_chat")
    val enableChat: Boolean?,
    @Json(name = "enable_org_chart")
    val enableOrgChart: Boolean?,
    @Json(name = "shared_contacts")
    val sharedContacts: Boolean?,
    @Json(name = "ai")
    val ai: AiConfig?,
    @Json(name = "enable_officemail")
    val enableOfficemail: Boolean?,
    @Json(name = "crm_contacts")
    val crmContacts: CrmContacts?
)
