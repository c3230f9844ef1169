/*
 * Domain-side DirectCloud operations, which take and return domain models and keep the API's wire
 * types out of view.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.model.cloudstorage.directcloud.CloudStorageFolder
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.CloudStorageUploadFileResponse
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FileUploadRequest
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FolderListRequest
import com.brivirix.hd3.domain.platform.cypher.file.IFile

interface DirectCloudManager {
    suspend fun folderList(folderListRequest: FolderListRequest): List<CloudStorageFolder>

    /**
     * onProgress receives the file and a percent, and onError receives the file and the failure;
     * both are plain callbacks that do not suspend.
     */
    suspend fun uploadFile(
        fileUploadRequest: FileUploadRequest,
        onProgress: (IFile, Int) -> Unit,
        onError: (IFile, Exception) -> Unit
    ): CloudStorageUploadFileResponse
}
