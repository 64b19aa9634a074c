/*
 * Stands in for the queue storage of the bundled S4M ("dorvarix") tracker, missing from the
 * recovered code. Plain stand-in: the serialized RequestQueue is kept in a file of the app's
 * private files folder.
 */
package com.dorvarix.util;

import android.content.Context;

import com.dorvarix.model.RequestQueue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class EventStorage {

	private static final String FILE_NAME = "s4m_event_queue";

	/**
	 * A failed write is only logged.
	 */
	public static synchronized void save(Context context, RequestQueue queue) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
			try {
				out.writeObject(queue);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			S4MLogger.error("Event queue not saved: " + e);
		}
	}

	/**
	 * @return the stored queue, or null when none is stored or it cannot be read
	 */
	public static synchronized RequestQueue load(Context context) {
		File file = context.getFileStreamPath(FILE_NAME);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return (RequestQueue) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			S4MLogger.error("Event queue not loaded: " + e);
			return null;
		}
	}
}
