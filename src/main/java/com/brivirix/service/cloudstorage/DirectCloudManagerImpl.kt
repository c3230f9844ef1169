/*
 * Serves each DirectCloudManager call through requestFolderList or requestUploadFile. The instance
 * holds the API service, plus a language that the domain requests lack but the API parameters
 * need.
 */
package com.brivirix.service.cloudstorage

import com.brivirix.hd3.api.dcloud.DirectCloudApiService
import com.brivirix.hd3.domain.exception.NFALErrorCode
import com.brivirix.hd3.domain.exception.NFALException
import com.brivirix.hd3.domain.manager.DirectCloudManager
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FileUploadRequest
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FolderListRequest
import com.brivirix.hd3.domain.platform.cypher.file.IFile

internal class DirectCloudManagerImpl(
    val directCloudApiService: DirectCloudApiService,
    val language: String,
) : DirectCloudManager {
    override suspend fun folderList(folderListRequest: FolderListRequest) = requestFolderList(folderListRequest)

    override suspend fun uploadFile(
        fileUploadRequest: FileUploadRequest,
        onProgress: (IFile, Int) -> Unit,
        onError: (IFile, Exception) -> Unit
    ) = requestUploadFile(fileUploadRequest, onProgress, onError)

    /**
     * Builds an ErrorServer exception without throwing it; its message reads "DirectCloud
     * result_code <code>: <message>".
     */
    fun responseFail(resultCode: String?, message: String?) =
        NFALException(NFALErrorCode.ErrorServer, "DirectCloud result_code $resultCode: $message")
}
