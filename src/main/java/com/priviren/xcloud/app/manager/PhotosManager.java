/*
 * Builds date-grouped photo lists for display from three sources: scanned camera files,
 * PhotoBackManager's release files, and the picture list that UBusAPI returns for the logged-in
 * device. Each source is turned into PhotoInfo objects carrying a Date and sorted newest first by
 * sortPhotoInfo. groupByTime then splits them into PhotoGroupInfo entries that share one label
 * from getDateString. The label is a weekday name for recent dates and a formatted month-day or
 * year-month-day otherwise.
 */
package com.priviren.xcloud.app.manager;

import android.content.Context;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.PhotoGroupInfo;
import com.priviren.xcloud.app.domain.PhotoInfo;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.routerubus.NetPhotoInfo;
import com.priviren.xcloud.model.routerubus.PhotoBackupedPicResponse;
import com.priviren.xcloud.tools.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PhotosManager {

    public static final int LOCAL_PHOTO = 0;

    public static final int NET_PHOTO = 1;

    public static final int RELEASE_PLACE = 2;

    private Context context;

    private Global global;

    /**
     * Weekday labels from R.array.day_of_week, indexed by Calendar.DAY_OF_WEEK minus one, so
     * Sunday is at index 0.
     */
    public String[] dayOfWeek;

    public PhotosManager(Context iContext) {
        context = iContext;
        global = Global.getInstance();
        dayOfWeek = iContext.getResources().getStringArray(R.array.day_of_week);
    }

    /**
     * Camera files from ScanAblumManager become PhotoInfo entries, which are then sorted newest
     * first and grouped by label.
     */
    public List<PhotoGroupInfo> getLocalPhotos() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        List<File> list = ScanAblumManager.getInstance().getCameraFiles();
        List<PhotoInfo> photoInfos = getLocalPhotoInfo(list);

        sortPhotoInfo(photoInfos);
        return groupByTime(photoInfos);
    }

    /**
     * Follows the same path as getLocalPhotos, but the files come from PhotoBackManager's release
     * data.
     */
    public List<PhotoGroupInfo> getReleasePlacePhotos() {
        List<File> list = PhotoBackManager.getInstance().getReleaseData();
        List<PhotoInfo> photoInfos = getLocalPhotoInfo(list);

        sortPhotoInfo(photoInfos);
        return groupByTime(photoInfos);
    }

    /**
     * Returns null when no device is logged in or when the backup listing has no picture list, so
     * callers must tell null apart from an empty group list.
     */
    public List<PhotoGroupInfo> getNetPhotos() {
        if (global.getCurLoginDevice() == null) {
            return null;
        }

        // Full images are served from /pic/<dir>/ and thumbnails from /.backup_data/pic/<dir>/ on
        // port 8080 of the device's IP, with the picture name appended to each.
        String  backPath = "http://"+ global.getCurLoginDevice().getIp()+":8080/pic/"+ SystemUtil.getPhotoBackDirName(context) +"/";
        String  thumbPath = "http://"+ global.getCurLoginDevice().getIp()+":8080/.backup_data/pic/"+ SystemUtil.getPhotoBackDirName(context) +"/";
        PhotoBackupedPicResponse response = UBusAPI.getBackupPics(context);
        List<NetPhotoInfo> netPhotoInfos = response.getPiclist();
        if (netPhotoInfos == null) {
            return null;
        }

        List<PhotoInfo> photoInfos = new ArrayList<>();
        PhotoInfo photoInfo;
        int size = netPhotoInfos.size();
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        // The try wraps each photo, so a bad date skips only that photo and the loop goes on.
        for (int i = 0; i < size; i++) {
            try {
                photoInfo = new PhotoInfo();
                photoInfo.setName(netPhotoInfos.get(i).getPicName());
                photoInfo.setPhotoPath(backPath + netPhotoInfos.get(i).getPicName());
                photoInfo.setThumbPath(thumbPath + netPhotoInfos.get(i).getPicName());
                // Dates use the EXIF-style yyyy:MM:dd HH:mm:ss pattern. An empty date falls back
                // to the current time, so such photos sort as newest.
                if (!TextUtils.isEmpty(netPhotoInfos.get(i).getPicDate())) {
                    photoInfo.setTime(format.parse(netPhotoInfos.get(i).getPicDate()));
                } else {
                    photoInfo.setTime(new Date());
                }
                photoInfos.add(photoInfo);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        sortPhotoInfo(photoInfos);
        return groupByTime(photoInfos);
    }

    /**
     * Sorts in place, newest first, by comparing rhs to lhs. Every PhotoInfo needs a non-null
     * time, which all three builders here set.
     */
    public void sortPhotoInfo(List<PhotoInfo> iPhotoInfos) {
        Collections.sort(iPhotoInfos, new Comparator<PhotoInfo>() {
            @Override
            public int compare(PhotoInfo lhs, PhotoInfo rhs) {
                return rhs.getTime().compareTo(lhs.getTime());
            }
        });
    }

    /**
     * Needs input sorted by sortPhotoInfo, because each photo is compared only with the last
     * group's label. E.g. labels Mon, Mon, 05月01 give two groups, but an unsorted Mon, 05月01, Mon
     * would give three.
     */
    public List<PhotoGroupInfo> groupByTime(List<PhotoInfo> iPhotoInfos) {
        List<PhotoGroupInfo> photoGroupInfos = new ArrayList<>();
        // 给照片分组
        int pSize = iPhotoInfos.size();
        for (int i = 0; i < pSize; i++) {
            boolean isExit = false;
            String time = getDateString(iPhotoInfos.get(i).getTime())[0];
            if (photoGroupInfos.size() > 0 && time.equals(photoGroupInfos.get(photoGroupInfos.size() - 1).getTime())) {
                isExit = true;
                photoGroupInfos.get(photoGroupInfos.size() - 1).getPhotos().add(iPhotoInfos.get(i));
            }
            if (!isExit) {
                PhotoGroupInfo photoGroupInfo = new PhotoGroupInfo();
                List<PhotoInfo> photoInfos = new ArrayList<>();
                photoInfos.add(iPhotoInfos.get(i));
                photoGroupInfo.setTime(time);
                photoGroupInfo.setPhotos(photoInfos);
                photoGroupInfos.add(photoGroupInfo);
            }
        }
        return photoGroupInfos;
    }

    public List<PhotoInfo> getLocalPhotoInfo(List<File> iFileList) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        List<PhotoInfo> localPhotos = new ArrayList<>();
        PhotoInfo photoInfo;
        // As with the net list, a failure in one file's EXIF read or parse skips only that file.
        for (File file : iFileList) {
            try {
                photoInfo = new PhotoInfo();
                photoInfo.setName(file.getName());
                photoInfo.setPhotoPath(file.getPath());
                // The time comes from the EXIF DateTime tag, and a missing tag falls back to now.
                // Dashes and the T separator are rewritten so a value shaped yyyy-MM-ddTHH:mm:ss
                // parses as yyyy:MM:dd HH:mm:ss.
                ExifInterface exifInterface = new ExifInterface(file.getPath());
                String time = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                Date date;
                if (!TextUtils.isEmpty(time)) {
                    time = time.replace("T", " ").replace("-", ":");
                    date = format.parse(time);
                } else {
                    date = new Date();
                }
                photoInfo.setTime(date);
                localPhotos.add(photoInfo);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return localPhotos;
    }

    /**
     * Returns two strings: index 0 is the group label and index 1 is the HH:mm time of day.
     */
    public String[] getDateString(Date iDate) {
        SimpleDateFormat  yearFormat = new SimpleDateFormat("yyyy年MM月dd");
        SimpleDateFormat  monthFormat = new SimpleDateFormat("MM月dd");
        SimpleDateFormat  dayFormat = new SimpleDateFormat("HH:mm");
        String[] time = new String[2];
        time[1] = dayFormat.format(iDate);

        // Today's year and day of year are read before the calendar is moved to the photo's date.
        Calendar c = Calendar.getInstance();
        int nowYear = c.get(Calendar.YEAR);
        int nowday = c.get(Calendar.DAY_OF_YEAR);

        c.setTime(iDate);

        int dateYear = c.get(Calendar.YEAR);
        int dateDay = c.get(Calendar.DAY_OF_YEAR);
        // Same year and fewer than 7 days back gives the weekday name, e.g. today day 100 and
        // photo day 96 gives 4 < 7. Same year but older gives MM月dd. Another year gives
        // yyyy年MM月dd, even for a photo from the last day of the previous year.
        if(nowYear == dateYear && (nowday - dateDay) < 7) {
            int n = c.get(Calendar.DAY_OF_WEEK);
            time[0] = dayOfWeek[n-1];
        } else if(nowYear == dateYear) {
            time[0] = monthFormat.format(iDate);
        } else {
            time[0] = yearFormat.format(iDate);
        }

        return time;
    }

}
