/*
 * Routes taps on PDF links from the viewer. A link with a non-empty URI opens in a Custom Tab, and
 * otherwise a link with a destination page scrolls the view to it. The URI wins when both are set,
 * and a link with neither does nothing.
 */
package app.pdf.link

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.browser.customtabs.CustomTabsIntent
import app.navigation.finishIfNoBackStack
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.link.LinkHandler
import com.github.barteksc.pdfviewer.model.LinkTapEvent

internal class PdfLinkHandler(
    private val fragment: Fragment,
    private val pdfView: PDFView
) : LinkHandler {

    private fun jumpToPage(page: Int) = pdfView.jumpTo(page)

    private fun openLink(url: String) {
        val uri = Uri.parse(url)
        val intent = CustomTabsIntent.Builder()
            .build()
        val navController = fragment.findNavController()
        // Runs before the tab launches; requireActivity throws if the fragment has no activity.
        navController.finishIfNoBackStack(fragment.requireActivity())
        intent.launchUrl(pdfView.context, uri)
    }

    override fun handleLinkEvent(event: LinkTapEvent) {
        val uri = event.link.uri
        val page = event.link.destPageIdx

        if (uri != null && uri.isNotEmpty()) {
            openLink(uri)
        } else if (page != null) {
            jumpToPage(page)
        }
    }
}
