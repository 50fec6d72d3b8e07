/*
 * Stand-in for the phone's NDEF access to a tag (a device): writeNdefMessage stores the message as
 * an NFC Forum Type 2 tag holds it, an NDEF TLV from page 4 on and a terminator TLV, with WRITE
 * commands to the Ntag216 stand-in. Ndef.get, isWritable and getMaxSize answer from what Ntag216
 * hands over with the tag (its capability container); connect is the tag link's.
 */
package standin.nfc;

import android.nfc.NdefMessage;
import android.nfc.tech.Ndef;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

@Implements(Ndef.class)
public class ShadowNdef extends ShadowTagTechnology {

    @Implementation
    protected void writeNdefMessage(NdefMessage message) throws IOException {
        byte[] bytes = message.toByteArray();
        ByteArrayOutputStream tlv = new ByteArrayOutputStream();
        tlv.write(0x03);
        if (bytes.length < 0xFF) {
            tlv.write(bytes.length);
        } else {
            tlv.write(0xFF);
            tlv.write(bytes.length >> 8);
            tlv.write(bytes.length);
        }
        tlv.write(bytes, 0, bytes.length);
        tlv.write(0xFE);
        while (tlv.size() % 4 != 0) {
            tlv.write(0);
        }
        byte[] data = tlv.toByteArray();
        for (int i = 0; i < data.length; i += 4) {
            transceive(new byte[]{(byte) 0xA2, (byte) (4 + i / 4), data[i], data[i + 1], data[i + 2], data[i + 3]}, true);
        }
    }
}
