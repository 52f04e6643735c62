package com.lorvito.smartbanking.app.model.onboarding

import app.scanui.ProcessParams

/** The outcome of a document scan handed to the onboarding page. */
data class DocumentReaderResult(
    val success: Boolean,
    val message: String,
    val options: ProcessParams?,
    val transactionId: String,
)
