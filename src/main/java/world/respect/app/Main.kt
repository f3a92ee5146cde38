/*
 * Opens a desktop window showing the login screen for the school server URL given as the first
 * program argument. The view model's navigation flow is collected as Compose state starting at
 * null. The login screen therefore stays until a command arrives, and is then replaced by one line
 * of text saying where the user went.
 */
package world.respect.app

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import io.ktor.client.HttpClient
import io.ktor.client.engine.java.Java
import world.respect.app.view.manageuser.login.LoginScreen
import world.respect.shared.viewmodel.manageuser.login.LoginNavCommand
import world.respect.shared.viewmodel.manageuser.login.LoginViewModel

/**
 * Shows the login screen for the school URL in the first argument, then where the user went.
 */
fun main(args: Array<String>) {
    // Throws NoSuchElementException when the program is started without arguments.
    val schoolUrl = args.first()
    val viewModel = LoginViewModel(schoolUrl, HttpClient(Java))
    application {
        val navCommand = viewModel.navCommand.collectAsState(null)
        Window(onCloseRequest = ::exitApplication, title = "Login") {
            MaterialTheme {
                when (val command = navCommand.value) {
                    null -> LoginScreen(viewModel)
                    is LoginNavCommand.SignedIn ->
                        Text("Signed in as ${command.username} at $schoolUrl")
                    is LoginNavCommand.InviteCode -> Text("Invite code for ${command.schoolUrl}")
                }
            }
        }
    }
}
