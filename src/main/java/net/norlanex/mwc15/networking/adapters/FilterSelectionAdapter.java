/*
 * Backs a list of checkable rows, one per Skill, each showing the skill's description and a
 * checkbox that mirrors its status flag. getView reuses recycled rows through a Holder kept in the
 * view tag, rebinds text and check state, and attaches a listener that flips the status on the
 * same Skill object held in the list, so the caller's list carries the user's selections directly.
 */
package net.norlanex.mwc15.networking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.entityobjects.Skill;

public class FilterSelectionAdapter extends BaseAdapter {

    private Context mContext;
    private List<Skill> rows;
    private LayoutInflater mInflater;

    public FilterSelectionAdapter(Context context, List<Skill> items){
        this.mContext = context;
        this.rows = items;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Skill getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the Skill id, not from the position.
        return rows.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        View rowView = convertView;
        final Skill selectedSkill = getItem(position);

        // Only freshly inflated rows get a new Holder; a recycled row must already carry one in
        // its tag.
        if (convertView == null) {
            rowView = mInflater.inflate(R.layout.custom_row_item_filter, parent, false);
            holder = new Holder();
            holder.checkbox = (CheckBox) rowView.findViewById(R.id.skill_checked);
            holder.description = (TextView) rowView.findViewById(R.id.skill_description);
            rowView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.description.setText(selectedSkill.getDescription());
        // The check state is reset from the model on every bind, because a recycled checkbox still
        // shows the previous row's state.
        holder.checkbox.setChecked(selectedSkill.isStatus());

        final Holder finalHolder = holder;
        // The listener is replaced on each bind, so a recycled checkbox toggles only the skill it
        // now shows. It writes the model without notifying the adapter, since a CheckBox flips its
        // own displayed state when clicked.
        finalHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSkill.setStatus(!selectedSkill.isStatus());
            }
        });

        return rowView;
    }


    public static class Holder {
        CheckBox checkbox;
        TextView description;
    }
}
