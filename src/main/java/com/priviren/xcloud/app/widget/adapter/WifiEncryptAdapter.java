/*
 * Shows WiFi encryption choices as a single-choice list. Names, types and states are parallel by
 * index, and the states array, shared with the caller, records which row is checked. Tapping an
 * unchecked row clears all states, sets its own and refreshes, so after a tap exactly one state is
 * true.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.R;

import java.util.List;

public class WifiEncryptAdapter extends RecyclerView.Adapter<WifiEncryptAdapter.ViewHolder>{

    private List<String> names;
    private List<String> types;
    /**
     * The caller's array, written in place; getItemCount uses names.size(), so types and states
     * must be at least that long.
     */
    private boolean[] states;

    public WifiEncryptAdapter(List<String> names, List<String> types, boolean[] states) {
        this.names = names;
        this.types = types;
        this.states = states;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wifi_encrypt_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.name.setText(names.get(i));
        viewHolder.type.setText(types.get(i));
        viewHolder.select.setChecked(states[i]);
        // The listener captures i from this bind, so it writes the state of the position the row
        // had when bound.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already checked does nothing, so a choice cannot be
                // cleared by tapping it again.
                if(!states[i]){
                    init();
                    states[i] = true;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout layout;
        public TextView name;
        public TextView type;
        public CheckBox select;


        public ViewHolder(View view) {
            super(view);
            layout = (LinearLayout)view.findViewById(R.id.wifi_encrypt_item_layout);
            name = (TextView) view.findViewById(R.id.wifi_encrypt_item_name);
            type = (TextView) view.findViewById(R.id.wifi_encrypt_item_type);
            select = (CheckBox) view.findViewById(R.id.wifi_encrypt_item_select);
        }
    }

    /**
     * Sets every state to false; called before the tapped row is set to true.
     */
    private void init(){
        for(int i=0;i<states.length;i++){
            states[i] = false;
        }
    }
}
