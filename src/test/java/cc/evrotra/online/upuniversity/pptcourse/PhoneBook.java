/*
 * Serves the contacts authority for the app under test from a static list of rows, so a screen
 * that reads the phone book sees exactly the contacts a test installed. install replaces the rows
 * and registers the provider, and query then builds a cursor with whatever columns the caller asks
 * for. Insert, update and delete change nothing.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The phone's contacts provider for a test: phone rows of a name, a number and the phone-book label, in label order. */
public class PhoneBook extends ContentProvider {
    /**
     * Static, so the rows set by install are visible to the provider instance that Robolectric
     * creates; install clears them, so rows from an earlier call do not remain.
     */
    private static final List<String[]> rows = new ArrayList<>();

    /** Installs the provider with these rows, each {name, number, label}. */
    public static void install(String[]... contacts) {
        rows.clear();
        for (String[] contact : contacts) {
            rows.add(contact);
        }
        // Registered under ContactsContract.AUTHORITY, so a query on the contacts URIs reaches
        // this provider.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri, selection and sort order are ignored, so every query gives all rows in install
        // order; tests install them already ordered by label.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < rows.size(); i++) {
            Object[] values = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME:
                        values[c] = rows.get(i)[0];
                        break;
                    case ContactsContract.CommonDataKinds.Phone.NUMBER:
                        values[c] = rows.get(i)[1];
                        break;
                    case "phonebook_label":
                        values[c] = rows.get(i)[2];
                        break;
                    case ContactsContract.CommonDataKinds.Phone.CONTACT_ID:
                        // The contact id is the 1-based row position, so every row gets its own
                        // id.
                        values[c] = i + 1;
                        break;
                    default:
                        // Any other requested column is filled with 0, so the cursor always has
                        // the full projection.
                        values[c] = 0;
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded.
        return true;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
