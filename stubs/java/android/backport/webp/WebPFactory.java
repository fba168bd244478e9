// Stand-in for the WebP backport library (android.backport.webp), which no registry serves: the
// platform decodes WebP itself, so this hands the bytes to BitmapFactory.
package android.backport.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class WebPFactory {

    public static Bitmap nativeDecodeByteArray(byte[] data, BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
