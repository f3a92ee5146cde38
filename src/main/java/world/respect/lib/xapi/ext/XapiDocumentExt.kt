package world.respect.lib.xapi.ext

import io.ktor.http.ContentType
import io.ktor.util.date.GMTDate

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

import world.respect.lib.xapi.model.XapiDocument

/**
 * Check if the XapiDocument has a content-type of application/json
 */
val XapiDocument.isJson: Boolean
    get() = ContentType.Application.Json.match(type)

/**
 * Get the keys present in the document if it is a Json Object.
 */
suspend fun XapiDocument.jsonKeys(json: Json): Set<String> {
    // Fails if the document body is not a JSON object, for example an array or a primitive; only
    // top-level keys are returned.
    return decodeFromXapiDocument(
        json = json,
        serializer = JsonObject.serializer(),
        xapiDocument = this
    ).keys
}

/**
 * Decodes the document's JSON content.
 */
fun <T> decodeFromXapiDocument(
    json: Json,
    serializer: DeserializationStrategy<T>,
    xapiDocument: XapiDocument,
) = json.decodeFromString(serializer, xapiDocument.content)

/**
 * Encodes the value as an application/json document.
 */
fun <T> Json.encodeToXapiDocument(
    serializer: SerializationStrategy<T>,
    value: T,
    updated: GMTDate,
) = XapiDocument(encodeToString(serializer, value), "${ContentType.Application.Json}", updated)
