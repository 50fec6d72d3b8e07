package com.example.Theta.NFC.nfcmethod;

/** The tag technologies Mtags can open, each with the class name Tag.getTechList() reports for it. */
public enum Mycardtype {
    ndef("android.nfc.tech.Ndef"),
    nfcA("android.nfc.tech.NfcA"),
    nfcB("android.nfc.tech.NfcB"),
    ultralight("android.nfc.tech.MifareUltralight"),
    mifareClassic("android.nfc.tech.MifareClassic"),
    nfcV("android.nfc.tech.NfcV"),
    nfcF("android.nfc.tech.NfcF"),
    isoDep("android.nfc.tech.IsoDep");

    public final String techName;

    Mycardtype(String techName) {
        this.techName = techName;
    }
}
