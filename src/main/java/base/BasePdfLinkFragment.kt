package base

import app.document.DocumentViewModel
import common.BaseFragment

/** Base of the fragments that show a document of the portal's view model and open its links. */
abstract class BasePdfLinkFragment : BaseFragment() {
    lateinit var viewModel: DocumentViewModel
}
