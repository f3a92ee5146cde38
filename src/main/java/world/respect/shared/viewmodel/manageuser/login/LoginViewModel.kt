/*
 * Holds the login form's state and checks both fields on login. It then posts them as a form to
 * the school server and turns the answer into either an error text or a SignedIn navigation
 * command. Loading lives in a separate AppUiState flow, which is true for the length of the
 * request. Navigation commands go through a buffered channel that is read as a flow.
 */
package world.respect.shared.viewmodel.manageuser.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.ktor.client.HttpClient
import io.ktor.client.request.forms.submitForm
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import io.ktor.http.appendPathSegments
import io.ktor.http.parameters
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.required
import world.respect.shared.generated.resources.wrong_username_or_password
import world.respect.shared.util.StringResourceUiText
import world.respect.shared.util.StringUiText
import world.respect.shared.util.UiText
import world.respect.shared.viewmodel.app.appstate.AppUiState

/**
 * What the login screen shows; an error is null when there is none.
 */
data class LoginUiState(
    val username: String = "",
    val password: String = "",
    val usernameError: UiText? = null,
    val passwordError: UiText? = null,
    val errorText: UiText? = null,
    val schoolUrl: String = "",
)

/**
 * Where the app goes from the login screen.
 */
sealed interface LoginNavCommand {
    data class SignedIn(val username: String) : LoginNavCommand
    data class InviteCode(val schoolUrl: String) : LoginNavCommand
}

/**
 * Posts the credentials as a form to the school server's path `login`; 200 signs in.
 */
class LoginViewModel(
    private val schoolUrl: String,
    private val httpClient: HttpClient,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState(schoolUrl = schoolUrl))

    val uiState: StateFlow<LoginUiState> = _uiState

    private val _appUiState = MutableStateFlow(AppUiState())

    val appUiState: StateFlow<AppUiState> = _appUiState

    /**
     * Buffered, so send and trySend don't wait for a collector while the buffer has room.
     * receiveAsFlow hands each command to one collector, once.
     */
    private val navChannel = Channel<LoginNavCommand>(Channel.BUFFERED)

    /**
     * Collected by the app, which then leaves the login screen.
     */
    val navCommand = navChannel.receiveAsFlow()

    fun onUsernameChanged(username: String) {
        // Typing clears only this field's error; errorText from a failed login stays until the
        // next login.
        _uiState.update { it.copy(username = username, usernameError = null) }
    }

    fun onPasswordChanged(password: String) {
        _uiState.update { it.copy(password = password, passwordError = null) }
    }

    fun onClickLogin() {
        val required = StringResourceUiText(Res.string.required)
        // updateAndGet returns the new state, so the checks and the request use one snapshot even
        // if the user types meanwhile. It also clears the last server error.
        val state = _uiState.updateAndGet {
            it.copy(
                usernameError = if (it.username.isEmpty()) required else null,
                passwordError = if (it.password.isEmpty()) required else null,
                errorText = null,
            )
        }
        // For example, username amy with an empty password sets only passwordError, and no request
        // is sent.
        if (state.usernameError != null || state.passwordError != null) return

        viewModelScope.launch {
            _appUiState.update { it.copy(loading = true) }
            val errorText = try {
                val response = httpClient.submitForm(
                    URLBuilder(schoolUrl).appendPathSegments("login").buildString(),
                    parameters {
                        append("username", state.username)
                        append("password", state.password)
                    },
                )
                // 200 clears the error and sends SignedIn, and 401 shows the wrong-credentials
                // text. Any other status shows its code and description, for example 500 Internal
                // Server Error.
                when (response.status) {
                    HttpStatusCode.OK ->
                        null.also { navChannel.send(LoginNavCommand.SignedIn(state.username)) }
                    HttpStatusCode.Unauthorized ->
                        StringResourceUiText(Res.string.wrong_username_or_password)
                    else -> StringUiText(response.status.toString())
                }
            } catch (e: Exception) {
                // A failed request, such as one with no connection, shows the exception's message,
                // or its toString when the message is null.
                StringUiText(e.message ?: e.toString())
            }
            // The error is set before loading is cleared, so a reader that sees loading as false
            // also sees this request's error.
            _uiState.update { it.copy(errorText = errorText) }
            _appUiState.update { it.copy(loading = false) }
        }
    }

    fun onClickInviteCode() {
        navChannel.trySend(LoginNavCommand.InviteCode(schoolUrl))
    }
}
