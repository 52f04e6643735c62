package com.talratia.taz.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

public class AppRecordLoader {

	/**
	 * The records kept in the app's preferences file named key, one per entry; none when the key
	 * is empty.
	 */
	public static ArrayList<AppRecord> load(Context context, String key) {
		ArrayList<AppRecord> records = new ArrayList<AppRecord>();
		if (key == null || key.isEmpty()) {
			return records;
		}
		for (Map.Entry<String, ?> entry : context.getSharedPreferences(key, Context.MODE_PRIVATE).getAll().entrySet()) {
			records.add(new AppRecord(entry.getKey(), String.valueOf(entry.getValue())));
		}
		return records;
	}
}
