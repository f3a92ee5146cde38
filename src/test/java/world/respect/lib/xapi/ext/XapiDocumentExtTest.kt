/*
 * Tests the xAPI document JSON helpers against an in-memory XapiDocumentResource backed by a map
 * keyed by the document parameter string. isJson follows the content type, and jsonKeys gives an
 * object's top-level keys. putJson and getJson round-trip an Int through Json, and postJson stores
 * a document with a given update time.
 */
package world.respect.lib.xapi.ext

import io.ktor.util.date.GMTDate
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.junit.Assert.*
import org.junit.Test
import world.respect.lib.dataloadstate.*
import world.respect.lib.xapi.model.XapiDocument
import world.respect.lib.xapi.resources.XapiDocumentResource

class XapiDocumentExtTest {

    private val documents = mutableMapOf<String, XapiDocument>()

    private val resource = object : XapiDocumentResource<Unit, String> {
        override suspend fun get(docParams: String) =
            documents[docParams]?.let(::DataReadyState) ?: NoDataLoadedState

        override suspend fun put(docParams: String, document: XapiDocument) =
            documents.set(docParams, document)

        // Ignores docParams and stores the document under posted, so the test can read what
        // postJson built.
        override suspend fun post(docParams: String, document: XapiDocument) =
            documents.set("posted", document)
    }

    @Test
    fun isJsonAndJsonKeys() = runBlocking {
        val document = XapiDocument("""{"a":1,"b":[2]}""", "application/json", GMTDate(0))
        assertTrue(document.isJson)
        assertFalse(document.copy(type = "text/plain").isJson)
        assertEquals(setOf("a", "b"), document.jsonKeys(Json))
        // A top-level array has no keys, so jsonKeys fails.
        assertTrue(runCatching { document.copy(content = "[1]").jsonKeys(Json) }.isFailure)
    }

    @Test
    fun putPostAndGetJson() = runBlocking {
        resource.putJson("score", 3, Json, Int.serializer())
        assertEquals(DataReadyState(3), resource.getJson("score", Json, Int.serializer()))
        resource.postJson("score", 4, Json, Int.serializer(), GMTDate(1000))
        // The stored document holds the value encoded as 4, the type application/json and the
        // given update time.
        assertEquals(XapiDocument("4", "application/json", GMTDate(1000)), documents["posted"])
        // No document is stored under none, so get returns NoDataLoadedState and getJson passes it
        // through.
        assertEquals(NoDataLoadedState, resource.getJson("none", Json, Int.serializer()))
    }
}
