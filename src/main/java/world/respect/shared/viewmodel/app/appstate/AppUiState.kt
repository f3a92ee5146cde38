package world.respect.shared.viewmodel.app.appstate

/**
 * State shared across the app's screens.
 */
data class AppUiState(val loading: Boolean = false)
