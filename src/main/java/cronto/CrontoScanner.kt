package cronto

/** Holds the last scanned code's result until it is read or replaced. */
class CrontoScanner<T> {
    private var value: T? = null

    fun set(value: T?) {
        this.value = value
    }

    fun get(): T? = value
}
