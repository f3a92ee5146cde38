/*
 * Drives LoginScreen through a LoginViewModel whose client talks to a MockEngine. It checks, in
 * order, the required-field errors, a 401 message, sign-in and the invite-code command. A second
 * test renders the screen from plain state with loading true and checks which controls are
 * disabled.
 */
package world.respect.app.view.manageuser.login

import androidx.compose.ui.test.*
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.*
import io.ktor.client.request.forms.FormDataContent
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import world.respect.shared.viewmodel.app.appstate.AppUiState
import world.respect.shared.viewmodel.manageuser.login.*

@OptIn(ExperimentalTestApi::class)
class LoginScreenTest {

    // The cast expects the URL-encoded form that submitForm sends. Only path /login with
    // amy:secret gets 200; anything else gets 401.
    private val engine = MockEngine {
        val form = (it.body as FormDataContent).formData
        val known = it.url.encodedPath == "/login" &&
            "${form["username"]}:${form["password"]}" == "amy:secret"
        respond("", if (known) HttpStatusCode.OK else HttpStatusCode.Unauthorized)
    }

    // The host ends in rw, so its flag is built from regional indicators 0x1F1E6 + 17 and 0x1F1E6
    // + 22.
    private val viewModel = LoginViewModel("https://school.rw/", HttpClient(engine))

    @Test(timeout = 30000)
    fun logsInThroughViewModel() = runComposeUiTest {
        setContent { LoginScreen(viewModel) }
        onNodeWithText("Server location: 🇷🇼").assertExists()
        onNodeWithText("Login").performClick()
        onNodeWithTag("username").assertTextContains("Username").assertTextContains("Required")
        onNodeWithTag("password").assertTextContains("Password").assertTextContains("Required")
        // Both fields were empty, so onClickLogin returned before any request.
        assertEquals(0, engine.requestHistory.size)
        onNodeWithTag("username").performTextInput("amy")
        onNodeWithTag("password").performTextInput("wrong")
        onNodeWithText("Login").performClick()
        // The request runs in viewModelScope, so the test waits on the view model's flows until
        // errorText is set and loading is cleared.
        waitUntil(timeoutMillis = 5000) {
            viewModel.uiState.value.errorText != null && !viewModel.appUiState.value.loading
        }
        onNodeWithText("Wrong username or password").assertExists()
        onNodeWithTag("password").performTextReplacement("secret")
        onNodeWithText("Login").performClick()
        // Each first() takes one command off the channel, so the later call gets InviteCode, not
        // SignedIn again.
        assertEquals(LoginNavCommand.SignedIn("amy"), runBlocking { viewModel.navCommand.first() })
        onNodeWithText("Invite code").performClick()
        val inviteCode = runBlocking { viewModel.navCommand.first() }
        assertEquals(LoginNavCommand.InviteCode("https://school.rw/"), inviteCode)
    }

    @Test
    fun disablesInputWhileLoading() = runComposeUiTest {
        val uiState = LoginUiState(schoolUrl = "http://localhost/")
        setContent { LoginScreen(uiState, AppUiState(true), {}, {}, {}) }
        for (tag in listOf("username", "password")) onNodeWithTag(tag).assertIsNotEnabled()
        onNodeWithText("Login").assertIsNotEnabled()
        onNodeWithText("Invite code").assertIsEnabled()
        // The host localhost has no dot, so no country flag is found and no server location line
        // is expected.
        onNodeWithText("Server location", substring = true).assertDoesNotExist()
    }
}
