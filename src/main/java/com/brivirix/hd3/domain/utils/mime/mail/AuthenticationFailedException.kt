/*
 * An authentication failure with a message and an optional cause.
 */
package com.brivirix.hd3.domain.utils.mime.mail

class AuthenticationFailedException(message: String, cause: Throwable?) : Exception(message, cause)
