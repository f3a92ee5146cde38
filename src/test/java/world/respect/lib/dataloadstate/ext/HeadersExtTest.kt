/*
 * Checks isNotModified and hasIfNotModifiedHeaders against a response with ETag "a" and a fixed
 * Last-Modified date. A matching If-None-Match alone gives true, and so does a date equal to
 * Last-Modified. An earlier date or a missing Last-Modified gives false.
 */
package world.respect.lib.dataloadstate.ext

import io.ktor.http.fromHttpToGmtDate
import io.ktor.http.headersOf
import org.junit.Assert.*
import org.junit.Test
import world.respect.lib.dataloadstate.ETagAndLastModified
import world.respect.lib.dataloadstate.datetime.toInstant

class HeadersExtTest {

    private val date = "Wed, 21 Oct 2015 07:28:00 GMT"

    private val response = ETagAndLastModified("\"a\"", date.fromHttpToGmtDate().toInstant())

    private fun ifModifiedSince(value: String) = headersOf("If-Modified-Since", value)

    @Test
    fun isNotModified() {
        assertTrue(headersOf("If-None-Match", "\"a\"").isNotModified(response))
        // ETag b doesn't match, and the result is false even though the date matches.
        val both = headersOf("If-None-Match" to listOf("b"), "If-Modified-Since" to listOf(date))
        assertFalse(both.isNotModified(response))
        assertTrue(ifModifiedSince(date).isNotModified(response))
        assertFalse(ifModifiedSince("Tue, 20 Oct 2015 07:28:00 GMT").isNotModified(response))
        assertFalse(ifModifiedSince(date).isNotModified(response.copy(lastModified = null)))
        assertTrue(ifModifiedSince(date).hasIfNotModifiedHeaders())
        assertFalse(headersOf("ETag", "\"a\"").hasIfNotModifiedHeaders())
    }
}
