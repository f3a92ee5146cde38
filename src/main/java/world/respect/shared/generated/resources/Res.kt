// Written by hand: Maven can't run Compose's generator. Each string is a line of STRINGS.
@file:OptIn(InternalResourceApi::class)

package world.respect.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * The app's resources, reached as Res.string.KEY.
 */
object Res {
    /**
     * Has no members; it only serves as the receiver of the string properties below.
     */
    object string
}

/**
 * Path of the compiled string file. Each resource below is a byte range of this file, given by its
 * offset and size.
 */
private const val STRINGS = "composeResources/world.respect.shared.generated.resources/values/strings.commonMain.cvr"

private fun string(key: String, offset: Long, size: Long) =
    StringResource("string:$key", key, setOf(ResourceItem(setOf(), STRINGS, offset, size)))

/**
 * Each offset is the previous offset plus its size plus one. For example, password starts at 0 +
 * 28 + 1 = 29, so lengthening one entry shifts the offset of every entry after it.
 */
val Res.string.username get() = string("username", 0, 28)
val Res.string.password get() = string("password", 29, 28)
val Res.string.login get() = string("login", 58, 21)
val Res.string.invite_code get() = string("invite_code", 80, 35)
val Res.string.school_server_url get() = string("school_server_url", 116, 49)
val Res.string.server_location get() = string("server_location", 166, 43)
val Res.string.required get() = string("required", 210, 28)
val Res.string.wrong_username_or_password get() = string("wrong_username_or_password", 239, 70)
