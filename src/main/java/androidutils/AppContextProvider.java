package androidutils;

import android.content.Context;

/** The application context, kept by the reader when it is initialized. */
public class AppContextProvider {
    public static Context context;

    public static Context getContext() {
        if (context == null) {
            context = com.ralnevio.documentreader.api.ReaderHolder.getInstance().appContext;
        }
        return context;
    }
}
