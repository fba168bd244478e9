// Host side of the stand-ins (not part of the app): the router's photo backup methods (xapi.pic_backup.*)
// and what its 8080 file server does with the uploads (the folders it takes them into, their thumbnails).
package standin;

import android.media.ExifInterface;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * One area of the stand-ins; its state is fresh for each start of the stand-ins. The backup disk is the
 * router's one disk (when it has one); photos go to pic/&lt;folder&gt;/ on it, their thumbnails to
 * .backup_data/pic/&lt;folder&gt;/, as the 8080 server serves them.
 */
final class PhotoBackupStandIn implements StandIns.Area {

    /** The router's disk as get_state_of_storage_device reports it (RouterStandIn.storageState). */
    static final String DISK_UUID = "disk-standin-1";

    private final RouterStandIn router;
    private final CloudStandIn cloud;
    /** set_pic_mtd chose the router's disk for backup. */
    private boolean diskChosen;
    /** The folders set_pic_file made, one per phone. */
    private final Set<String> folders = new LinkedHashSet<>();

    PhotoBackupStandIn(RouterStandIn router, CloudStandIn cloud) {
        this.router = router;
        this.cloud = cloud;
        // a fresh disk: no backups from an earlier start
        RouterStandIn.delete(new File(router.storage, "pic"));
        RouterStandIn.delete(new File(router.storage, ".backup_data"));
    }

    @Override
    public synchronized JSONObject ubus(String key, JSONObject args) throws JSONException {
        switch (key) {
            case "xapi.pic_backup.get_pic_mtd":
                return mtd(0);
            case "xapi.pic_backup.set_pic_mtd":
                if (!router.disk) {
                    return mtd(1);
                }
                diskChosen = true;
                return mtd(0);
            case "xapi.pic_backup.set_pic_file": {
                String name = args.optString("file_name");
                if (picStatus() != 0 || !plainName(name)) {
                    return new JSONObject().put("status", 1);
                }
                new File(router.storage, "pic/" + name).mkdirs();
                folders.add(name);
                return new JSONObject().put("status", 0);
            }
            case "xapi.pic_backup.get_pic_list":
                return picList(args.optString("user_name"));
            case "xapi.pic_backup.remove_pic":
                return removePics(args.optString("user_name"), args.optString("list"));
            default:
                return null;
        }
    }

    @Override
    public boolean http(HttpExchange exchange, String host, String path, Map<String, String> params, byte[] body)
            throws IOException {
        return false;
    }

    /** 0 backup disk ready; 1 the chosen disk can't be read (gone); 2 no disk to choose; 4 a disk not chosen yet. */
    private int picStatus() {
        if (diskChosen) {
            return router.disk ? 0 : 1;
        }
        return router.disk ? 4 : 2;
    }

    private JSONObject mtd(int status) throws JSONException {
        JSONObject reply = new JSONObject().put("status", status).put("pic_status", picStatus());
        if (picStatus() == 0) {
            reply.put("mtd", RouterStandIn.MOUNTS[0]).put("uuid", DISK_UUID);
        }
        return reply;
    }

    private JSONObject picList(String folder) throws JSONException {
        if (picStatus() != 0 || !folders.contains(folder)) {
            return new JSONObject().put("status", 1);
        }
        JSONArray list = new JSONArray();
        File[] files = new File(router.storage, "pic/" + folder).listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                list.put(new JSONObject().put("PIC_NMAE", file.getName()).put("DATE_SHOT", dateShot(file))
                        .put("THUMB_B", thumbnail(folder, file.getName()).isFile() ? 1 : 0));
            }
        }
        // the list travels as a string holding the JSON array
        return new JSONObject().put("status", 0).put("list", list.toString());
    }

    /** Deletes the named photos and their thumbnails; none when one of them is not in the folder. */
    private JSONObject removePics(String folder, String names) throws JSONException {
        JSONArray list;
        try {
            list = new JSONArray(names);
        } catch (JSONException e) {
            return new JSONObject().put("status", 1);
        }
        if (picStatus() != 0 || !folders.contains(folder)) {
            return new JSONObject().put("status", 1);
        }
        for (int i = 0; i < list.length(); i++) {
            if (!plainName(list.optString(i)) || !new File(router.storage, "pic/" + folder + "/" + list.optString(i)).isFile()) {
                return new JSONObject().put("status", 1);
            }
        }
        for (int i = 0; i < list.length(); i++) {
            new File(router.storage, "pic/" + folder + "/" + list.optString(i)).delete();
            thumbnail(folder, list.optString(i)).delete();
        }
        return new JSONObject().put("status", 0);
    }

    /**
     * An upload to the 8080 server, PUT /pic/&lt;folder&gt;/&lt;name&gt;: taken into a folder set_pic_file made on
     * the backup disk, with a thumbnail made from it. false: refused.
     */
    synchronized boolean store(String path, byte[] body) throws IOException {
        String[] parts = path.split("/");
        if (picStatus() != 0 || parts.length != 4 || !parts[0].isEmpty() || !"pic".equals(parts[1])
                || !folders.contains(parts[2]) || !plainName(parts[3])) {
            return false;
        }
        Files.write(new File(router.storage, "pic/" + parts[2] + "/" + parts[3]).toPath(), body);
        System.out.println("[路由器] 照片备份收到 " + parts[2] + "/" + parts[3]);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(body));
        if (image != null) {
            int w = Math.max(1, image.getWidth() * 200 / Math.max(image.getWidth(), image.getHeight()));
            int h = Math.max(1, image.getHeight() * 200 / Math.max(image.getWidth(), image.getHeight()));
            BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = thumb.createGraphics();
            g.drawImage(image, 0, 0, w, h, null);
            g.dispose();
            File file = thumbnail(parts[2], parts[3]);
            file.getParentFile().mkdirs();
            ImageIO.write(thumb, "jpg", file);
        }
        return true;
    }

    private File thumbnail(String folder, String name) {
        return new File(router.storage, ".backup_data/pic/" + folder + "/" + name);
    }

    /** When the photo was taken (its EXIF time), else when the file was written. */
    private static String dateShot(File file) {
        try {
            String taken = new ExifInterface(file.getPath()).getAttribute(ExifInterface.TAG_DATETIME);
            if (taken != null && !taken.isEmpty()) {
                return taken;
            }
        } catch (IOException e) {
            // no EXIF: the file's time
        }
        return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ROOT).format(new Date(file.lastModified()));
    }

    private static boolean plainName(String name) {
        return name != null && !name.isEmpty() && !name.contains("/") && !name.startsWith(".");
    }
}
