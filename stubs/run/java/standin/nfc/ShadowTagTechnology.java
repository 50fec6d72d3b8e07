/*
 * Stand-in for the phone's NFC link (a device): the app's NfcA / MifareUltralight objects
 * connect to and exchange commands with the Ntag216 stand-in whose UID their Tag carries.
 */
package standin.nfc;

import android.nfc.tech.TagTechnology;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;

@Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
public class ShadowTagTechnology {

    @RealObject
    private TagTechnology real;
    private boolean connected;

    @Implementation
    protected void connect() throws IOException {
        Ntag216.of(real.getTag()).activate();
        connected = true;
    }

    @Implementation
    protected void reconnect() throws IOException {
        close();
        connect();
    }

    @Implementation
    protected void close() {
        connected = false;
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    @Implementation
    protected byte[] transceive(byte[] data, boolean raw) throws IOException {
        if (!connected) {
            throw new IllegalStateException("Call connect() first!");
        }
        return Ntag216.of(real.getTag()).transceive(data);
    }
}
