package world.respect.lib.xapi.resources

import world.respect.lib.dataloadstate.DataLoadState
import world.respect.lib.xapi.model.XapiDocument

/**
 * Stores xAPI documents, each found by its SingleDocParams; its caller implements it.
 */
interface XapiDocumentResource<ListParams, SingleDocParams> {

    /**
     * A missing document comes back as NoDataLoadedState, not null; getJson passes it through.
     */
    suspend fun get(docParams: SingleDocParams): DataLoadState<XapiDocument>

    suspend fun put(docParams: SingleDocParams, document: XapiDocument)

    suspend fun post(docParams: SingleDocParams, document: XapiDocument)
}
