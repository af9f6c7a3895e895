/*
 * Feeds DownloadMapRecord rows into a list view, with one TextView per row holding the area name
 * and level.
 */
package vegetation.research.app.core.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.logic.entity.DownloadMapRecord;

import java.util.ArrayList;

/**
 * Lists downloaded areas by name and deepest zoom level, over the list the caller keeps.
 */
public class DownloadRecordAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<DownloadMapRecord> records;

    public DownloadRecordAdapter(LayoutInflater inflater, ArrayList<DownloadMapRecord> records) {
        this.inflater = inflater;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever an earlier record is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused unchanged; the item layout's root must be a TextView or the
        // cast fails.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.item_download_record, parent, false));
        DownloadMapRecord record = records.get(position);
        // For area 东城区 at level 16 the row reads 东城区, then two spaces, then 16级.
        view.setText(record.areaName + "  " + record.maxLevel + "级");
        return view;
    }
}
