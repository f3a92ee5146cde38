/*
 * Lets callers store and load typed values through an XapiDocumentResource instead of raw
 * documents. The put and post helpers turn the value into an application/json document stamped
 * with an update time, then hand it to the resource. The get helper decodes the loaded document's
 * content with the given deserializer.
 */
package world.respect.lib.xapi.ext

import io.ktor.util.date.GMTDate

import kotlin.time.Clock

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

import world.respect.lib.dataloadstate.DataLoadState
import world.respect.lib.dataloadstate.datetime.toGMTDate
import world.respect.lib.dataloadstate.ext.mapAsync
import world.respect.lib.xapi.resources.XapiDocumentResource

/**
 * The default update time is read from the system clock again on every call that omits it.
 */
suspend fun <SingleDocParams, T> XapiDocumentResource<*, SingleDocParams>.putJson(
    docParams: SingleDocParams,
    document: T,
    json: Json,
    serializer: SerializationStrategy<T>,
    updated: GMTDate = Clock.System.now().toGMTDate()
) {
    put(
        docParams = docParams,
        document = json.encodeToXapiDocument(serializer, document, updated)
    )
}

suspend fun <SingleDocParams, T> XapiDocumentResource<*, SingleDocParams>.postJson(
    docParams: SingleDocParams,
    document: T,
    json: Json,
    serializer: SerializationStrategy<T>,
    updated: GMTDate = Clock.System.now().toGMTDate()
) {
    // Encoding matches putJson; only the resource method that receives the document differs.
    post(
        docParams = docParams,
        document = json.encodeToXapiDocument(serializer, document, updated)
    )
}

suspend fun <SingleDocParams, T> XapiDocumentResource<*, SingleDocParams>.getJson(
    docParams: SingleDocParams,
    json: Json,
    deserializer: DeserializationStrategy<T>,
): DataLoadState<T> {
    // The decoding step is passed to mapAsync on the DataLoadState that get returns.
    return get(docParams).mapAsync {
        decodeFromXapiDocument(json, deserializer, it)
    }
}
