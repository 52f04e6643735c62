package app.di

import android.content.Context
import app.documentreader.DocumentReaderManager
import com.ralnevio.documentreader.api.ReaderHolder

object DocumentReaderModule {
    @JvmField
    val instance = this

    fun provideDocumentReaderService(context: Context) = DocumentReaderManager(context, ReaderHolder.getInstance())
}
