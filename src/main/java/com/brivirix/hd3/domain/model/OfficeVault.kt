/*
 * Namespace for vault answer types; Event holds one streamed piece of text.
 */
package com.brivirix.hd3.domain.model

object OfficeVault {
    /** One piece of the streamed answer. */
    data class Event(val text: String)
}
