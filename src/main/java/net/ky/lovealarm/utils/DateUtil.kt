/*
 * Converts server timestamp strings into display strings and countdowns in the device's time zone,
 * using the ThreeTenBP backport. Two parsing paths exist. ZonedDateTime.parse with its default ISO
 * format needs an offset in the text. UTC_FORMATTER reads offset-less local date-times as UTC. The
 * UTC_FORMATTER helpers catch parse errors and return a fallback of -1, "" or a year-9999 date.
 * The offset-based helpers let parse exceptions propagate.
 */
package net.ky.lovealarm.utils

import android.annotation.SuppressLint
import android.text.format.DateFormat
import android.util.Log

import java.util.Locale

import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

object DateUtil {
    /**
     * A string with no offset, such as "2020-01-02T03:04:05", is taken as that wall time in UTC.
     */
    val UTC_FORMATTER: DateTimeFormatter =
            DateTimeFormatter.ISO_LOCAL_DATE_TIME.withZone(ZoneId.of("UTC"))

    var df1: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
    var df2: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    /**
     * Digits and colons are not pattern letters, so "00:00:00" is written literally whatever the
     * time.
     */
    var df3: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd 00:00:00")
    var df4: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    @SuppressLint("DefaultLocale")
    fun getTimeFormat(date: String): String {
        // For example, "2020-01-01T00:00:00Z" on a UTC+8 device yields "2020-01-01 08:00:00".
        val dateTimeZone = ZonedDateTime.parse(date).withZoneSameInstant(ZoneId.systemDefault())
        return dateTimeZone.format(df4)
    }

    @SuppressLint("DefaultLocale")
    fun getDateFormat(date: String): String {
        val dateTimeZone = ZonedDateTime.parse(date).withZoneSameInstant(ZoneId.systemDefault())
        return dateTimeZone.format(df2)
    }

    /**
     * 比對現在時間
     */
    fun getBeforeTime(date: String): Boolean {
        val dateTimeZone = ZonedDateTime.parse(date).withZoneSameInstant(ZoneId.systemDefault())
        // Duration.between(now, target) is positive only while the target is still in the future,
        // so the result is true only for dates ahead of now.
        val duration = Duration.between(ZonedDateTime.now(), dateTimeZone).seconds
        return duration > 0
    }

    /**
     * 取得剩餘恢復時間
     */
    @SuppressLint("DefaultLocale")
    fun getRemainTime(latestAt: String): String {
        // The target is one calendar day after latestAt. If now is 6h30m past latestAt, the
        // countdown reads 17:30:00.
        val dateTimeZone = ZonedDateTime.parse(latestAt).withZoneSameInstant(ZoneId.systemDefault()).plusDays(1)
        val duration = Duration.between(ZonedDateTime.now(), dateTimeZone)
        val time = String.format("%02d:%02d:%02d", duration.toHours(), duration.toMinutes() % 60, (duration.seconds % 60))
        Log.d("", time)
        // Once the day has passed, the seconds go negative, and the text is clamped to zeros
        // instead of showing negative fields.
        return if (duration.seconds < 0) {
            "00:00:00"
        } else {
            String.format("%02d:%02d:%02d", duration.toHours(), duration.toMinutes() % 60, (duration.seconds % 60))
        }
    }

    /**
     * 下次補充時間(s)
     */
    @SuppressLint("DefaultLocale")
    fun getDuration(latestAt: String): Long {
        val dateTimeZone = ZonedDateTime.parse(latestAt).withZoneSameInstant(ZoneId.systemDefault()).plusDays(1)
        // Unlike getRemainTime, this is not clamped, so it turns negative after the target passes.
        return Duration.between(ZonedDateTime.now(), dateTimeZone).seconds
    }

    /**
     * 取得當月第一天
     */
    @SuppressLint("DefaultLocale")
    fun getTodayFirstDay(): String {
        val dateTimeZone = ZonedDateTime.now().withZoneSameInstant(ZoneId.systemDefault())
        // On the 15th, 14 days are subtracted, which gives the 1st of the current month.
        return dateTimeZone.minusDays(dateTimeZone.dayOfMonth.toLong() - 1).format(df2)
    }

    fun getTodayTime(): String {
        return ZonedDateTime.now().withZoneSameInstant(ZoneId.systemDefault()).format(df4)
    }

    fun getToday(): String {
        return ZonedDateTime.now().withZoneSameInstant(ZoneId.systemDefault()).format(df2)
    }

    fun getBeforMonth(months: Long): String {
        val dateTimeZone = ZonedDateTime.now().withZoneSameInstant(ZoneId.systemDefault())
        // minusMonths clamps to the shorter month's last day, so March 31 minus one month gives
        // the end of February.
        return dateTimeZone.minusMonths(months).format(df2)
    }


    fun df2Todf1(date: String): String{
       // There is no validation. "2020-05-01" becomes "2020-05-01T00:00:00Z".
       return "$date" + "T00:00:00Z"
    }

    const val DEFAULT_DATE_PATTERN = "yyyy.MM.dd"

    fun defaultDateFormat(source: String): String = dateTimeFormat(source, DEFAULT_DATE_PATTERN)

    /**
     * Unparseable input returns -1 instead of an epoch millisecond value.
     */
    fun defaultDateTime(source: String): Long = try {
        ZonedDateTime.parse(source, UTC_FORMATTER).toInstant().toEpochMilli()
    } catch (ex: Exception) {
        -1L
    }

    fun dateFormatByLocale(source: String): String {
        // The skeleton is reordered and re-punctuated to suit the device locale.
        val pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), DEFAULT_DATE_PATTERN)
        return dateTimeFormat(source, pattern)
    }

    fun dateTimeFormat(source: String, pattern: String): String = try {
        // The formatter's zone override shifts the UTC instant into device time before formatting.
        // Any failure, including a bad pattern, yields "".
        ZonedDateTime.parse(source, UTC_FORMATTER).format(DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault()))
    } catch (ex: Throwable) {
        ""
    }

    fun parseZonedDateTime(source: String): ZonedDateTime = try {
        ZonedDateTime.parse(source, UTC_FORMATTER)
    } catch (err: Exception) {
        // Unparseable input becomes a far-future date in device time rather than an exception.
        ZonedDateTime.of(LocalDateTime.of(9999, 12, 31, 23, 59), ZoneId.systemDefault())
    }

    /**
     * The UTC zone override converts the value to UTC wall time and prints it without an offset,
     * matching what UTC_FORMATTER parses.
     */
    fun toTimeStamp(dateTime: ZonedDateTime): String = dateTime.format(UTC_FORMATTER)

}
