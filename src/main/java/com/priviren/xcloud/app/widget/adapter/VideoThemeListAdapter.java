/*
 * Lists video themes in a ListView, each row showing the theme name plus the title and picture of
 * the theme's first content item. Tapping a row takes that content from the ViewHolder stored as
 * the row's tag, rewrites its link to a result or article page and opens VideoFindViewActivity
 * with a title and the URL. The adapter is also the list's scroll listener: it pauses Glide loads
 * during drag and fling, resumes them at rest, and passes a scroll offset to the fragment for its
 * toolbar alpha. Data methods apply their changes on the Activity's UI thread.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.IAdapterInterface;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.tools.BitmapTools;
import com.priviren.xcloud.app.widget.activity.VideoFindViewActivity;
import com.priviren.xcloud.app.widget.fragment.Router_Fragment;
import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.xcloud.RouterPagerVideoThreme;
import com.priviren.xcloud.model.xcloud.RouterPagerVideoThremeContent;

import java.util.List;

public class VideoThemeListAdapter extends BaseAdapter implements IAdapterInterface, View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Intent extra keys under which onClick stores the page title and the URL.
     */
    public static final String THEME_TITLE_KEY = "title";
    public static final String THEME_URL_KEY = "url";

    private Activity context;
    private Router_Fragment mFragment;
    private List<RouterPagerVideoThreme> videoThremes;
    private LayoutInflater inflater;

    /**
     * Registers itself as the list's scroll listener, replacing any listener set before; the theme
     * list passed in is kept and changed in place.
     */
    public VideoThemeListAdapter(Activity ac, Router_Fragment fragment, List<RouterPagerVideoThreme> videoThremes, ListView curView) {
        this.context = ac;
        this.mFragment = fragment;
        this.videoThremes = videoThremes;
        this.inflater = LayoutInflater.from(context);
        curView.setOnScrollListener(this);
    }

    @Override
    public int getCount() {
        return videoThremes==null?0:videoThremes.size();
    }

    @Override
    public Object getItem(int position) {
        return videoThremes==null?null:videoThremes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_video_theme_onepager, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.img_film_bg = (ImageView) convertView.findViewById(R.id.img_film_bg);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first content item is used, so each theme needs at least one.
        RouterPagerVideoThreme theme = videoThremes.get(position);
        if(theme!=null){
            // One listener serves every row; onClick finds the row's data through the ViewHolder
            // kept as the view's tag.
            convertView.setOnClickListener(this);
            List<RouterPagerVideoThremeContent> contents = theme.getVideoThremeContents();
            RouterPagerVideoThremeContent content = contents.get(0);
            holder.subTitle = content.getTitle();
            holder.tvTitle.setText(theme.getThemeName());
            holder.tvContent.setText(content.getTitle());
            BitmapTools.displayWithUserAgent(context, content.getPicUrl(), holder.img_film_bg);
            holder.img_film_bg.setBackgroundResource(R.drawable.top_corner_drawable);
            // Kept on the holder so onClick reads the content of the row this recycled view shows
            // now.
            holder.mContent = content;
        }
        return convertView;
    }

    @Override
    public void updateUI() {
        // Activity.runOnUiThread runs the refresh at once when already on the UI thread, and posts
        // it otherwise.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
        // Null input posts nothing at all.
        if(dataListTemp != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoThremes.addAll((List<RouterPagerVideoThreme>) dataListTemp);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void setDataAndUpdateUI(List<? extends Domain> dataListTemp) {
        setDataAndUpdateUI(dataListTemp, null);
    }

    @Override
    public void setDataAndUpdateUI(final List<? extends Domain> dataListTemp, final CallBack callback) {
        // Both branches clear the list and run the callback before notifying, so the callback sees
        // the new data before the ListView redraws; null input just empties the list.
        if(dataListTemp != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoThremes.clear();
                    videoThremes.addAll((List<RouterPagerVideoThreme>) dataListTemp);
                    if(callback != null) {
                        callback.call();
                    }
                    notifyDataSetChanged();
                }
            });
        }else {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoThremes.clear();
                    if(callback != null) {
                        callback.call();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void clearDataAndUpdateUI() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoThremes.clear();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Glide requests pause while the finger drags or the list flings and resume once it rests,
        // so images for rows scrolled past are not fetched mid-scroll.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:// 当屏幕停止滚動時
                Glide.with(context).resumeRequests();
                break;
            case SCROLL_STATE_FLING:
                Glide.with(context).pauseRequests();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                Glide.with(context).pauseRequests();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Offset = row height × first visible position − top of the first child. Example: rows
        // 200px tall, position 3, child top −50 gives 200×3 − (−50) = 650. It treats every row as
        // having the first child's height.
        View firstItem = view.getChildAt(0);
        if (firstItem != null) {
            int position = view.getFirstVisiblePosition();
            int top = firstItem.getTop();
            mFragment.setToolbarAlpha(firstItem.getHeight() * position - top);
        }
    }

    @Override
    public void onClick(View v) {
        // The statistics event is recorded before the tag is checked, so it counts even taps that
        // open nothing.
        UMengManager.setUMengSatisticsOtherEvent(context, 80, 98);
        ViewHolder viewHolder = (ViewHolder)v.getTag();
        if(viewHolder != null && viewHolder.mContent != null) {
            String linkUrl = viewHolder.mContent.getLinkUrl();
            Intent intent = new Intent(context, VideoFindViewActivity.class);

            String tmpStr = linkUrl.replaceAll("\\?[\\s\\S]+", "?");
            int startIndex = tmpStr.lastIndexOf("/");
            String oldStr = tmpStr.substring(startIndex, tmpStr.length());
            if(viewHolder.mContent.getContentType() == RouterPagerVideoThremeContent.VideoThremeContentType.VIDEO) {
                intent.putExtra(THEME_TITLE_KEY, context.getString(R.string.video_find_result));
                linkUrl = linkUrl.replace(oldStr, "/[*version*]/result.html?");
            }else {
                // Other content types use the row's subtitle as the title and an article page
                // instead.
                intent.putExtra(THEME_TITLE_KEY, viewHolder.subTitle);
                linkUrl = linkUrl.replace(oldStr, "/[*version*]/article.html?");
            }
            // Example result: "...result.html?id=7&userid=[*userid*]&device=[*device*]"; the
            // bracketed tokens are handed to Global.initUrl as they are.
            linkUrl += "&userid=[*userid*]&device=[*device*]";
            intent.putExtra(THEME_URL_KEY, Global.getInstance().initUrl(linkUrl));
            context.startActivity(intent);
        }
    }

    /**
     * Per-row views plus the content and subtitle that onClick needs after recycling.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        ImageView img_film_bg;
        String subTitle;
        RouterPagerVideoThremeContent mContent;
    }
}
