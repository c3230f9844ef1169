/*
 * Domain-side DirectCloud types. The requests carry only the node, name and file, with no
 * language. Unlike the wire model, the upload answer has no nullable fields.
 */
package com.brivirix.hd3.domain.model.cloudstorage.directcloud

import com.brivirix.hd3.domain.platform.cypher.file.IFile

data class CloudStorageFolder(
    val datetime: String?,
    val name: String?,
    val dir_seq: Int?,
    val parent_node: String?,
    val node: String?,
    val type: String?,
)

data class FolderListRequest(val node: String)

data class FileUploadRequest(val node: String, val name: String, val file: IFile)

data class CloudStorageUploadFileResponse(
    val name: String,
    val file_seq: Int,
    val extension: String,
    val size: Int,
    val sizetext: String,
)
