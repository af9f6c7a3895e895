package com.xuexiang.xui.o.d.a;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xuexiang.xui.o.d.a.e.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XUI's three-column options picker (XUI is not served here): a dialog with three
 * cascading columns, each listing the entries under the selection of the column before it;
 * confirming reports the three selected positions.
 */
public class b_2 {

    /** An entry that names itself in the picker. */
    public interface PickerItem {
        String getPickerViewText();
    }

    private final a_2 options;
    private final Spinner[] columns = new Spinner[3];
    private final int[] chosen = new int[3];
    private List<?> first;
    private List<? extends List<?>> second;
    private List<? extends List<? extends List<?>>> third;

    public b_2(a_2 options) {
        this.options = options;
        System.arraycopy(options.selection, 0, chosen, 0, 3);
    }

    public <A, B, C> void a(List<A> options1, List<List<B>> options2, List<List<List<C>>> options3) {
        first = options1;
        second = options2;
        third = options3;
    }

    public void j() {
        LinearLayout row = new LinearLayout(options.context);
        for (int i = 0; i < 3; i++) {
            final int column = i;
            columns[i] = new Spinner(options.context, Spinner.MODE_DROPDOWN);
            columns[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (chosen[column] != position) {
                        chosen[column] = position;
                        for (int below = column + 1; below < 3; below++) {
                            chosen[below] = 0;
                        }
                        fill(column + 1);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            row.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(0);
        TextView title = new TextView(options.context);
        title.setText(options.title);
        title.setTextColor(options.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSize);
        AlertDialog dialog = new AlertDialog.Builder(options.context)
                .setCustomTitle(title)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> options.listener.a(row,
                        columns[0].getSelectedItemPosition(), columns[1].getSelectedItemPosition(),
                        columns[2].getSelectedItemPosition()))
                .create();
        dialog.setCancelable(options.cancelable);
        dialog.setCanceledOnTouchOutside(options.cancelableOutside);
        dialog.show();
    }

    /** Lists the entries of this column under the columns before it, and so on to the last. */
    private void fill(int column) {
        if (column > 2) {
            return;
        }
        List<?> entries = column == 0 ? first : column == 1 ? second.get(chosen[0]) : third.get(chosen[0]).get(chosen[1]);
        List<String> texts = new ArrayList<>();
        for (Object entry : entries) {
            texts.add(entry instanceof PickerItem ? ((PickerItem) entry).getPickerViewText() : String.valueOf(entry));
        }
        columns[column].setAdapter(new ArrayAdapter<String>(options.context, android.R.layout.simple_spinner_item, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(options.textColor);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSize);
                return view;
            }
        });
        columns[column].setSelection(chosen[column]);
        fill(column + 1);
    }
}
