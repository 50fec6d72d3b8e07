/*
 * Stand-in for the phone's image decoder (the host), one part only: Robolectric's ImageDecoder
 * cannot open a picture from a file descriptor on SDK 35, so MediaStore.Images.Media.insertImage
 * fails on any file there. This decoder reads such a file as a stream, which Robolectric's can.
 */
package standin;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

@Implements(ImageDecoder.class)
public class ShadowImageDecoderFile extends ShadowImageDecoder {

    @Implementation(minSdk = 31)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
    }
}
