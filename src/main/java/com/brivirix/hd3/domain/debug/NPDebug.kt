/*
 * shouldNotBeHere only builds the exception; the caller has to throw it.
 */
package com.brivirix.hd3.domain.debug

object NPDebug {
    /** The exception for a state that the code never expects. */
    fun shouldNotBeHere() = IllegalStateException("should not be here")
}
