/*
 * Failures travel as one NFALException type, with an optional message and cause, whose code tells
 * callers which case occurred.
 */
package com.brivirix.hd3.domain.exception

enum class NFALErrorCode {
    ErrorNetworkIssue,
    ErrorInvalidRefreshToken,
    ErrorAccessDenied,
    ErrorChangedEnterpriseSrv,

    /** A failure that the server reports with its own code. */
    ErrorServer,
}

class NFALException(
    val code: NFALErrorCode,
    message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause)
