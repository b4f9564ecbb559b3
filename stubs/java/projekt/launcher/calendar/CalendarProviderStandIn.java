package projekt.launcher.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the system calendar provider, another app: it keeps the rows inserted under each
 * table (calendars, events) in memory and answers queries with the asked columns, an event's
 * calendar columns read from its calendar (calendar_id). Register it
 * under CalendarContract.AUTHORITY to try the smartspace's calendar parts.
 */
public class CalendarProviderStandIn extends ContentProvider {
    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private List<ContentValues> table(Uri uri) {
        return tables.computeIfAbsent(uri.getPathSegments().get(0), name -> new ArrayList<>());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri);
        ContentValues row = new ContentValues(values);
        row.put("_id", rows.size() + 1);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : table(uri)) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.containsKey(projection[i]) ? row.get(projection[i]) : ofCalendar(row, projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** A calendar's column read through an event, as the events table joins its calendar. */
    private Object ofCalendar(ContentValues event, String column) {
        for (ContentValues calendar : tables.getOrDefault("calendars", new ArrayList<>())) {
            if (calendar.get("_id").equals(event.getAsInteger("calendar_id"))) return calendar.get(column);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
