/*
 * Converts between UTC timestamp strings in ISO local date-time form and ZonedDateTime, epoch
 * millis or display text. Every parse goes through UTC_FORMATTER, and failures return -1, an empty
 * string or a far-future date instead of throwing.
 */
package net.ky.lovealarm.util

import android.text.format.DateFormat

import java.util.Locale

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

object DateUtil {
    const val DEFAULT_DATE_PATTERN = "yyyy.MM.dd"
    /**
     * The fixed zone lets offset-free text such as 2020-01-02T03:04:05 parse as a UTC instant, and
     * it converts to UTC before printing.
     */
    val UTC_FORMATTER: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME.withZone(ZoneId.of("UTC"))

    fun defaultDateFormat(source: String): String {
        return dateTimeFormat(source, DEFAULT_DATE_PATTERN)
    }

    fun dateFormatByLocale(source: String): String {
        // The fields of yyyy.MM.dd are reordered and punctuated to suit the device locale.
        val formatByLocale = DateFormat.getBestDateTimePattern(Locale.getDefault(), DEFAULT_DATE_PATTERN)
        return dateTimeFormat(source, formatByLocale)
    }

    fun defaultDateTime(source: String): Long {
        return try {
            ZonedDateTime.parse(source, UTC_FORMATTER).toInstant().toEpochMilli()
        } catch (e: Exception) {
            -1
        }
    }

    fun dateTimeFormat(source: String, pattern: String): String {
        return try {
            // The UTC time is shifted to the device zone before formatting, so 2020-01-01T20:00
            // UTC prints as 2020.01.02 in a +09:00 zone.
            ZonedDateTime.parse(source, UTC_FORMATTER).format(DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault()))
        } catch (e: Throwable) {
            ""
        }
    }

    fun parseZonedDateTime(source: String): ZonedDateTime {
        return try {
            ZonedDateTime.parse(source, UTC_FORMATTER)
        } catch (e: Exception) {
            // Unparseable text becomes 9999-12-31 23:59 in the device zone, so callers comparing
            // it with now see a far-future time.
            ZonedDateTime.of(LocalDateTime.of(9999, 12, 31, 23, 59), ZoneId.systemDefault())
        }
    }

    fun toTimeStamp(dateTime: ZonedDateTime): String {
        return dateTime.format(UTC_FORMATTER)
    }
}
