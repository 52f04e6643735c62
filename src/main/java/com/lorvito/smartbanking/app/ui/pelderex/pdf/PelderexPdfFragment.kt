/*
 * Shows the PDF held in a DocumentViewModel inside a Compose screen, and lets the user share it or
 * pick a file when asked. The view model is scoped to the parent fragment, so the bytes, filename,
 * listener and temp file list are shared with it. Sharing writes the bytes into an "attachments"
 * cache folder and sends them through a FileProvider URI, either at once or after an info dialog
 * whose "SHOW_AGAIN" result comes back through the back stack's saved state. Events from jsFlow
 * open a file picker or hide a dialog, and the shared file is deleted in onDestroy.
 */
package com.lorvito.smartbanking.app.ui.pelderex.pdf

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import base.BasePdfLinkFragment
import com.lorvito.smartbanking.app.R
import app.databinding.ComposeScreenBinding
import app.document.DocumentViewModel
import logging.AppLogger
import app.navigation.finishIfNoBackStack
import app.ui.pdf.PdfScreen
import state.Direction
import theme.OtpScaffold
import java.io.File
import java.net.URLConnection
import kotlinx.coroutines.launch

class PelderexPdfFragment : BasePdfLinkFragment() {

  private var _binding: ComposeScreenBinding? = null
  /**
   * Throws if read before onCreateView sets _binding.
   */
  val binding: ComposeScreenBinding get() = _binding!!
  private var sharedFile: File? = null
  private lateinit var sharedFileUri: android.net.Uri

  companion object {}

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    _binding = ComposeScreenBinding.inflate(inflater, container, false)
    return binding.apply {
      // Disposes the composition when the view's lifecycle is destroyed, matching the binding's
      // lifetime.
      composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
      composeView.setContent {
        OtpScaffold {
          PdfScreen(
            onClose = { findNavController().finishIfNoBackStack(requireActivity()) },
            onShare = ::shareFile,
            pdfBytes = if (viewModel.isDocumentOpen) viewModel.fileData else null,
            fragment = this@PelderexPdfFragment,
          )
        }
      }
    }.root
  }

  override fun onDestroy() {
    // Only the last file written by saveAndShare is tracked here; if the delete fails, the URI
    // permission is left in place and super.onDestroy still runs.
    sharedFile?.let { file ->
      if (file.exists()) {
        val deleted = file.delete()
        if (!deleted) {
          AppLogger.error("Failed to delete shareFile.")
          return@let
        }
        // sharedFileUri is set only after getUriForFile succeeds, so a write that failed earlier
        // leaves nothing to revoke.
        if (::sharedFileUri.isInitialized) {
          requireContext().revokeUriPermission(
            sharedFileUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION,
          )
        }
        AppLogger.debug("shareFile deleted")
      }
    }
    super.onDestroy()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Scoped to the parent fragment, so this fragment reads the same document data the parent
    // holds.
    viewModel = ViewModelProvider(requireParentFragment())[DocumentViewModel::class.java]
    observeShowAgainResult()
    collectFileActions()
  }

  private fun collectFileActions() {
    // Collection stops when the view is destroyed, so events arriving after that are not handled
    // here.
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.jsFlow.collect { event ->
        when (event) {
          is Direction.Down -> {
            startFileAction()
          }
          is Direction.Up -> {
            viewModel.hideDialog()
          }
          else -> {
            AppLogger.error("This event should never be reached in fileActionEvents: $event")
          }
        }
      }
    }
  }

  // Lets the user pick the file the page asked for; the result comes back in onActivityResult.
  private fun startFileAction() {
    val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
      type = "*/*"
      addCategory(Intent.CATEGORY_OPENABLE)
    }
    // This request code is the one onActivityResult matches to hand the picked URI to the
    // listener.
    startActivityForResult(Intent.createChooser(intent, null), 38579)
  }

  fun observeShowAgainResult() {
    // With no current back stack entry, no observer is registered and a dialog result never leads
    // to sharing.
    findNavController().currentBackStackEntry?.savedStateHandle?.run {
      getLiveData<Boolean>("SHOW_AGAIN").observe(
        viewLifecycleOwner,
      ) { onShareInfoDialogResult(it) }
    }
  }

  fun navigateToShareInfoDialog() {
    findNavController().navigate(R.id.openInfo)
  }

  private fun shareFile() {
    // When the user has opted out of the info dialog, sharing starts at once; otherwise
    // observeShowAgainResult picks up the dialog's answer.
    when (viewModel.appPreferences.neverShowShareInfoDialogAgain()) {
      true -> saveAndShare(
        fileName = viewModel.filename,
        data = viewModel.fileData,
      )
      else -> navigateToShareInfoDialog()
    }
  }

  fun saveAndShare(fileName: String, data: ByteArray) {
    // For example, "filename=report.pdf" becomes "report.pdf".
    val name = fileName.replace("filename=", "")
    val cached = File(requireContext().cacheDir, "attachments")
    if (!cached.exists()) {
      cached.mkdir()
      AppLogger.debug("created cached dir")
    }

    val file = File(cached, name)
    // A name such as "../x" resolves outside the attachments folder and is rejected before
    // anything is written.
    if (!file.canonicalPath.startsWith(cached.canonicalPath + File.separator)) {
      AppLogger.error("Invalid file name for shareFile.")
      return
    }
    // Recorded before writing so that onDestroy can also remove a partly written file.
    sharedFile = file
    try {
      file.createNewFile()

      viewModel.writeFile(file, data)

      sharedFileUri = FileProvider.getUriForFile(
        requireContext(),
        getString(R.string.app_authority),
        file,
      )
      AppLogger.debug("Written file $sharedFileUri")
      viewModel.tempFiles.add(file)
      val shareIntent = Intent(Intent.ACTION_SEND).apply {

          // The type is guessed from the extension, so "report.pdf" gives a PDF type and an
          // unknown extension falls back to application/pdf.
          type = URLConnection.guessContentTypeFromName(file.name) ?: "application/pdf"

        // Lets the receiving app read the URI; the grant is revoked in onDestroy.
        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        putExtra(Intent.EXTRA_STREAM, sharedFileUri)
      }
      startActivityForResult(
        Intent.createChooser(shareIntent, name),
        56798,
      )
    } catch (e: Exception) {
      AppLogger.error("Failed to create shareFile.\n${e.printStackTrace()}")
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Without a listener, every result is ignored.
    if (viewModel.listener == null) return
    // A result that is not OK, or has no data, cancels the listener whatever the request code.
    if (resultCode == RESULT_OK && data != null) {
      when (requestCode) {
        38579 -> {
          viewModel.listener!!.onResult(data.data!!.toString())
          viewModel.listener = null
        }

        else -> super.onActivityResult(requestCode, resultCode, data)
      }
    } else {
      viewModel.listener!!.onCancel()
      viewModel.listener = null
    }
  }

  private fun onShareInfoDialogResult(showDialogAgain: Boolean) {
    // True means the user chose not to see the dialog again; in either case the file is shared
    // afterwards.
    if (showDialogAgain) {
      viewModel.appPreferences.setShareInfoDialogNotShowAgain()
      AppLogger.debug("setShareInfoDialogNotShowAgain")
    }

    saveAndShare(fileName = viewModel.filename, data = viewModel.fileData)
  }
}
