package world.respect.lib.dataloadstate.datetime

import io.ktor.util.date.GMTDate
import kotlin.time.Instant

/**
 * Converts ktor's HTTP date, to compare it with an Instant.
 */
fun GMTDate.toInstant() = Instant.fromEpochMilliseconds(timestamp)

/**
 * Converts to ktor's HTTP date.
 */
fun Instant.toGMTDate() = GMTDate(toEpochMilliseconds())
