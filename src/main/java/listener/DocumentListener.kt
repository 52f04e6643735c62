package listener

/** Waits for the file the user picks for the page: its content URI, or a cancel. */
interface DocumentListener {
    fun onResult(uri: String)

    fun onCancel()
}
