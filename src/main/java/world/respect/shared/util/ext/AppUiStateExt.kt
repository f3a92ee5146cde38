package world.respect.shared.util.ext

import world.respect.shared.viewmodel.app.appstate.AppUiState

/**
 * True while a request runs, so screens disable their inputs.
 */
val AppUiState.isLoading: Boolean
    get() = loading
