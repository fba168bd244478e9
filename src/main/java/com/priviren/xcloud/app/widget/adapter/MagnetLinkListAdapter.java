/*
 * Shows magnet search results as rows with a decoded title and a formatted size, and turns a tap
 * on a row's add button into one download task. The button carries the row's MagnetLinkModel as
 * its tag. The click handler checks for a logged-in device and a network, then cuts the link down
 * to the text after "code=" and shows a progress dialog. It resolves the final magnet URL through
 * MagnetSearcherUtils inside a ThreadManager task and passes it to DownloadProcessManager. List
 * changes are posted with runOnUiThread on the context cast to Activity, so the adapter must be
 * built with an Activity.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.H5Data;
import com.priviren.xcloud.app.interfaces.CallBack;
import com.priviren.xcloud.app.interfaces.IAdapterInterface;
import com.priviren.xcloud.app.manager.DownloadProcessManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.model.magnetlink.MagnetLinkModel;
import com.priviren.xcloud.app.tools.MagnetSearcherUtils;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.tools.SystemUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class MagnetLinkListAdapter extends BaseAdapter implements IAdapterInterface {

    /**
     * Backing rows; the two-argument constructor replaces this with the caller's own list object,
     * so later add and clear calls change that list too.
     */
    private List<MagnetLinkModel> magnetLinkModels = new ArrayList<MagnetLinkModel>();

    private Context context;

    private LayoutInflater inflater;

    private Global global = Global.getInstance();

    /**
     * Holder of the row bound most recently; it is shared across getView calls and only meaningful
     * during one of them.
     */
    private ViewHolder viewHolder;

    private MagnetSearcherUtils magnetSearcherUtils = new MagnetSearcherUtils();

    /**
     * Link being resolved; the click handler writes it, the task overwrites it with the resolved
     * URL, and only then does downOperation read it.
     */
    private String url;

    /**
     * Progress dialog of the latest click; a second click replaces this reference.
     */
    private XProgressDialog dialog;

    public MagnetLinkListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public MagnetLinkListAdapter(Context context, List<MagnetLinkModel> magnetLinkModels) {
        this.context = context;
        this.magnetLinkModels = magnetLinkModels;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return magnetLinkModels == null ? 0 : magnetLinkModels.size();
    }

    @Override
    public Object getItem(int position) {
        return magnetLinkModels == null ? null : magnetLinkModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        viewHolder = null;
        if (convertView == null) {
            // The click listener is attached only when a row is inflated; recycled rows keep it,
            // and the tag set below points it at the current model.
            convertView = inflater.inflate(R.layout.activity_magnet_link_layout, parent, false);
            viewHolder = getHolder(convertView);
            viewHolder.addMagnetLinkBtn.setOnClickListener(this.onClickListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MagnetLinkModel model = (MagnetLinkModel) getItem(position);
        if (model != null) {
            // Titles are URL-decoded before display, so for example "a%20b" shows as "a b".
            viewHolder.linkFilmName.setText(URLDecoder.decode(model.getTitle()));

            // The size string must parse as a number, or NumberFormatException is thrown here;
            // SystemUtil.turnUntil formats the parsed value.
            String linkSize = "大小:" + SystemUtil.turnUntil(Double.parseDouble(model.getSize()));


            viewHolder.linkFilmSize.setText(linkSize + "");
            // onClickListener reads this tag, so it must be refreshed on every bind of a recycled
            // row.
            viewHolder.addMagnetLinkBtn.setTag(model);
        }

        return convertView;
    }

    @Override
    public void updateUI() {
        addDataAndUpdateUI(null);
    }

    @Override
    public void addDataAndUpdateUI(final List<? extends Domain> dataListTemp) {
        if (dataListTemp != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    magnetLinkModels.addAll((List<MagnetLinkModel>) dataListTemp);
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
                    magnetLinkModels.clear();
                    magnetLinkModels.addAll((List<MagnetLinkModel>) dataListTemp);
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
                    magnetLinkModels.clear();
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
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                magnetLinkModels.clear();
                notifyDataSetChanged();
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // This is null when the row was bound without a model, and then the click does nothing
            // after the device and network checks.
            MagnetLinkModel magnetLinkModel = (MagnetLinkModel) v.getTag();

            if (global.getCurLoginDevice() == null) {
                XToast.showToast(R.string.download_no_device, 3000);
            } else if (global.getNetworkType() == CommonCode.NetworkType.NONE) {
                XToast.showToast(R.string.download_nonetwork, 3000);
            } else {
                if (magnetLinkModel != null) {
                    url = magnetLinkModel.getBtih();
                    // The link is lowercased first, so "CODE=" also matches and the extracted
                    // value is lowercase.
                    url = url.toLowerCase();
                    // Links without "code=" are ignored, with no dialog and no download.
                    if (url.contains("code=")) {
                        // Takes everything after the first "code=", including later '=' signs,
                        // as the value.
                        int index = url.indexOf("code=");
                        url = url.substring(index + "code=".length());

                        dialog = new XProgressDialog(global.getCurActivity());
                        dialog.setMessage(R.string.global_gaining);
                        dialog.setWindowSize((int) (ScreenUtils.getScreenWidth(global.getCurActivity()) * 0.33f), (int) (ScreenUtils.getScreenHeigth(global.getCurActivity()) * 0.18f));
                        // The dialog is not cancelable, so the user waits until the task dismisses
                        // it.
                        dialog.setCancelable(false);
                        dialog.show();

                        ThreadManager.getInstance().excuteTask(new Runnable() {
                            @Override
                            public void run() {
                                // Resolves the extracted value into the URL that downOperation
                                // sends, and the dialog is closed before the download starts.
                                url = magnetSearcherUtils.getChooseFileMagnetUrl(url);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                downOperation();
                            }
                        });

                    }
                }

            }
        }
    };

    private void downOperation() {
        // Wraps the single resolved URL as one H5Data and starts a DownloadProcessManager on the
        // current activity.
        List<H5Data> taskDataList = new ArrayList<H5Data>();
        H5Data h5Data = new H5Data();
        h5Data.setUrl(url);
        taskDataList.add(h5Data);
        DownloadProcessManager downloadProcessManager = new DownloadProcessManager(global.getCurActivity(), taskDataList);
        downloadProcessManager.download();
    }


    public ViewHolder getHolder(View convertView) {
        // Returns the holder already tagged on the view, or else builds a new one without tagging
        // it, since getView does the tagging.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            return holder;
        } else {
            return holder;
        }
    }

    public class ViewHolder {
        TextView linkFilmName;
        TextView linkFilmSize;

        ImageButton addMagnetLinkBtn;

        public ViewHolder(View convertView) {
            linkFilmName = (TextView) convertView.findViewById(R.id.linkFilmName);
            linkFilmSize = (TextView) convertView.findViewById(R.id.linkFilmSize);
            addMagnetLinkBtn = (ImageButton) convertView.findViewById(R.id.addMagnetLinkBtn);
        }
    }

}
