/*
 * Fills a ranking list with MiningUserRankingModel rows. Each row shows a masked account name, a
 * total, a rate, a rank marker and an avatar. Data arrives through the IAdapterInterface methods,
 * which post each list change and the redraw request to the UI thread of the context, so the
 * context must be an Activity. getView reads the current list by position and recycles rows
 * through a ViewHolder stored in each view's tag. Drawables and image loading go through the
 * activity held by Global rather than through the stored context.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.IAdapterInterface;
import com.priviren.xcloud.app.tools.BitmapTools;
import com.priviren.xcloud.app.widget.view.RoundImageView;
import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.mining.MiningUserRankingModel;

import java.util.ArrayList;
import java.util.List;

public class JewelFieldUserInfoAdapter extends BaseAdapter implements IAdapterInterface {

    private Context context;

    private ViewHolder viewHolder;

    /**
     * Supplies the current activity that getView uses for drawables and avatar loading.
     */
    private Global global = Global.getInstance();

    private LayoutInflater inflater;

    /**
     * Starts empty for the one-argument constructor. The two-argument constructor stores the given
     * list itself, so later add and clear calls change that list.
     */
    private List<MiningUserRankingModel> userInfoList = new ArrayList<MiningUserRankingModel>();


    public JewelFieldUserInfoAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public JewelFieldUserInfoAdapter(Context context, List<MiningUserRankingModel> userInfoList){
        this.context = context;
        this.userInfoList = userInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return userInfoList == null ? 0 : userInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return userInfoList == null ? null : userInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        viewHolder = null;
        // A fresh row gets its holder built once and stored as the tag. A recycled row reuses the
        // holder from its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_jewe_field_user_info, parent, false);
            viewHolder = getHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        MiningUserRankingModel info = (MiningUserRankingModel) getItem(position);
        if (info != null) {
            String userName = info.getAccount();
            // Masks an account of six or more characters to its first two characters, three
            // asterisks and its last two, e.g. "abcdefgh" becomes "ab***gh". A shorter account
            // shows only "***".
            userName = userName.length() >=6 ? userName.substring(0,2)+"***"+userName.substring(userName.length()-2,userName.length()):"***";
            viewHolder.jewelFieldUserName.setText(userName);

            // An empty or null total is shown as "0".
            if (!TextUtils.isEmpty(info.getTotal_sy())) {
                viewHolder.jewelFieldUserGetHowMuch.setText(info.getTotal_sy());
            }else {
                viewHolder.jewelFieldUserGetHowMuch.setText("0");
            }

            viewHolder.jewelFieldUserMultiplyingPowerNumbs.setText(info.getRate());

            // The first two rows show a marker image with no number. From the third row on, the
            // marker is cleared and the number text is position plus two, so position 2 shows 4.
            // Each branch sets both views because a recycled row may still carry the other state.
            if (position == 0){
                viewHolder.jewelFieldUserTopIcon.setBackgroundDrawable(global.getCurActivity().getResources().getDrawable(R.mipmap.jewel_field_user_top2));
                viewHolder.userTopNumbTvx.setText("");
            }else if (position == 1){
                viewHolder.jewelFieldUserTopIcon.setBackgroundDrawable(global.getCurActivity().getResources().getDrawable(R.mipmap.jewel_field_user_top3));
                viewHolder.userTopNumbTvx.setText("");
            }else {
                viewHolder.jewelFieldUserTopIcon.setBackgroundDrawable(null);
                viewHolder.userTopNumbTvx.setText(""+(position+2));
            }
            // With an avatar URL, BitmapTools loads it into the round view, with the default head
            // icon as its fallback. With no URL, the default icon is set as the background.
            if (!TextUtils.isEmpty(info.getAvatar())) {
                BitmapTools.getInstance().display(global.getCurActivity(), info.getAvatar(), viewHolder.jewelFieldUserHeadIcon, R.mipmap.jewel_field_defult_head_icon);
            }else{
                viewHolder.jewelFieldUserHeadIcon.setBackgroundDrawable(global.getCurActivity().getResources().getDrawable(R.mipmap.jewel_field_defult_head_icon));
            }

        }
        return view;
    }

    public ViewHolder getHolder(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void updateUI() {
        // Passes null, which addDataAndUpdateUI ignores, so this call neither changes data nor
        // requests a redraw.
        addDataAndUpdateUI(null);
    }

    @Override
    public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
        // Appends to the list rather than replacing it, and ignores null input. The unchecked cast
        // expects every element to be a MiningUserRankingModel.
        if (dataListTemp != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userInfoList.addAll((List<MiningUserRankingModel>) dataListTemp);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
        setDataAndUpdateUI(dataListTemp, null);
    }

    @Override
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp, final CallBack callback) {
        if (dataListTemp != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userInfoList.clear();
                    userInfoList.addAll((List<MiningUserRankingModel>) dataListTemp);
                    if (callback != null) {
                        callback.call();
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userInfoList.clear();
                    if (callback != null) {
                        callback.call();
                    }
                    notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void clearDataAndUpdateUI() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userInfoList.clear();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Caches the six row views, which are found once per inflated row.
     */
    public class ViewHolder {

        TextView jewelFieldUserName;

        TextView jewelFieldUserMultiplyingPowerNumbs;

        TextView jewelFieldUserGetHowMuch;

        RoundImageView jewelFieldUserHeadIcon;

        ImageView jewelFieldUserTopIcon;

        TextView userTopNumbTvx;

        public ViewHolder(View view) {

            jewelFieldUserName = (TextView) view.findViewById(R.id.jewelFieldUserName);

            jewelFieldUserMultiplyingPowerNumbs = (TextView) view.findViewById(R.id.jewelFieldUserMultiplyingPowerNumbs);

            jewelFieldUserGetHowMuch = (TextView) view.findViewById(R.id.jewelFieldUserGetHowMuch);

            jewelFieldUserHeadIcon = (RoundImageView) view.findViewById(R.id.jewelFieldUserHeadIcon);

            jewelFieldUserTopIcon = (ImageView) view.findViewById(R.id.jewelFieldUserTopIcon);

            userTopNumbTvx = (TextView) view.findViewById(R.id.userTopNumbTvx);
        }
    }

}
