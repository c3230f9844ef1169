/*
 * Carries an HTTP status code, with a message that reads "HTTP <code> <message>".
 */
package com.brivirix.hd3.api.base.http

class NxHttpResponseException(val code: Int, message: String) : Exception("HTTP $code $message")
