/*
 * Keeps download records in a private SQLite file, opening a fresh connection for every operation
 * and closing it when done. The constructor creates the table, so one instance must be built
 * before any read or delete. getRecords turns rows into records, and deleteDownload removes the
 * tile files before the row.
 */
package vegetation.research.app.core.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.cugxy.vegetationresearch2.logic.entity.DownloadMapRecord;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The downloaded areas of each map layer, one row a download: its outline as WKT and the tile
 * files it wrote, one path a line.
 */
public class DownloadMapDao {

    private final Context context;

    public DownloadMapDao(Context context) {
        this.context = context;
        try (SQLiteDatabase db = open()) {
            db.execSQL("CREATE TABLE IF NOT EXISTS download_map (uuid TEXT PRIMARY KEY, layer_id TEXT, "
                    + "area_name TEXT, max_level INTEGER, polygon TEXT, tiles TEXT)");
        }
    }

    private SQLiteDatabase open() {
        return context.openOrCreateDatabase("download_map.db", Context.MODE_PRIVATE, null);
    }

    public ArrayList<DownloadMapRecord> getRecords(String layerId) {
        ArrayList<DownloadMapRecord> records = new ArrayList<>();
        // Only rows of the given layer are read; an unknown layer yields an empty list.
        try (SQLiteDatabase db = open(); Cursor cursor = db.rawQuery("SELECT uuid, area_name, max_level, polygon, tiles FROM download_map "
                + "WHERE layer_id = ?", new String[]{layerId})) {
            while (cursor.moveToNext()) {
                DownloadMapRecord record = new DownloadMapRecord();
                record.uuid = cursor.getString(0);
                record.areaName = cursor.getString(1);
                record.maxLevel = cursor.getInt(2);
                // A closed ring repeats its first corner, so only the outline's distinct corners are handed on.
                Geometry outline = new WKTReader().read(cursor.getString(3));
                // The ring 114 30, 116 30, 116 32, 114 32, 114 30 becomes four points: the set
                // drops the repeat and keeps the order.
                record.polygon = outline.getFactory().createMultiPoint(
                        new LinkedHashSet<>(Arrays.asList(outline.getCoordinates())).toArray(new Coordinate[0]));
                String tiles = cursor.getString(4);
                // An empty column maps to no tiles, since splitting it would give one empty path.
                record.downloadMapList = tiles.isEmpty() ? new ArrayList<>() : Arrays.asList(tiles.split("\n"));
                records.add(record);
            }
        } catch (ParseException e) {
            // One unparseable outline aborts the whole read rather than skipping that row.
            throw new IllegalStateException("stored outline is not WKT", e);
        }
        return records;
    }

    /**
     * Deletes the download's tile files, then its record. A file that stays keeps the record.
     */
    public void deleteDownload(List<String> downloadMapList, String uuid) throws IOException {
        // Files already gone are passed over, so a retry after a partial delete continues where it
        // stopped.
        for (String path : downloadMapList) {
            File tile = new File(path);
            // File.delete fails on a non-empty directory, so such a path stops here and the row is
            // kept.
            if (tile.exists() && !tile.delete()) {
                throw new IOException("cannot delete " + path);
            }
        }
        try (SQLiteDatabase db = open()) {
            db.delete("download_map", "uuid = ?", new String[]{uuid});
        }
    }
}
