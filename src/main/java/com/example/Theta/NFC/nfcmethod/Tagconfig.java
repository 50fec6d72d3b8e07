package com.example.Theta.NFC.nfcmethod;

/**
 * The programmer's choices on the servo's NTAG216: where the protection lives and what it is set
 * to, and where the factory-default parameters are kept.
 */
public final class Tagconfig {

    /** CFG0: MIRROR, RFUI, MIRROR_PAGE, AUTH0 */
    public static final byte CFG0 = (byte) 0xE3;
    /** PWD: the 4-byte password */
    public static final byte PWD = (byte) 0xE5;
    /** AUTH0 of a registered tag: writes to the parameters (0x10 on) need the password */
    public static final byte AUTH0 = 0x10;
    /** AUTH0 of an open tag: past the last page, nothing needs the password */
    public static final byte AUTH0_OFF = (byte) 0xFF;
    /** factory-default block: 8 pages, a copy of pages 0x10-0x17 as the servo left the factory */
    public static final byte DEFAULTS = 0x20;

    /** PWD_AUTH with the password of an unregistered tag */
    public static final byte[] AUTH_DEFAULT = {0x1B, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    /** WRITE CFG0 with protection on (the other CFG0 bytes at their defaults) */
    public static final byte[] PROTECT = {(byte) 0xA2, CFG0, 0x04, 0x00, 0x00, AUTH0};
    /** WRITE CFG0 with protection off */
    public static final byte[] UNPROTECT = {(byte) 0xA2, CFG0, 0x04, 0x00, 0x00, AUTH0_OFF};
    /** WRITE PWD back to the unregistered password */
    public static final byte[] PWD_DEFAULT = {(byte) 0xA2, PWD, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    private Tagconfig() {
    }
}
