package world.respect.lib.dataloadstate.ext

import io.ktor.http.Headers
import io.ktor.http.fromHttpToGmtDate

import world.respect.lib.dataloadstate.ETagAndLastModified
import world.respect.lib.dataloadstate.datetime.toInstant

/**
 * Evaluates if the request headers contain an If-Modified-Since / If-None-Match header
 */
fun Headers.hasIfNotModifiedHeaders(): Boolean {
    // Only presence is checked; an empty header value still counts.
    return this["If-None-Match"] != null || this["If-Modified-Since"] != null
}

/**
 * Determine if we have met an "If-Not-Modified" condition.
 *
 * @param responseETagAndLastModified the ETag and Last-Modified values that would be sent in
 *        the response. Returns true if the ETag matches If-None-Match, or (when there is no
 *        If-None-Match) if Last-Modified is not after If-Modified-Since.
 */
fun Headers.isNotModified(
    responseETagAndLastModified: ETagAndLastModified
): Boolean {
    val ifNoneMatchValue = this["If-None-Match"]
    val ifModifiedSinceValue = this["If-Modified-Since"]

    val etagVal = responseETagAndLastModified.etag

    return when {
        // If-None-Match takes precedence: when present, If-Modified-Since is ignored even if the
        // dates would match. The comparison is exact string equality, so a list of tags or a weak
        // "W/" prefix never matches.
        ifNoneMatchValue != null -> {
            etagVal != null && etagVal == ifNoneMatchValue
        }

        ifModifiedSinceValue != null -> {
            // With no Last-Modified the response is treated as modified. Equal timestamps count as
            // not modified.
            responseETagAndLastModified.lastModified != null &&
                responseETagAndLastModified.lastModified <= ifModifiedSinceValue.fromHttpToGmtDate()
                    .toInstant()
        }

        else -> false
    }

}
