package app.navigation

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

object FileNameResolver {
    /** The display name the content provider gives the file, or null when it has none. */
    fun getFileName(context: Context, uri: Uri): String? =
        context.contentResolver.query(uri, null, null, null, null)?.use {
            val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (it.moveToFirst() && nameIndex != -1) it.getString(nameIndex) else null
        }
}
