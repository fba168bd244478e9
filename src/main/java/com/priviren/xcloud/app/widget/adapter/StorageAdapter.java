/*
 * Builds one ViewPager page per storage card. Each page shows a ring of free space against total
 * size, the free percentage, a status tip, the card name, both sizes, the filesystem type, and an
 * icon on the card whose mount directory equals xcloudDownStorage. Pages are inflated fresh in
 * instantiateItem and removed in destroyItem.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.RoundProgressBar;
import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.tools.FileUtil;

import java.util.List;

public class StorageAdapter extends PagerAdapter {
    private Context context;
    private List<TFCard> devices;
    private String xcloudDownStorage;

    public StorageAdapter(Context context, List<TFCard> devices, String xcloudDownStorage) {
        this.context = context;
        this.devices = devices;
        this.xcloudDownStorage = xcloudDownStorage;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself as the key, so the key is that same view.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added and returned as its key.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_storage_card_layout, null);
        RoundProgressBar roundProgressBar = (RoundProgressBar) layout.findViewById(R.id.itemStorageProgress);
        ImageView xcloudTipIcon = (ImageView) layout.findViewById(R.id.xcloudTipIcon);
        TextView itemStorageProgressTv = (TextView) layout.findViewById(R.id.itemStorageProgressTv);
        LinearLayout itemStorageErrorLayout = (LinearLayout) layout.findViewById(R.id.itemStorageErrorLayout);
        TextView itemStorageErrorTip = (TextView) layout.findViewById(R.id.itemStorageErrorTip);
        TextView itemStorageNameTv = (TextView) layout.findViewById(R.id.itemStorageNameTv);
        TextView itemStorageSizeTv = (TextView) layout.findViewById(R.id.itemStorageSizeTv);
        TextView itemStorageFreeSizeTv = (TextView) layout.findViewById(R.id.itemStorageFreeSizeTv);
        TextView itemStorageFormTv = (TextView) layout.findViewById(R.id.itemStorageFormTv);

        // The ring has a translucent white track and an opaque white progress arc, with its width
        // converted from 4 dp to pixels.
        roundProgressBar.setRoundColor(0x4DFFFFFF);
        roundProgressBar.setRoundProgressColor(0xFFFFFFFF);
        roundProgressBar.setRoundWidth(ScreenUtils.dp2px(context, 4.0F));
        TFCard tfCard = devices.get(position);
        // The ring's max is the card's size and its progress is the free amount, both cut to int.
        roundProgressBar.setMax((int) tfCard.getSize());
        roundProgressBar.setProgress((int) tfCard.getFree());
        // The free share as a whole percent: free 250 of size 1000 gives 0.25 × 100 = 25, shown as
        // "25".
        itemStorageProgressTv.setText(((int) ((1.0f * tfCard.getFree() / tfCard.getSize()) * 100)) + "");
        // Status is checked in order: other, read-only (alone or with full), then full. Only when
        // none of these match is the error layout hidden, unless the filesystem is FAT32, which
        // gets its own tip.
        if (tfCard.getStorageDeviceStatus().equals(RouterCommonCode.StorageDeviceStatus.OTHER)) {
            itemStorageErrorTip.setText(context.getString(R.string.string_sdcard_other));
        } else if (tfCard.getStorageDeviceStatus().equals(RouterCommonCode.StorageDeviceStatus.REDONLY) || tfCard.getStorageDeviceStatus().equals(RouterCommonCode.StorageDeviceStatus.FULL_AND_REDONLY)) {
            itemStorageErrorTip.setText(context.getString(R.string.download_tfcard_readonly));
        } else if (tfCard.getStorageDeviceStatus().equals(RouterCommonCode.StorageDeviceStatus.FULL)) {
            itemStorageErrorTip.setText(context.getString(R.string.tfcard_full));
        } else {
            if (tfCard.getType().equals(FileCommonCode.FileSystemType.FAT32)) {
                itemStorageErrorTip.setText(R.string.string_sdcard_formattype);
            } else {
                itemStorageErrorLayout.setVisibility(View.GONE);
            }
        }
        itemStorageNameTv.setText(tfCard.getName());
        // Both values are multiplied by 1024 as long before formatting. Each formatted result is a
        // two-element array whose parts are joined. The free-based array fills the free-size view
        // and the size-based array fills the size view.
        String[] mTotal = FileUtil.getDiskUnitFormat(tfCard.getFree() * 1024L);
        String[] mUse = FileUtil.getDiskUnitFormat(tfCard.getSize() * 1024L);
        itemStorageSizeTv.setText(mUse[0] + mUse[1]);
        itemStorageFreeSizeTv.setText(mTotal[0] + mTotal[1]);
        itemStorageFormTv.setText(tfCard.getType().name());
        // The icon shows only when the download storage path is non-empty and matches this card's
        // mount directory, ignoring case.
        if (!TextUtils.isEmpty(xcloudDownStorage) && xcloudDownStorage.equalsIgnoreCase(tfCard.getMountDir())) {
            xcloudTipIcon.setVisibility(View.VISIBLE);
        } else {
            xcloudTipIcon.setVisibility(View.GONE);
        }
        // The page must be added to the container before it is returned as the key.
        container.addView(layout);
        return layout;
    }
}
