package navigation

/**
 * The path of the registration web page below the web pages' base URL (which ends with a slash,
 * so the path has none in front).
 */
class StartPageProvider(private val path: String) {

    fun startPath(): String = path

    companion object {
        val instance = StartPageProvider("registration")
    }
}
