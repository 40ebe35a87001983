/*
 * Serves the media store in tests. Each query first writes a 40×30 solid blue PNG for each of the
 * three PICTURES into the app's external files folder named after its bucket. It then returns one
 * row per picture that points at that file. Extending FakeContactsProvider gives it the same
 * writes that do nothing.
 */
package com.qr.app;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The phone's pictures, as a device would have them: two in the camera folder, one screenshot. Read
 * only, as the address book is.
 */
public class FakeMediaProvider extends FakeContactsProvider {

	static final String[][] PICTURES = { { "1", "Camera", "a.png" }, { "2", "Camera", "b.png" },
			{ "3", "Screenshots", "c.png" } };

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (String[] p : PICTURES) {
			// The files are written again on every query, so a caller finds them on disk once it
			// has asked.
			File file = new File(getContext().getExternalFilesDir(p[1]), p[2]);
			try (FileOutputStream out = new FileOutputStream(file)) {
				Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.BLUE);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// _ID gives the picture id and DATA the path of the written file. Any other
				// projected column gets the folder name.
				row[i] = MediaStore.Images.Media._ID.equals(projection[i]) ? p[0]
						: MediaStore.Images.Media.DATA.equals(projection[i]) ? file.getPath() : p[1];
			}
			cursor.addRow(row);
		}
		return cursor;
	}
}
