package world.respect.shared.util

import org.jetbrains.compose.resources.StringResource

/**
 * Text for the user: a string resource, or plain text such as a server's answer.
 */
sealed interface UiText

/**
 * Resolved only when shown, through uiTextStringResource.
 */
data class StringResourceUiText(val resource: StringResource) : UiText

data class StringUiText(val text: String) : UiText
