/*
 * Result of initialization, holding only a success flag and a message.
 */
package app.documentreader2

data class  DocumentReaderInit(
    val success: Boolean,
    val message: String,
)
