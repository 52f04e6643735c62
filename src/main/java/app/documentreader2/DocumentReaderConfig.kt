/*
 * Holds the settings that DocumentReaderViewModel builds from its initialize arguments and passes
 * to DocumentReaderManager.initialize. Text sizes are stored as Int after truncation, while
 * position multipliers stay Float.
 */
package app.documentreader2

data class DocumentReaderConfig(
    val cameraFrameActiveColorHex: String,
    val cameraFrameDefaultColorHex: String,
    val checkHologram: Boolean,
    val databaseId: String,
    val multipageProcessing: Boolean,
    val scenario: String,
    val showCloseButton: Boolean,
    val showNextPageAnimation: Boolean,
    val showSkipNextPageButton: Boolean,
    val timeoutFromFirstDocType: Double,
    val visualsColorHex: String,
    val statusTextSize: Int,
    val statusPositionMultiplier: Float,
    val resultStatusTextSize: Int,
    val resultStatusPositionMultiplier: Float
)
