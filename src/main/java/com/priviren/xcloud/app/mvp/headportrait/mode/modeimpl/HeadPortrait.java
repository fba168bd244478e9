/*
 * Implements the avatar model for the logged-in user. It reads and writes the avatar's local path
 * and server URL on the user's database row, asks the server for the avatar URL, downloads the
 * image to a file, decodes it into a Bitmap and writes a derived bitmap as PNG. A typical flow is
 * getHeadInfoFromServer, then downloadHeadImageFromSever to fill in a local path, then
 * saveHeadInfoToSQL, which needs both fields set. Lookups and downloads report failure by
 * returning null or false instead of throwing checked exceptions.
 */
package com.priviren.xcloud.app.mvp.headportrait.mode.modeimpl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.mvp.headportrait.mode.bean.HeadPortraitBean;
import com.priviren.xcloud.app.mvp.headportrait.mode.imode.IHeadPortrait;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.correspondence.HttpClientManager;
import com.priviren.xcloud.datebases.UserHelper;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.tools.FileUtil;
import com.priviren.xcloud.tools.HttpUtils;
import com.priviren.xcloud.tools.StringUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HeadPortrait implements IHeadPortrait {
    private Global global=Global.getInstance();

    @Override
    public HeadPortraitBean getHeadInfoFromSQL() {
        HeadPortraitBean head=null;
        Global global = Global.getInstance();
        // Returns null when the user name is empty, when the database read fails, or when either
        // the stored path or the URL is empty. Only a row that has both yields a bean. The row is
        // looked up by user id even though the check is made on the user name.
        if (!TextUtils.isEmpty(global.getUser().getUserName())) {
            head=new HeadPortraitBean();
            UserHelper userHeadPortraitSqliteHelper = new UserHelper(global.getApplicationContext());
            User userHeadProtrait = null;
            try {
                userHeadProtrait = userHeadPortraitSqliteHelper.getUserInfo(global.getUser().getUserId());
            } catch (DbException e) {
                return null;
            }
            userHeadPortraitSqliteHelper.close();
            String localHeadpath= userHeadProtrait.getLocalHeadPath();
            String serverHeadUrl= userHeadProtrait.getRemoteHeadPath();
            if(!TextUtils.isEmpty(localHeadpath)&&!TextUtils.isEmpty(serverHeadUrl)){
                head.setUseName(userHeadProtrait.getUserName());
                head.setLocalHeadpath(localHeadpath);
                head.setServerHeadUrl(serverHeadUrl);
            }else{
                head=null;
            }
        }
        return head;
    }

    @Override
    public HeadPortraitBean getHeadInfoFromServer() {
        HeadPortraitBean head=null;
        Global global = Global.getInstance();
        // The server replies with JSON whose "para" field holds the avatar URL. An empty value, a
        // network error or a missing field all give null.
        if(!TextUtils.isEmpty(global.getUser().getUserName())) {
            head=new HeadPortraitBean();
            try {
                HttpClientManager.Param[] params = {new HttpClientManager.Param("action", "get_avatar"), new HttpClientManager.Param("username",global.getUser().getUserName())};
                String result = HttpClientManager.postSync("http://r.example/avatar/get.php", null, params);
                JSONObject navagationObject = new JSONObject(result);
                String serverUrl = navagationObject.getString("para");
                if(TextUtils.isEmpty(serverUrl)){
                   //防止空指针异常
                    head=null;
                }else{
                    // The returned bean has a URL and a name but no local path, so a later
                    // download will create one.
                    serverUrl= HttpUtils.encodeURL(serverUrl);
                    head.setServerHeadUrl(serverUrl);
                    head.setUseName(global.getUser().getUserName());
                }

            } catch (Exception e) {
                e.printStackTrace();
                head=null;
            }
      }
        return head;
    }

    @Override
    public boolean saveHeadInfoToSQL(HeadPortraitBean head) {
        boolean result=false;
        Global global = Global.getInstance();
        User user = global.getUser();
        // Needs a logged-in user with a name, and a non-null head with both URL and local path
        // set. Returns false when these are not met or when either database step throws.
        if (user!=null&&!TextUtils.isEmpty(user.getUserName())&&!TextUtils.isEmpty(head.getServerHeadUrl())&&!TextUtils.isEmpty(head.getLocalHeadpath())) {
            String filePath=head.getLocalHeadpath();
            UserHelper userHeadPortraitSqliteHelper = new UserHelper(Global.getInstance().getApplicationContext());
            User userHeadProtrait = null;
            try {
                userHeadProtrait = userHeadPortraitSqliteHelper.getUserInfo(global.getUser().getUserId());
            } catch (DbException e) {
                return result;
            }
            // The stored row is read first, and only its two avatar fields are changed before it
            // is written back through updateUserHeadInfo.
            userHeadProtrait.setLocalHeadPath(filePath);
            userHeadProtrait.setRemoteHeadPath(head.getServerHeadUrl());
            try {
                userHeadPortraitSqliteHelper.updateUserHeadInfo(userHeadProtrait);
            } catch (DbException e) {
                e.printStackTrace();
                return result;
            }
            userHeadPortraitSqliteHelper.close();
            result=true;
        }
        return result;
    }
    @Override
    public HeadPortraitBean downloadHeadImageFromSever(HeadPortraitBean head) {
        String imageUrl=head.getServerHeadUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            //防止空指针异常
            return null;
        }
        String fileNamePath=head.getLocalHeadpath();
        // With no local path yet, a random UUID-named .png under the SD-card resource directory is
        // chosen and stored in head. head is therefore changed even if the download fails later.
        if (TextUtils.isEmpty(fileNamePath)) {
            File temp_dirFile = new File(FileUtil.getSDCardPath()+ FileConstant.FILE_RESOURCE_PATH);
            if (!temp_dirFile.exists())
            {
                temp_dirFile.mkdirs();
            }
            fileNamePath=FileUtil.getSDCardPath()+ FileConstant.FILE_RESOURCE_PATH+File.separator+ StringUtils.getUUID()+".png";
            head.setLocalHeadpath(fileNamePath);
        }

        FileOutputStream fos = null;
        InputStream netIs = null;
        HttpURLConnection conn = null;
        try {
            File dirStr = new File(fileNamePath).getParentFile();
            if (!dirStr.exists())
                dirStr.mkdirs();

            File file = new File(fileNamePath);
            // Opening the stream creates or truncates the file before any connection is made, so
            // an old image at this path is replaced.
            fos = new FileOutputStream(file);

            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            netIs = conn.getInputStream();

            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((len = netIs.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
            if (netIs != null) {
                try {
                    netIs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // an empty file means the download failed
                File file = new File(fileNamePath);
                // A return inside finally replaces the method's result. So a request that finishes
                // but delivers no bytes still returns null.
                if (file.exists() && file.length() == 0) {
                    file.delete();
                    return null;
                }
            }
        }
        return head;
    }
    @Override
    public Bitmap getSrcHeadBmpFromFile(String source) {
        if(!TextUtils.isEmpty(source)){
            // decodeFile returns null when the file is missing or cannot be decoded as an image.
            Bitmap bp=BitmapFactory.decodeFile(source);
            return bp;
        }
        return null;
    }
    @Override
    public void saveGaosiHeadToFile(String localGaosiPath, Bitmap blurBmp) {
        try {
            FileOutputStream fos = new FileOutputStream(localGaosiPath);
            // PNG is lossless, so the quality value of 100 has no effect. A path that cannot be
            // opened is only printed, and nothing is written.
            blurBmp.compress(Bitmap.CompressFormat.PNG,  100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

}
