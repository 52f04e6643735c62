package app.security

/** The app's one security provider. */
class SecurityProvider private constructor() {
    companion object {
        private val instance = SecurityProvider()

        @JvmStatic
        fun getInstance(): SecurityProvider = instance
    }
}
