/*
 * Renders the login form for a school. A stateful entry point collects the view model's screen
 * state and app-wide state as Compose state, then passes their current values and a method
 * reference for each user action to a stateless overload that draws the layout. Text edits go back
 * through the username and password callbacks, so the fields show whatever the view model emits
 * next rather than holding local state. The app-wide loading flag disables both fields and the
 * login button, and field-level and general error texts appear only when the state carries them.
 */
package world.respect.app.view.manageuser.login

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import org.jetbrains.compose.resources.stringResource
import world.respect.app.components.RespectPasswordField
import world.respect.app.components.RespectShortVersionInfoText
import world.respect.app.components.defaultItemPadding
import world.respect.app.components.defaultScreenPadding
import world.respect.app.components.rememberCountryFlagEmoji
import world.respect.app.components.uiTextStringResource
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.invite_code
import world.respect.shared.generated.resources.login
import world.respect.shared.generated.resources.password
import world.respect.shared.generated.resources.school_server_url
import world.respect.shared.generated.resources.server_location
import world.respect.shared.generated.resources.username
import world.respect.shared.util.ext.isLoading
import world.respect.shared.viewmodel.app.appstate.AppUiState
import world.respect.shared.viewmodel.manageuser.login.LoginUiState
import world.respect.shared.viewmodel.manageuser.login.LoginViewModel

/**
 * Login screen with username and password fields and a login button.
 */
@Composable
fun LoginScreen(
    viewModel: LoginViewModel,
) {
    // Each new emission recomposes this function, so the stateless overload below always receives
    // the latest snapshot of both states.
    val uiState = viewModel.uiState.collectAsState()
    val appUiState = viewModel.appUiState.collectAsState()

    LoginScreen(
        uiState = uiState.value,
        appUiState = appUiState.value,
        onUsernameChanged = viewModel::onUsernameChanged,
        onPasswordChanged = viewModel::onPasswordChanged,
        onClickLogin = viewModel::onClickLogin,
        onClickInviteCode = viewModel::onClickInviteCode
    )
}

/**
 * Stateless overload that takes plain values and callbacks, so it can be previewed or tested
 * without a view model; the invite code callback defaults to a no-op.
 */
@Composable
fun LoginScreen(
    uiState: LoginUiState,
    appUiState: AppUiState,
    onUsernameChanged: (String) -> Unit,
    onPasswordChanged: (String) -> Unit,
    onClickLogin: () -> Unit,
    onClickInviteCode: () -> Unit = { },
) {
    // Items stack top to bottom: username, password, login, invite code, optional error, server
    // URL, optional flag line, version info.
    Column(modifier = Modifier.fillMaxSize().defaultScreenPadding()) {
        // The field displays uiState.username as given; typing calls onUsernameChanged, and the
        // shown text changes only once new state arrives. The remembered key handler returns
        // false, so it consumes no key event.
        OutlinedTextField(
            value = uiState.username,
            onValueChange = onUsernameChanged,
            label = {
                Text(stringResource(Res.string.username))
            },
            isError = uiState.usernameError != null,
            enabled = !appUiState.isLoading,
            singleLine = true,
            supportingText = uiState.usernameError?.let { usernameErrorText ->
                {
                    // supportingText is null when usernameError is null, so nothing is reserved
                    // under the field; otherwise the error's UI text is resolved to a string here.
                    Text(uiTextStringResource(usernameErrorText))
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("username")
                .defaultItemPadding()
                .onKeyEvent(
                    remember {
                        { _: KeyEvent -> false }
                    }
                )
        )

        // Password keyboard options are passed through to RespectPasswordField; error display and
        // loading-based disabling mirror the username field.
        RespectPasswordField(
            value = uiState.password,
            onValueChange = onPasswordChanged,
            label = {
                Text(stringResource(Res.string.password))
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
            ),
            isError = uiState.passwordError != null,
            supportingText = uiState.passwordError?.let { passwordErrorUiText ->
                {
                    Text(uiTextStringResource(passwordErrorUiText))
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .defaultItemPadding()
                .testTag("password"),
            enabled = !appUiState.isLoading,
        )

        // Disabled while the app state reports loading, so login cannot be clicked again until
        // loading ends.
        Button(
            onClick = onClickLogin,
            modifier = Modifier.fillMaxWidth().defaultItemPadding(),
            enabled =  !appUiState.isLoading,
        ) {
            Text(stringResource(Res.string.login))
        }

        // Unlike the fields and the login button, this button has no enabled condition, so it
        // stays clickable while loading.
        OutlinedButton(
            onClick = onClickInviteCode,
            modifier = Modifier.fillMaxWidth().defaultItemPadding(),
        ) {
            Text(stringResource(Res.string.invite_code))
        }

        // A form-level error, drawn only when errorText is non-null, in the theme's error colour.
        uiState.errorText?.let { errorText ->
            Text(
                uiTextStringResource(errorText),
                modifier = Modifier.defaultItemPadding(),
                color = MaterialTheme.colorScheme.error
            )
        }

        // Built as the localized label, then ": ", then the string form of uiState.schoolUrl,
        // centred in small body text.
        Text(text = stringResource(Res.string.school_server_url) + ": ${uiState.schoolUrl}",
            modifier = Modifier.align(Alignment.CenterHorizontally).defaultItemPadding(),
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center,
        )

        // The flag is derived from the school URL; a null or empty result skips the server
        // location line entirely instead of showing an empty label.
        val countryFlagEmoji = rememberCountryFlagEmoji(uiState.schoolUrl)
        countryFlagEmoji?.takeIf { it.isNotEmpty() }?.also { flagEmoji ->

            Text(
                text = stringResource(Res.string.server_location) + ": " + flagEmoji,
                modifier = Modifier.align(Alignment.CenterHorizontally).defaultItemPadding(),
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center
            )
        }

        // Version info is always the last item, full width.
        RespectShortVersionInfoText(
            modifier = Modifier.defaultItemPadding().fillMaxWidth()
        )
    }
}
