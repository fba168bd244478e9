// Host side of the stand-ins (not part of the app): the phone's camera app. It takes a photo as a camera
// does: a JPEG with its EXIF time in DCIM/Camera, entered in the media store (Robolectric's), whose
// observers are told.
package standin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

/** The camera: photos named as cameras name them, IMG_yyyyMMdd_HHmmss.jpg, taken at that time. */
public final class Camera {

    private Camera() {
    }

    /** Takes the photo of that name (its time from the name, else now) and returns its file. */
    public static File takePhoto(String name) throws IOException {
        Date taken = new Date();
        if (name.matches("IMG_\\d{8}_\\d{6}\\.jpg")) {
            try {
                taken = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).parse(name.substring(4, 19));
            } catch (ParseException e) {
                throw new IllegalArgumentException(name, e);
            }
        }
        // the camera asks the media store for the photo's place, writes it there and tells the store's observers
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken.getTime());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, taken.getTime() / 1000);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        file.getParentFile().mkdirs();
        // The picture is a plain fill in a colour taken from the name's hash, with the name
        // written on it in white, not a captured scene as a real camera app stores.
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, 640, 480);
        g.setColor(Color.WHITE);
        g.drawString(name, 20, 240);
        g.dispose();
        ImageIO.write(image, "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        // Only the EXIF DateTime tag is written, while a real camera also records fields such as
        // the original time, the exposure and the device model.
        exif.setAttribute(ExifInterface.TAG_DATETIME, new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ROOT).format(taken));
        exif.saveAttributes();
        file.setLastModified(taken.getTime());
        context.getContentResolver().notifyChange(uri, null);
        return file;
    }
}
