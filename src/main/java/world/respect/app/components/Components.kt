package world.respect.app.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.ktor.http.Url
import org.jetbrains.compose.resources.stringResource
import world.respect.shared.util.StringResourceUiText
import world.respect.shared.util.StringUiText
import world.respect.shared.util.UiText

/**
 * An outlined text field that masks what is typed.
 */
@Composable
fun RespectPasswordField(
    value: String,
    onValueChange: (String) -> Unit,
    label: @Composable () -> Unit,
    keyboardOptions: KeyboardOptions,
    isError: Boolean,
    supportingText: (@Composable () -> Unit)?,
    modifier: Modifier,
    enabled: Boolean,
) {
    // The first four arguments are positional and match OutlinedTextField's value, onValueChange,
    // modifier and enabled, so reordering them would break the call.
    OutlinedTextField(
        value,
        onValueChange,
        modifier,
        enabled,
        label = label,
        supportingText = supportingText,
        isError = isError,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = keyboardOptions,
        singleLine = true,
    )
}

// Filled in from the pom at build time.
private val version = object {}.javaClass.getResource("/version.txt")!!.readText().trim()

/**
 * One line with the program's version.
 */
@Composable
fun RespectShortVersionInfoText(modifier: Modifier) {
    // The first use reads version, which throws NullPointerException if /version.txt is not on the
    // classpath.
    Text("Version $version", modifier, textAlign = TextAlign.Center)
}

/**
 * The text of a UiText, looking up a string resource.
 */
@Composable
fun uiTextStringResource(uiText: UiText) = when (uiText) {
    is StringResourceUiText -> stringResource(uiText.resource)
    is StringUiText -> uiText.text
}

/**
 * The flag of the country whose two-letter domain ends the URL's host, else null.
 */
@Composable
fun rememberCountryFlagEmoji(url: String): String? = remember(url) {
    Url(url).host.lowercase().substringAfterLast('.', "")
        .takeIf { tld -> tld.length == 2 && tld.all { it in 'a'..'z' } }
        ?.let { tld -> buildString { tld.forEach { appendCodePoint(0x1F1E6 + (it - 'a')) } } }
}

/**
 * Space around each item of a screen.
 */
fun Modifier.defaultItemPadding() = padding(horizontal = 16.dp, vertical = 8.dp)

/**
 * Space around a screen's content.
 */
fun Modifier.defaultScreenPadding() = padding(vertical = 16.dp)
