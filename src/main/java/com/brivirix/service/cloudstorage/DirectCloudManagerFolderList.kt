/*
 * Fetches the folders directly under one node from the DirectCloud API, using the manager's
 * language and directCloudApiService. The reply is checked in two layers: the HTTP status first,
 * then the body's success flag. Each entry of a successful body is copied field by field into a
 * CloudStorageFolder, and a failure at either layer is thrown as an exception rather than
 * returned.
 */
package com.brivirix.service.cloudstorage

import com.brivirix.hd3.api.base.http.NxHttpResponseException
import com.brivirix.hd3.api.dcloud.model.FolderListParameters
import com.brivirix.hd3.api.dcloud.model.FolderListResponse
import com.brivirix.hd3.domain.exception.NFALErrorCode
import com.brivirix.hd3.domain.exception.NFALException
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.CloudStorageFolder
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FolderListRequest

internal suspend fun DirectCloudManagerImpl.requestFolderList(
    folderListRequest: FolderListRequest
): List<CloudStorageFolder> {
    // The node picks whose children are listed; language is read from the manager at call time, so
    // each request carries its current setting.
    val folderListParameters = FolderListParameters(
        folderListRequest.node,
        language
    )

    val response = directCloudApiService.getFolderList(folderListParameters)

    if (response.isSuccessful) {
        val responseBody = response.body() as FolderListResponse
        if (responseBody.success) {
            val resultList = ArrayList<CloudStorageFolder>().apply {
                // A successful body whose lists field is null yields an empty list, not an error.
                responseBody.lists?.forEach {
                    add(
                        CloudStorageFolder(
                            it.datetime,
                            it.name,
                            it.dir_seq,
                            it.parent_node,
                            it.node,
                            it.type
                        )
                    )
                }
            }

            return resultList
        } else {
            // HTTP succeeded but the service reported failure, so its result_code and all text go
            // to responseFail and whatever it builds is thrown.
            val errorMessage = responseBody.all
            val errorCode = responseBody.result_code

            throw responseFail(errorCode, errorMessage)
        }
    } else {
        // For a non-2xx status the error is tagged ErrorNetworkIssue whatever the body holds, with
        // status code and message kept in the wrapped NxHttpResponseException.
        val errorMessage = response.toString()
        val errorCode = NFALErrorCode.ErrorNetworkIssue
        val errorException = NxHttpResponseException(response.code(), response.message())

        throw NFALException(errorCode, errorMessage, errorException)
    }
}
