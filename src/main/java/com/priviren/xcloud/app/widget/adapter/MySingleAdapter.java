/*
 * Shows SingleInfo entries in a RecyclerView with a count header at adapter position 0 and one row
 * per entry after it, so every list index is the adapter position minus one. In normal mode, row
 * and menu taps go to onItemClickListener and onMenuClickListener. In edit mode, each row shows a
 * checkbox that reports to onSelectListener, and the menu icon becomes a drag handle that calls
 * onDragStartListener. Moves and dismissals coming through ItemTouchHelperAdapter change the
 * caller's list directly.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.tools.BitmapTools;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.recycleciewhelper.ItemTouchHelperAdapter;
import com.priviren.xcloud.app.widget.view.recycleciewhelper.ItemTouchHelperViewHolder;
import com.priviren.xcloud.model.xcloud.SingleInfo;

import java.util.List;

public class MySingleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * View types, where only position 0 is the header.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;

    private Context context;
    /**
     * Must not be null, because getItemCount and every bind read it.
     */
    private List<SingleInfo> list;

    public MySingleAdapter(Context context, List<SingleInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Read on each bind, so a change shows only on rows bound afterwards.
     */
    private boolean isEditMode;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(context).inflate(R.layout.header_my_single, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_single, parent, false);
            holder = new ItemViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, final int position) {
        // Adapter position 0 is the header, and row data comes from list.get(position - 1).
        if (position == 0) {
            HeaderViewHolder holder = (HeaderViewHolder) viewholder;
            int num;
            // Normal mode counts one entry fewer than the list holds, so with 5 entries the header
            // shows 4 normally and 5 in edit mode.
            if (isEditMode) {
                num = list.size();
            } else {
                num = list.size() - 1;
            }
            holder.text.setText(String.format(context.getString(R.string.my_single_created), num));
        } else {

            final ItemViewHolder holder = (ItemViewHolder) viewholder;

            SingleInfo info = list.get(position - 1);
            BitmapTools.display(context, info.getCoberImg(), holder.img, R.drawable.video_loading_faild_s);
            holder.name.setText(info.getName());
            holder.num.setText(String.format(context.getString(R.string.my_single_num), info.getVideoNum()));

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cutline.getLayoutParams();

            if (isEditMode) {
                holder.select.setVisibility(View.VISIBLE);
                holder.menu.setVisibility(View.VISIBLE);
                // Clearing the click listeners stops taps in edit mode from opening menus or
                // items.
                holder.menu.setOnClickListener(null);
                holder.layout.setOnClickListener(null);
                holder.select.setChecked(info.isSelect());
                holder.menu.setImageResource(R.mipmap.single_item_sort);
                // Edit mode drops the separator's 85dp left margin and keeps only the 10dp right
                // margin.
                params.setMargins(0,0,(int) ScreenUtils.dp2px(context,10),0);

                holder.menu.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A drag starts on finger down on the handle. Returning false leaves the
                        // touch for other handlers.
                        if (onDragStartListener != null && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                            onDragStartListener.onDragStarted(holder);
                        }
                        return false;
                    }
                });

                holder.select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSelectListener != null) {
                            boolean flag = holder.select.isChecked();
                            // The current adapter position is read here, so it stays correct after moves.
                            onSelectListener.onSelect(holder.getAdapterPosition() - 1, flag);
                        }
                    }
                });

            } else {
                // The first row never shows a menu in normal mode.
                if (position == 1)
                    holder.menu.setVisibility(View.GONE);
                else
                    holder.menu.setVisibility(View.VISIBLE);
                holder.select.setVisibility(View.GONE);
                // Removes the drag handle from a holder last bound in edit mode.
                holder.menu.setOnTouchListener(null);
                holder.menu.setImageResource(R.mipmap.single_item_menu);
                // Normal mode indents the separator 85dp from the left.
                params.setMargins((int)ScreenUtils.dp2px(context,85),0,(int) ScreenUtils.dp2px(context,10),0);

                holder.menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onMenuClickListener!=null){
                            // These callbacks use the position captured at this bind, minus one
                            // for the header.
                            onMenuClickListener.onclick(position-1);
                        }
                    }
                });
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemClickListener!=null){
                            onItemClickListener.onclick(position - 1);
                        }
                    }
                });
            }
            // The margins were changed on the params object, and setting it back applies them.
            holder.cutline.setLayoutParams(params);

        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot is for the header, so an empty list still yields the header alone.
        return list.size() + 1;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Positions here include the header, so one is subtracted to get list indexes.
        SingleInfo prev = list.remove(fromPosition - 1);
        // The item is reinserted at the target index; for example moving 1 to 3 inserts at
        // index 2.
        list.add(toPosition - 1, prev);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // position is an adapter position, so position 3 removes list index 2 and animates row 3
        // away.
        list.remove(position - 1);
        notifyItemRemoved(position);
    }

    /**
     * Does not notify; call notifyDataSetChanged afterwards so that rows rebind in the new mode.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView text;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.mySingleListHeaderText);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        private LinearLayout layout;
        private CheckBox select;
        private ImageView img;
        private TextView name;
        private TextView num;
        private ImageView menu;
        private View cutline;

        /**
         * The row turns grey while it is being dragged and goes back to white when released.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.WHITE);
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.mySingleItemLayout);
            select = (CheckBox) itemView.findViewById(R.id.mySingleItemSelect);
            img = (ImageView) itemView.findViewById(R.id.mySingleItemImg);
            name = (TextView) itemView.findViewById(R.id.mySingleItemName);
            num = (TextView) itemView.findViewById(R.id.mySingleItemNum);
            menu = (ImageView) itemView.findViewById(R.id.mySingleItemMenu);
            cutline = itemView.findViewById(R.id.cutLine);
        }
    }

    private OnDragStartListener onDragStartListener;

    public void setOnDragStartListener(OnDragStartListener onDragStartListener) {
        this.onDragStartListener = onDragStartListener;
    }

    public interface OnDragStartListener {
        void onDragStarted(RecyclerView.ViewHolder viewHolder);
    }

    private OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        /**
         * p is a list index without the header, and flag is the checkbox state after the tap.
         */
        void onSelect(int p, boolean flag);
    }

    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        /**
         * p is a list index, which is the adapter position minus one.
         */
        void onclick(int p);
    }
    private OnMenuClickListener onMenuClickListener;

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    public interface OnMenuClickListener {
        /**
         * p is a list index, which is the adapter position minus one.
         */
        void onclick(int p);
    }

}
