package world.respect.lib.dataloadstate.datetime

import io.ktor.util.date.GMTDate
import kotlin.time.Instant

/**
 * Converts ktor's HTTP date, so it can be compared with an Instant.
 */
fun GMTDate.toInstant(): Instant = Instant.fromEpochMilliseconds(timestamp)

/**
 * Converts to ktor's HTTP date.
 */
fun Instant.toGMTDate(): GMTDate = GMTDate(toEpochMilliseconds())
