/*
 * Wire shapes of the DirectCloud API, with property names matching the JSON keys of the requests
 * and answers. Every answer field except success is nullable, so a missing key parses as null. A
 * missing success fails the Moshi parse.
 */
package com.brivirix.hd3.api.dcloud.model

import com.brivirix.hd3.domain.platform.cypher.file.IFile

data class FolderListParameters(val node: String, val lang: String)

data class FolderListResponse(
    val success: Boolean,
    val lists: List<Folder>?,
    val all: String?,
    val result_code: String?,
) {
    data class Folder(
        val datetime: String?,
        val dir_seq: Int?,
        val name: String?,
        val node: String?,
        val parent_node: String?,
        val type: String?,
    )
}

data class FileUploadParameters(val node: String, val name: String, val file: IFile, val lang: String)

data class UploadFileResponse(
    val success: Boolean,
    val name: String?,
    val file_seq: Int?,
    val extension: String?,
    val size: Int?,
    val sizetext: String?,
    val all: String?,
    val result_code: String?,
)
