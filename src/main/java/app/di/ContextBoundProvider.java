/*
 * Returns the DocumentReaderManager that DocumentReaderModule's provideDocumentReaderService
 * creates for a Context, with checkNotNull turning a null result into an exception.
 */
package app.di;

import android.content.Context;

import app.documentreader.DocumentReaderManager;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("ALL")
public abstract class ContextBoundProvider implements Provider {
    public static DocumentReaderManager provide(Context context) {
        return (DocumentReaderManager) Preconditions.checkNotNull(
                DocumentReaderModule.instance.provideDocumentReaderService(context));
    }
}
