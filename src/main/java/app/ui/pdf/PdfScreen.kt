/*
 * Shows a full-screen page with a top bar for share and close, and below it a native PDF viewer
 * embedded through AndroidView. The viewer is fed the given bytes and sends link taps to a
 * PdfLinkHandler built from the fragment and the view itself. Both callbacks do nothing by
 * default.
 */
package app.ui.pdf

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import app.pdf.link.PdfLinkHandler
import app.ui.components.titleShareButtonAndCloseButtonTopBarNoDivider
import com.github.barteksc.pdfviewer.PDFView

/**
 * The opt-in is required by testTagsAsResourceId, which is used below.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun PdfScreen(
    onClose: () -> Unit = {},
    onShare: () -> Unit = {},
    pdfBytes: ByteArray? = null,
    fragment: Fragment? = null,
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        Scaffold(
            topBar = {
                titleShareButtonAndCloseButtonTopBarNoDivider(
                    title = "",
                    onClickClose = onClose,
                    onClickShare = onShare
                )
            }
        ) { paddingValues ->
            Box(
                modifier = Modifier
                    .padding(paddingValues)
                    .semantics(mergeDescendants = false) {
                        testTag = "pdfView"
                        // Exposes the "pdfView" tag as a resource id so UI automation tools can
                        // find the box.
                        testTagsAsResourceId = true
                    }
            ) {
                // Both values are needed: the bytes to load and the fragment for the link handler.
                // If either is null, the box stays empty.
                if (fragment != null && pdfBytes != null) {
                    // The viewer is created and loaded only in factory, with no update block, so a
                    // recomposition with other bytes does not reload it.
                    AndroidView(
                        factory = { ctx: Context ->
                            PDFView(ctx, null).also { view ->
                                view.fromBytes(pdfBytes)
                                    .linkHandler(
                                        PdfLinkHandler(
                                            fragment = fragment,
                                            pdfView = view
                                        )
                                    )
                                    .load()
                            }
                        },
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }
    }
}
