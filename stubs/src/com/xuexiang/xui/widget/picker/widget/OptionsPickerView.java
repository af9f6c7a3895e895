package com.xuexiang.xui.widget.picker.widget;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xuexiang.xui.widget.picker.wheelview.interfaces.IPickerViewItem;
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XUI's three-column options picker (XUI is not served here): a dialog with three
 * cascading columns, each listing the entries under the selection of the column before it;
 * confirming reports the three selected positions.
 */
public class OptionsPickerView {

    private final OptionsPickerBuilder options;
    private final Spinner[] columns = new Spinner[3];
    private final int[] chosen = new int[3];
    private List<?> first;
    private List<? extends List<?>> second;
    private List<? extends List<? extends List<?>>> third;

    public OptionsPickerView(OptionsPickerBuilder options) {
        this.options = options;
        System.arraycopy(options.selection, 0, chosen, 0, 3);
    }

    /**
     * XUI accepts null second or third lists and shows fewer columns. This stub always builds
     * three columns and fill reads both lists, so both must be given.
     */
    public <A, B, C> void setPicker(List<A> options1, List<List<B>> options2, List<List<List<C>>> options3) {
        first = options1;
        second = options2;
        third = options3;
    }

    /**
     * XUI shows scrolling wheel columns, while this stub shows three drop-down Spinners in an
     * AlertDialog.
     */
    public void show() {
        LinearLayout row = new LinearLayout(options.context);
        row.setDividerDrawable(new ColorDrawable(options.dividerColor));
        row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        for (int i = 0; i < 3; i++) {
            final int column = i;
            columns[i] = new Spinner(options.context, Spinner.MODE_DROPDOWN);
            columns[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (chosen[column] != position) {
                        chosen[column] = position;
                        for (int below = column + 1; below < 3 && options.restoreItem; below++) {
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
        AlertDialog dialog = new AlertDialog.Builder(options.context)
                .setTitle(options.title)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> options.listener.onOptionsSelect(row,
                        columns[0].getSelectedItemPosition(), columns[1].getSelectedItemPosition(),
                        columns[2].getSelectedItemPosition()))
                .create();
        if (!options.dialog) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    /**
     * Lists the entries of this column under the columns before it, and so on to the last. A kept
     * position past the end of the new list moves to its last entry.
     */
    private void fill(int column) {
        if (column > 2) {
            return;
        }
        List<?> entries = column == 0 ? first : column == 1 ? second.get(chosen[0]) : third.get(chosen[0]).get(chosen[1]);
        List<String> texts = new ArrayList<>();
        for (Object entry : entries) {
            texts.add(entry instanceof IPickerViewItem ? ((IPickerViewItem) entry).getPickerViewText() : String.valueOf(entry));
        }
        chosen[column] = Math.max(0, Math.min(chosen[column], texts.size() - 1));
        columns[column].setAdapter(new ArrayAdapter<String>(options.context, android.R.layout.simple_spinner_item, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(options.textColorCenter);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSize);
                return view;
            }
        });
        columns[column].setSelection(chosen[column]);
        fill(column + 1);
    }
}
