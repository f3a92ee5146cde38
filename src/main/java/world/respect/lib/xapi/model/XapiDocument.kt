package world.respect.lib.xapi.model

import io.ktor.util.date.GMTDate

/**
 * An xAPI document, its content type and when it was updated.
 */
data class XapiDocument(
    val content: String,
    val type: String,
    val updated: GMTDate,
)
