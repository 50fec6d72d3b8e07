package com.example.Theta.NFC.nfcmethod;

/** The programmer's choices on the servo's NTAG216 tag. */
public final class Tagconfig {

    /** PWD_AUTH with the password of an unregistered tag (FF FF FF FF) */
    public static final byte[] AUTH_DEFAULT = {0x1B, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    private Tagconfig() {
    }
}
