/*
 * Feeds a list widget with saved User entries, one row per user showing the user name and a delete
 * icon. The adapter reads from the list it is given, and setDataAndUpdateUI replaces that list's
 * contents and asks the widget to redraw. Taps on a row's delete icon are not handled here. They
 * are forwarded by row position to the DeleteListener set through setDeleteListener, which must be
 * set before any tap.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.datebases.UserHelper;
import com.priviren.xcloud.model.xcloud.User;

import java.util.ArrayList;
import java.util.List;

public class HistoryLoginAdapter extends BaseAdapter {
    private Context context;

    private User userInfo;

    private ViewHolder viewHolder;

    private LayoutInflater inflater;

    /**
     * Holds the constructor's list itself, not a copy, so the clear and add calls in
     * setDataAndUpdateUI change the caller's list too.
     */
    List<User> userList = new ArrayList<>();

    private UserHelper userHelper;

    private DeleteListener deleteListener;

    public HistoryLoginAdapter(Context context, List<User> mListUser2) {
        this.context = context;
        this.userList = mListUser2;
        inflater = LayoutInflater.from(context);
        if (userHelper == null) {
            userHelper = new UserHelper(context);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows.
        return userList == null ? 0 : userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList == null ? null : userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        viewHolder = null;
        // A row is inflated only when the widget offers no recycled view. getHolder then finds the
        // name and icon views in the row.
        if (view == null) {
            view = inflater.inflate(R.layout.item_auto_complete_content_layout, parent, false);
            view.setTag(viewHolder);
        }
        ViewHolder holder = getHolder(view);
        userInfo = (User) getItem(position);
        if (userInfo != null) {
            if (position >= 0) {
                holder.userName.setText(userInfo.getUserName());
                holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured when the row is bound. setOnClickListener replaces
                        // the old listener on each bind, so a recycled row reports its current
                        // position.
                        deleteListener.deleteUser(position);
                    }
                });
            }
        }
        return view;
    }

    public void setDataAndUpdateUI(List<User> datalist) {
        // A null datalist leaves the list empty rather than unchanged.
        userList.clear();
        if (datalist != null) {
            userList.addAll(datalist);
        }
        notifyDataSetChanged();
    }

    public ViewHolder getHolder(View view) {
        // Reuses a holder stored as the view's tag. If there is none, it builds one by finding the
        // views.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
        }
        return holder;
    }

    public class ViewHolder {
        TextView userName;

        ImageView imgDelete;

        public ViewHolder(View view) {
            userName = (TextView) view.findViewById(R.id.textName);
            imgDelete = (ImageView) view.findViewById(R.id.img_delete);
        }
    }

    /**
     * Implemented by the owner to act on the user at the given row position. The adapter itself
     * does not remove anything from its list.
     */
    public interface DeleteListener {
        void deleteUser(int position);
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
