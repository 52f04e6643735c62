package com.talratia.otrf.device;

import android.content.Context;
import android.os.Build;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class VersionHelper {

    public static int getApiLevel(Context context) {
        return Build.VERSION.SDK_INT;
    }

    /**
     * A parser over the XML file fileName, looked up in the app's files folder when it is not an
     * existing path, read in the encoding source names (the XML declaration's when empty). Null
     * when the file does not exist.
     */
    public static XmlPullParser openParser(Context context, String fileName, String source) throws XmlPullParserException {
        File file = new File(fileName);
        if (!file.isFile()) {
            file = new File(context.getFilesDir(), fileName);
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new FileInputStream(file), source.isEmpty() ? null : source);
            return parser;
        } catch (FileNotFoundException e) {
            Logger2.log(e.getMessage());
            return null;
        }
    }
}
