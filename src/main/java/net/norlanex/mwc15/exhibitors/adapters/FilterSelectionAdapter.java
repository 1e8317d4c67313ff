/*
 * Shows an alphabetised list of filter values and returns the one the user taps to the calling
 * screen. setRows must be called before the list is displayed, because getCount reads the rows
 * list directly. A tap puts the value in the result Intent under the extra named by the activity's
 * current filter, sets RESULT_OK and finishes the activity. A row shows its index letter only when
 * its initial differs from the row above it, which groups the rows by letter.
 */
package net.norlanex.mwc15.exhibitors.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.exhibitors.activities.FilterSelectionActivity;
import net.norlanex.mwc15.exhibitors.beans.ItemForFilterSelection;

public class FilterSelectionAdapter extends BaseAdapter {

    /**
     * Stays null until setRows is called.
     */
    private List<ItemForFilterSelection> rows;
    private FilterSelectionActivity activity;

    public FilterSelectionAdapter(FilterSelectionActivity activity) {
        super();
        this.activity = activity;
    }

    public void setRows(List<ItemForFilterSelection> rows) {
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public ItemForFilterSelection getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_item_filter, parent, false);
        }
        final ItemForFilterSelection item = getItem(position);
        // Each row's text must be non-empty; substring(0, 1) throws on an empty string.
        String currentLetter = item.getText().substring(0, 1);
        String previusLetter = "";
        // The first row compares against an empty string, so it always shows its letter.
        if (position > 0) {
            previusLetter = getItem(position - 1).getText().substring(0, 1);
        }

        LinearLayout rowContainer = (LinearLayout) v.findViewById(R.id.letter_container);
        rowContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String filter = activity.getFilter();
                String selectedValue = item.getText();
                Intent data = new Intent();
                // A filter name other than country, hall or product still returns RESULT_OK, but
                // with no extra at all.
                if (filter.equals("country")) {
                    data.putExtra("country", selectedValue);
                } else if (filter.equals("hall")) {
                    data.putExtra("hall", selectedValue);
                } else if (filter.equals("product")) {
                    data.putExtra("product", selectedValue);
                }
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });

        final TextView itemText = (TextView) v.findViewById(R.id.item_textview);
        itemText.setText(item.getText());

        final TextView letterIndex = (TextView) v.findViewById(R.id.index_letter_textview);

        letterIndex.setText(currentLetter);
        // Only the first row of each initial letter shows the index letter
        if (currentLetter.equals(previusLetter)) {
            // Example: for rows "Spain" then "Sweden", both give "S", so Sweden's letter is
            // hidden. The comparison is case-sensitive, so "apple" after "Apple" shows its letter
            // again.
            letterIndex.setVisibility(View.INVISIBLE);
        } else {
            letterIndex.setVisibility(View.VISIBLE);
        }

        return v;
    }
}
