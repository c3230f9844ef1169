/*
 * A readable file: its byte length and a way to open it.
 */
package com.brivirix.hd3.domain.platform.cypher.file

import java.io.InputStream

/** A file handed in by the app. */
interface IFile {
    val length: Long
    fun openInputStream(): InputStream
}
