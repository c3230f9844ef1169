/*
 * JSON envelopes for the NFAL REST calls. @Json supplies the snake_case keys, so a request
 * serializes as {"workspace_id": 2}, and a reply without response_data parses as null.
 */
package com.brivirix.service.model

import com.squareup.moshi.Json

data class ReworkApiBase<T>(@Json(name = "response_data") val responseData: T?)

data class ProvisioningWorkspaceRequest(@Json(name = "workspace_id") val workspaceId: Int)

data class ProvisioningWorkspaceResponse(val config: ProvisioningWorkspaceConfig?)

class CrmContacts
