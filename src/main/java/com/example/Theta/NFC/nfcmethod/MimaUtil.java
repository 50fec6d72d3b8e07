package com.example.Theta.NFC.nfcmethod;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/** Derives a user's 4-byte tag password (NTAG PWD) from the user id. */
public class MimaUtil {

    /**
     * The same four bytes for the same user on any phone; never FF FF FF FF, the password of a
     * tag that nobody has registered.
     */
    public static byte[] getMima(Integer uid) {
        byte[] mima;
        try {
            mima = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(("servo-tag:" + uid).getBytes(StandardCharsets.UTF_8)), 4);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        if ((mima[0] & mima[1] & mima[2] & mima[3]) == (byte) 0xFF) {
            mima[3] = (byte) 0xFE;
        }
        return mima;
    }
}
