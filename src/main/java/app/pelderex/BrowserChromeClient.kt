/*
 * Adjusts WebView browser behaviour for an activity in three ways. It shows fullscreen video views
 * on the window's decor view and restores the previous UI flags and orientation when they close.
 * It grants camera capture to pages only while the app already holds the CAMERA permission. It
 * answers file-chooser requests through a document listener registered on the view model. A
 * document whose URI marks it as a Google Drive document is first copied into the cache directory
 * and returned as a FileProvider URI, with the copy recorded in the view model's temp files.
 */
package app.pelderex

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.document.DocumentViewModel
import listener.DocumentListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import logging.AppLogger

class BrowserChromeClient(
  private val activity: Activity,
  private val context: Context,
  private val viewModel: DocumentViewModel?
) : WebChromeClient() {

  /**
   * A non-null customView means fullscreen is active; the two fields below hold what
   * onShowCustomView saved and onHideCustomView restores.
   */
  private var customView: View? = null
  private var customViewCallback: CustomViewCallback? = null
  private var originalOrientation: Int = -1
  private var originalSystemUiVisibility: Int = View.SYSTEM_UI_FLAG_FULLSCREEN
  override fun onShowCustomView(view: View, callback: CustomViewCallback?) {
    // A second show request while one view is already shown hides the current view and does not
    // show the new one.
    if (customView != null) {
      onHideCustomView()
      return
    }
    this.customView = view
    // The current flags and orientation are saved before the flags are overwritten below, so
    // onHideCustomView can put them back.
    originalSystemUiVisibility = activity.window.decorView.windowSystemUiVisibility
    originalOrientation = activity.requestedOrientation
    this.customViewCallback = callback

    // The cast assumes the decor view is a FrameLayout; any other type would throw
    // ClassCastException here and in onHideCustomView.
    val decorView = activity.window.decorView as FrameLayout
    decorView.addView(
      customView,
      FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      )
    )

    activity.window.decorView.systemUiVisibility =
      (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        or View.SYSTEM_UI_FLAG_FULLSCREEN
        or View.SYSTEM_UI_FLAG_IMMERSIVE)
  }

  override fun onHideCustomView() {
    val decorView = activity.window.decorView as FrameLayout
    decorView.removeView(customView)
    customView = null
    activity.window.decorView.systemUiVisibility = originalSystemUiVisibility
    activity.requestedOrientation = originalOrientation
    // The WebView is told the view is gone only after the window state has been restored.
    customViewCallback?.onCustomViewHidden()
    customViewCallback = null
  }
  override fun onPermissionRequest(request: PermissionRequest?) {
    if (request != null) {
      // Each requested resource is checked, and only video capture is acted on.
      request.resources.forEach {
        if (it == PermissionRequest.RESOURCE_VIDEO_CAPTURE) {
          if (ContextCompat.checkSelfPermission(context, CAMERA) == PackageManager.PERMISSION_GRANTED)
            activity.runOnUiThread { request.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) }
          else
            activity.runOnUiThread {
              // The request is denied outright, and the system is asked for CAMERA with request
              // code 1, so the page has to ask again once the user grants it.
              request.deny()
              activity.requestPermissions(arrayOf(CAMERA), 1)
            }
        }
      }
    }
  }

  override fun getDefaultVideoPoster(): Bitmap? {
    // A newly created ARGB_8888 bitmap is fully transparent, so videos show a blank 10x10 poster
    // in place of the default one.
    return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
  }

  override fun onShowFileChooser(
    webView: WebView,
    filePathCallback: ValueCallback<Array<Uri>>,
    fileChooserParams: FileChooserParams,
  ): Boolean {

    // The listener answers the chooser: onResult passes one URI back, and onCancel passes null,
    // which WebView treats as a cancelled selection.
    viewModel?.setListenerAndSend(
      object : DocumentListener {
        override fun onResult(uri: String) {
          val documentUri = Uri.parse(uri)
          val result = arrayOf(documentUri)
          if (isGoogleDriveDocument(uri)) {
            AppLogger.sink.info("Document was chosen from Google Drive")
            copyUriToCacheAndCallback(documentUri) { newUri -> filePathCallback.onReceiveValue(arrayOf(newUri)) }
          } else filePathCallback.onReceiveValue(result)
        }

        override fun onCancel() {
          filePathCallback.onReceiveValue(null)
        }
      }
    )
    // Returning false when there is no view model reports the request as unhandled, and the
    // callback is then never used.
    return viewModel != null
  }

  fun copyUriToCacheAndCallback(typedUri: Uri, callback: (Uri) -> Unit) {
    try {
      // If the resolver returns no stream, the block is skipped and the callback is not called.
      activity.contentResolver.openInputStream(typedUri)?.use { inputStream ->
        val cacheDir = context.cacheDir
        // A null display name becomes the literal file name "null" through toString.
        val file = File(cacheDir, getFileName(typedUri).toString())
        // Canonical paths resolve names such as "../x" that would leave the cache directory; the
        // thrown IOException is caught below.
        if (!file.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) {
          throw IOException("File name resolves outside the cache directory")
        }
        file.parentFile?.mkdirs()
        val outputStream = FileOutputStream(file)
        val buffer = ByteArray(1024)
        var bytesRead: Int
        // Bytes are copied in 1024-byte chunks until read stops returning a positive count.
        while (inputStream.read(buffer).also { bytesRead = it } > 0) {
          outputStream.write(buffer, 0, bytesRead)
        }
        val newUri =
          FileProvider.getUriForFile(
            activity,
            getFileProviderAuthority(),
            file
          )
        AppLogger.sink.info("File URI" + newUri.toString())
        // The copy is added to the view model's tempFiles so the view model can track it.
        viewModel?.tempFiles?.add(file)
        callback(newUri)
      }
    } catch (e: IOException) {
      e.printStackTrace()
      // On any IOException the original URI is passed back, so the chooser still completes.
      callback(typedUri)
    }
  }

  fun getFileName(uri: Uri): String? {
    val cursor = context.contentResolver.query(uri, null, null, null, null)
    val fileName = cursor?.use {
      it.moveToFirst()
      // getColumnIndex gives -1 when the provider has no display-name column, which makes the name
      // null.
      val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
      if (nameIndex != -1) it.getString(nameIndex) else null
    }
    cursor?.close()
    return fileName
  }

  fun isGoogleDriveDocument(documentUri: String): Boolean {
    // Drive documents are recognised by a substring of their storage authority anywhere in the URI
    // string.
    return documentUri.contains("com.google.android.apps.docs.storage")
  }

  private fun getFileProviderAuthority(): String {
    // The result stays empty if no FileProvider is declared or the package lookup fails; if
    // several match, the last one wins.
    var authority: String = ""
    try {
      val providers =
        activity.packageManager
          .getPackageInfo(activity.packageName, PackageManager.GET_PROVIDERS)
          .providers

      providers?.forEach {
        if (it.name == FileProvider::class.java.name)
          authority = it.authority
      }
    } catch (e: PackageManager.NameNotFoundException) {
      e.printStackTrace()
    }
    return authority
  }
}
