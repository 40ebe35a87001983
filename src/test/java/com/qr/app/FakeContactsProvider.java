/*
 * Stands in for the contacts content provider in tests. It answers every query with the same three
 * rows from CONTACTS, whatever the URI, selection, arguments or sort order. Writes do nothing:
 * insert and getType return null, and delete and update report zero rows.
 */
package com.qr.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/** The phone's address book, as a device would have it: three contacts with numbers. */
public class FakeContactsProvider extends ContentProvider {

	/**
	 * Each row is name, number, contact id. The first number keeps its spaces, so readers of this
	 * table see both spaced and plain number formats.
	 */
	static final String[][] CONTACTS = { { "张三", "139 1000 0001", "1" }, { "李四", "13910000002", "2" },
			{ "王五", "13910000003", "3" } };

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// The projection must not be null, since its length sizes every row. Any column other than
		// name, number or contact id comes back null.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (String[] c : CONTACTS) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = Phone.DISPLAY_NAME.equals(projection[i]) ? c[0] : Phone.NUMBER.equals(projection[i]) ? c[1]
						: Phone.CONTACT_ID.equals(projection[i]) ? c[2] : null;
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
