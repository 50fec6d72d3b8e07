/*
 * Stand-in for the NTAG216 tag on a servo (a device): its 231 pages of 4 bytes and the commands
 * the programmer sends, READ (0x30, 16 bytes), WRITE (0xA2, one page) and PWD_AUTH (0x1B, checks
 * PWD at 0xE5, answers PACK at 0xE6), with the tag's rules: writes at or past AUTH0 (CFG0 0xE3,
 * byte 3) need the password, pages 0-1 (UID) cannot be written, a write to page 2 only sets lock
 * bits (its bytes 2-3), PWD and PACK read as 00, and after a NAK the tag answers nothing until it is
 * connected again. Seeded from standin/ntag216_servo.txt. ShadowTagTechnology routes the app's
 * NfcA / MifareUltralight / Ndef calls here; tap() brings the tag to the phone, as an NDEF tag too
 * while page 3 holds an NDEF capability container (ShadowNdef writes its messages).
 */
package standin.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Ntag216 {

    public static final int PAGES = 231;
    private static final int CFG0 = 0xE3;
    private static final int PWD = 0xE5;
    private static final int PACK = 0xE6;
    private static final Map<String, Ntag216> TAGS = new ConcurrentHashMap<>();
    private static int made;

    private final byte[] memory = new byte[PAGES * 4];
    private final byte[] uid;
    private boolean authenticated;
    private boolean halted;
    private int commandsLeft = -1;
    private boolean tearing;

    /** a servo's tag as standin/ntag216_servo.txt describes it: unregistered, factory settings */
    public static Ntag216 seeded() {
        Ntag216 tag = new Ntag216();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Ntag216.class.getResourceAsStream("/standin/ntag216_servo.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.replaceAll("#.*", "").trim();
                if (!line.isEmpty()) {
                    String[] parts = line.split(":");
                    tag.write(Integer.parseInt(parts[0].trim(), 16), hex(parts[1]));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return tag;
    }

    private Ntag216() {
        uid = new byte[]{0x04, 0x5E, 0x27, 0x1A, 0x00, 0x00, (byte) ++made};
        memory[0] = uid[0];
        memory[1] = uid[1];
        memory[2] = uid[2];
        memory[3] = (byte) (0x88 ^ uid[0] ^ uid[1] ^ uid[2]);
        System.arraycopy(uid, 3, memory, 4, 4);
        memory[8] = (byte) (uid[3] ^ uid[4] ^ uid[5] ^ uid[6]);
        memory[9] = 0x48;
        TAGS.put(Arrays.toString(uid), this);
    }

    static Ntag216 of(Tag tag) {
        return TAGS.get(Arrays.toString(tag.getId()));
    }

    /** sets bytes from the start of a page on (test set-up; no rules apply) */
    public synchronized void write(int page, byte... data) {
        System.arraycopy(data, 0, memory, page * 4, data.length);
    }

    /** bytes from the start of a page on, as stored */
    public synchronized byte[] read(int page, int length) {
        return Arrays.copyOfRange(memory, page * 4, page * 4 + length);
    }

    /** the tag leaves the phone's field after this many more commands */
    public synchronized void leaveAfter(int commands) {
        commandsLeft = commands;
    }

    /** a weak field: writes are acknowledged but nothing is stored */
    public synchronized void tearWrites() {
        tearing = true;
    }

    /**
     * The phone's NFC service finds the tag and hands it, as foreground dispatch does, to the
     * activity that enabled it: an ACTION_TAG_DISCOVERED intent, delivered as Android delivers a
     * new intent to a resumed activity (onPause, onNewIntent, onResume).
     */
    public void tap(ActivityController<? extends Activity> screen) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(screen.get());
        ShadowNfcAdapter nfc = Shadows.shadowOf(adapter);
        if (!adapter.isEnabled() || nfc.getEnabledActivity() != screen.get()) {
            throw new IllegalStateException("NFC is off or the screen has no foreground dispatch");
        }
        Intent found = new Intent(Shadows.shadowOf(nfc.getIntent()).getSavedIntent())
                .setAction(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag())
                .putExtra(NfcAdapter.EXTRA_ID, uid);
        screen.pause().newIntent(found).resume();
    }

    private Tag tag() {
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x44, 0x00});
        Bundle ultralight = new Bundle();
        ultralight.putBoolean(MifareUltralight.EXTRA_IS_UL_C, false);
        byte[] cc = read(3, 4);
        if (cc[0] != (byte) 0xE1) {
            return Tag.createMockTag(uid, new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT},
                    new Bundle[]{nfcA, ultralight}, 0);
        }
        Bundle ndef = new Bundle();
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, (cc[2] & 0xFF) * 8 - 4);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, cc[3] == 0 ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        return Tag.createMockTag(uid, new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT,
                TagTechnology.NDEF}, new Bundle[]{nfcA, ultralight, ndef}, 0);
    }

    /** connecting selects the tag anew: not authenticated, answering again */
    synchronized void activate() throws IOException {
        if (commandsLeft == 0) {
            throw new IOException("Tag was lost.");
        }
        authenticated = false;
        halted = false;
    }

    synchronized byte[] transceive(byte[] command) throws IOException {
        if (commandsLeft == 0) {
            throw new IOException("Tag was lost.");
        }
        if (commandsLeft > 0) {
            commandsLeft--;
        }
        int code = command.length > 0 && !halted ? command[0] & 0xFF : -1;
        int page = command.length > 1 ? command[1] & 0xFF : PAGES;
        if (code == 0x30 && command.length == 2 && page < PAGES) {
            byte[] out = new byte[16];
            for (int i = 0; i < 16; i++) {
                int p = (page + i / 4) % PAGES;
                out[i] = p == PWD || p == PACK ? 0 : memory[p * 4 + i % 4];
            }
            return out;
        }
        if (code == 0xA2 && command.length == 6 && page >= 2 && page < PAGES
                && (authenticated || page < (memory[CFG0 * 4 + 3] & 0xFF))) {
            if (tearing) {
                return new byte[]{0x0A};
            }
            if (page == 2) {
                memory[10] |= command[4];
                memory[11] |= command[5];
            } else {
                System.arraycopy(command, 2, memory, page * 4, 4);
            }
            return new byte[]{0x0A};
        }
        if (code == 0x1B && command.length == 5
                && Arrays.equals(Arrays.copyOfRange(command, 1, 5), read(PWD, 4))) {
            authenticated = true;
            return read(PACK, 2);
        }
        halted = true;
        throw new IOException("Transceive failed");
    }

    private static byte[] hex(String text) {
        String digits = text.replaceAll("\\s", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
