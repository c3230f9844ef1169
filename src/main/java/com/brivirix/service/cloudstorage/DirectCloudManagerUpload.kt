/*
 * Uploads one file into a DirectCloud folder node through the manager's directCloudApiService,
 * handing the progress and error callbacks straight to that call. The reply passes the same two
 * checks as folder listing: HTTP status, then the body's success flag. A successful body is
 * flattened into a CloudStorageUploadFileResponse with defaults for absent fields, and any failure
 * is thrown rather than returned.
 */
package com.brivirix.service.cloudstorage

import com.brivirix.hd3.api.base.http.NxHttpResponseException
import com.brivirix.hd3.api.dcloud.model.FileUploadParameters
import com.brivirix.hd3.api.dcloud.model.UploadFileResponse
import com.brivirix.hd3.domain.exception.NFALErrorCode
import com.brivirix.hd3.domain.exception.NFALException
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.CloudStorageUploadFileResponse
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.FileUploadRequest
import com.brivirix.hd3.domain.platform.cypher.file.IFile

internal suspend fun DirectCloudManagerImpl.requestUploadFile(
    fileUploadRequest: FileUploadRequest,
    onProgress: (IFile, Int) -> Unit,
    onError: ((IFile, Exception) -> Unit)
): CloudStorageUploadFileResponse {
    val file = fileUploadRequest.file
    // The target node and the stored name come from the request separately from the file, so the
    // uploaded name need not match the file's own.
    val parameters = FileUploadParameters(
        fileUploadRequest.node,
        fileUploadRequest.name,
        file,
        language
    )

    // This function never calls onProgress or onError itself; they are only passed on to the
    // service call.
    val response = directCloudApiService.uploadFile(parameters, onProgress, onError)

    if (response.isSuccessful) {
        val responseBody = response.body() as UploadFileResponse

        if (responseBody.success) {
            // Missing fields do not fail the upload: a success body without size or file_seq gives
            // 0, and one without name, extension or sizetext gives an empty string, so 0 may mean
            // the field was absent.
            val name = responseBody.name ?: ""
            val file_seq = responseBody.file_seq ?: 0
            val extension = responseBody.extension ?: ""
            val size = responseBody.size ?: 0
            val sizetext = responseBody.sizetext ?: ""

            return CloudStorageUploadFileResponse(name, file_seq, extension, size, sizetext)
        } else {
            // The service refused the upload; its result_code and all text are handed to
            // responseFail and the result is thrown.
            val errorMessage = responseBody.all
            val errorCode = responseBody.result_code

            throw responseFail(errorCode, errorMessage)
        }
    } else {
        // A non-2xx status is reported as ErrorNetworkIssue, keeping the HTTP code and message in
        // the wrapped exception.
        val errorMessage = response.toString()
        val errorCode = NFALErrorCode.ErrorNetworkIssue
        val errorException = NxHttpResponseException(response.code(), response.message())

        throw NFALException(errorCode, errorMessage, errorException)
    }
}
