package world.respect.lib.dataloadstate.ext

import world.respect.lib.dataloadstate.DataLoadState
import world.respect.lib.dataloadstate.DataReadyState
import world.respect.lib.dataloadstate.NoDataLoadedState

/**
 * Transforms loaded data; a state without data passes through.
 */
suspend fun <T, R> DataLoadState<T>.mapAsync(transform: suspend (T) -> R): DataLoadState<R> =
    when (this) {
        is DataReadyState -> DataReadyState(transform(data))
        is NoDataLoadedState -> this
    }
