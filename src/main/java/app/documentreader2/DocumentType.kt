package app.documentreader2

/** The document the onboarding page asks to scan: a passport (booklet) or an identity card. */
enum class DocumentType {
    PASS,
    ID;

    companion object {
        /** The page's name of the type, in any case; anything but a passport is an identity card. */
        @JvmStatic
        fun fromString(value: String?): DocumentType =
            if (value.equals(PASS.name, ignoreCase = true)) PASS else ID
    }
}
