/*
 * Maps a GraphQL error code to an NFALException and returns it for the caller to throw: 401, 402
 * and 403 get their own codes, and anything else gets ErrorServer.
 */
package com.brivirix.service.extension

import com.apollographql.apollo.api.Error
import com.brivirix.hd3.domain.exception.NFALErrorCode
import com.brivirix.hd3.domain.exception.NFALException
import java.math.BigDecimal

/** Reads a GraphQL error's numeric code as the HTTP-like status it carries. */
fun BigDecimal.throwError(error: Error): NFALException {
    // toInt drops any fraction, so 401.0 still maps to ErrorInvalidRefreshToken.
    val code = when (toInt()) {
        401 -> NFALErrorCode.ErrorInvalidRefreshToken
        402 -> NFALErrorCode.ErrorAccessDenied
        403 -> NFALErrorCode.ErrorChangedEnterpriseSrv
        else -> NFALErrorCode.ErrorServer
    }
    return NFALException(code, error.message)
}
