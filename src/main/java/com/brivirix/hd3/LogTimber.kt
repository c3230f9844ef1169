/*
 * Log calls go through LogTree.logger, which is the LogTimber object itself.
 */
package com.brivirix.hd3

/** Writes one log line a call, with its level, to standard output. */
object LogTimber {
    fun w(message: String) = println("W/ $message")
    fun i(message: String) = println("I/ $message")
}

object LogTree {
    val logger = LogTimber
}
