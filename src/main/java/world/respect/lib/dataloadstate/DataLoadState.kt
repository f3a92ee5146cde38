package world.respect.lib.dataloadstate

import kotlin.time.Instant

/**
 * A load's result: DataReadyState with the data, or NoDataLoadedState (e.g. nothing found).
 */
sealed interface DataLoadState<out T>

data class DataReadyState<T>(val data: T) : DataLoadState<T>

/**
 * Because it is typed with Nothing, this one object serves as the empty state for every T.
 */
data object NoDataLoadedState : DataLoadState<Nothing>

/**
 * A response's validators, checked against a request's conditional headers.
 */
data class ETagAndLastModified(val etag: String?, val lastModified: Instant?)
