/*
 * Result of a database lookup: a success flag, a message and database info that may be null.
 */
package app.documentreader2

import docreader.result.DatabaseInfo

data class DocumentReaderDatabase(
    val success: Boolean,
    val message: String,
    val database: DatabaseInfo?,
)
