package logging

import android.util.Log

/**
 * The app's logging facade: every message goes to the Android log, under the app's tag or the
 * tag that the caller names. A message with arguments is a format string.
 */
object AppLogger {

    private const val TAG = "SmartBanking"

    /** The logger under the app's tag. */
    @JvmField
    val logger = Logger(TAG)

    @JvmField
    val sink = logger

    @JvmField
    val instance = logger

    @JvmStatic
    fun tag(tag: String) = Logger(tag)

    @JvmStatic
    fun tagged(tag: String) = Logger(tag)

    @JvmStatic
    fun withTag(tag: String) = Logger(tag)

    @JvmStatic
    fun withCode(code: Any) = Logger("$TAG/$code")

    @JvmStatic
    fun log(message: String) = logger.log(message)

    @JvmStatic
    fun log(throwable: Throwable) = logger.error(throwable)

    @JvmStatic
    fun d(message: String, vararg args: Any?) = logger.debug(message, *args)

    @JvmStatic
    fun debug(message: String, vararg args: Any?) = logger.debug(message, *args)

    @JvmStatic
    fun info(message: String, vararg args: Any?) = logger.info(message, *args)

    @JvmStatic
    fun warn(message: String, vararg args: Any?) = logger.warn(message, *args)

    @JvmStatic
    fun e(message: String) = logger.error(message)

    @JvmStatic
    fun e(message: String, throwable: Throwable) = logger.error(message, throwable)

    @JvmStatic
    fun error(message: String, vararg args: Any?) = logger.error(message, *args)

    @JvmStatic
    fun error(message: String, throwable: Throwable) = logger.error(message, throwable)

    @JvmStatic
    fun error(throwable: Throwable) = logger.error(throwable)

    @JvmStatic
    fun err(throwable: Throwable) = logger.error(throwable)

    @JvmStatic
    fun errorMessage(throwable: Throwable, message: String) = logger.error(message, throwable)

    @JvmStatic
    fun exception(throwable: Throwable) = logger.error(throwable)

    @JvmStatic
    fun logException(throwable: Throwable) = logger.error(throwable)

    @JvmStatic
    fun logError(throwable: Throwable, message: String = "") = logger.error(message, throwable)
}

/** Writes to the Android log under one tag. */
class Logger(private val tag: String) {

    fun log(message: String, vararg args: Any?) = debug(message, *args)

    fun trace(message: String, vararg args: Any?) {
        Log.v(tag, format(message, args))
    }

    fun debug(message: String, vararg args: Any?) {
        Log.d(tag, format(message, args))
    }

    fun info(message: String, vararg args: Any?) {
        Log.i(tag, format(message, args))
    }

    fun notice(message: String, vararg args: Any?) = info(message, *args)

    fun warn(message: String, vararg args: Any?) {
        Log.w(tag, format(message, args))
    }

    fun error(message: String, vararg args: Any?) {
        Log.e(tag, format(message, args))
    }

    fun error(message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }

    fun error(throwable: Throwable, message: String = "", vararg args: Any?) {
        Log.e(tag, format(message, args), throwable)
    }

    private fun format(message: String, args: Array<out Any?>) =
        if (args.isEmpty()) message else String.format(message, *args)

    companion object {
        @JvmField
        val instance = Logger("SmartBanking")

        /** Off: the tagged log(tag, message) writes nothing (the document reader's core switch). */
        @JvmField
        var enabled = true

        @JvmStatic
        fun log(tag: String, message: String) {
            if (enabled) Logger(tag).log(message)
        }
    }

    /** The log level that LogSettings reports. */
    enum class Level { QUIET }
}
