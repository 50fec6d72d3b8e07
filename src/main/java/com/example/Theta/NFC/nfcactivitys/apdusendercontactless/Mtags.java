/*
 * Wraps an Android NFC Tag with the one technology object picked by a Mycardtype value, and passes
 * connect, close, isConnected, setTimeout and transceive on to that object. setMyselectedtag,
 * which the two-argument constructor calls, gets the object through the technology class's static
 * get and stores it in the matching field. Each forwarding method switches on the stored
 * selection, so the selection alone decides which field is used. If the tag does not support the
 * chosen technology, get returns null and the forwarding calls throw NullPointerException. The
 * expected order is select, connect, transceive, then close. I/O errors are printed and swallowed
 * everywhere except in transceiveNocatch, which passes them to the caller.
 */
package com.example.Theta.NFC.nfcactivitys.apdusendercontactless;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;

import com.example.Theta.NFC.nfcmethod.Mycardtype;

import java.io.IOException;

public class Mtags {
    //ISO 14443 - 4 (ISODEP)

    private IsoDep myisodeptag = null;

    //ISO 14443 - 3 (NFC A)
    private NfcA mynfcAtag = null;
    //ISO 14443 - 3 (NFC B)
    private NfcB mynfcBtag = null;

    //NFC A specific tags

    private MifareUltralight myULTtag = null;
    private MifareClassic myMFCtag = null;


    //ISO 15693 (NFC V)
    private NfcV myNFCVtag = null;

    //JIS 6319-4 (NFC F)
    private NfcF myNFCFtag = null;


    //NDEF
    private Ndef myNdeftag = null;

    //Mytag
    private Tag mytag = null;


    //getmyselectedtag()
    private Mycardtype myselectedtag = null;

    /**
     * The tag is stored here as well, because setMyselectedtag only builds the technology object
     * and does not store the tag.
     */
    public Mtags(Mycardtype selectedtype,Tag mymtag) {
        myselectedtag=selectedtype;
        mytag=mymtag;
        setMyselectedtag(selectedtype, mymtag);
    }

    /**
     * mytag also stays null until setMytag is called.
     */
    public Mtags() {
        myselectedtag =null;
        mytag=null;
    }

    /**
     * Each getter returns the object set by the last selection of its type, or null if that type
     * was never selected.
     */
    public IsoDep getMyisodeptag() {
        return myisodeptag;
    }

    public NfcA getMynfcAtag() {
        return mynfcAtag;
    }

    public NfcB getMynfcBtag() {
        return mynfcBtag;
    }

    public MifareUltralight getMyULTtag() {
        return myULTtag;
    }

    public MifareClassic getMyMFCtag() {
        return myMFCtag;
    }

    public boolean isConnected(){
        // Every switch on the selected type throws NullPointerException while it is null, as it is
        // after the no-argument constructor, until setMyselectedtag is called.
        switch (myselectedtag){
            case ndef:{
                return  myNdeftag.isConnected();
            }
            case nfcA:{
                return  mynfcAtag.isConnected();
            }
            case nfcB:{
                return  mynfcBtag.isConnected();
            }
            case ultralight:{
                return  myULTtag.isConnected();
            }
            case mifareClassic:{
                return  myMFCtag.isConnected();
            }
            case nfcV:{
                return  myNFCVtag.isConnected();
            }
            case nfcF:{
                return  myNFCFtag.isConnected();
            }
            case isoDep:{
                return  myisodeptag.isConnected();
            }

        }
        // Reached only when the selection matches none of the cases above.
        return false;
    }

    /**
     * A failed close is only printed, so the caller is not told that it failed.
     */
    public void close(){
        try {
            switch (myselectedtag){
                case ndef:{
                    myNdeftag.close();
                    break;
                }
                case nfcA:{
                     mynfcAtag.close();
                    break;
                }
                case nfcB:{
                     mynfcBtag.close();
                    break;
                }
                case ultralight:{
                     myULTtag.close();
                    break;
                }
                case mifareClassic:{
                     myMFCtag.close();
                    break;
                }
                case nfcV:{
                     myNFCVtag.close();
                    break;
                }
                case nfcF:{
                     myNFCFtag.close();
                    break;
                }
                case isoDep:{
                     myisodeptag.close();
                    break;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * A failed connect is only printed; call isConnected afterwards to find out whether it worked.
     */
    public void connect(){
        try {
            switch (myselectedtag){
                case ndef:{
                    // Ndef can connect, close and report its state even though it cannot
                    // transceive.
                    myNdeftag.connect();
                    break;
                }
                case nfcA:{
                    mynfcAtag.connect();
                    break;
                }
                case nfcB:{
                    mynfcBtag.connect();
                    break;
                }
                case ultralight:{
                    myULTtag.connect();
                    break;
                }
                case mifareClassic:{
                    myMFCtag.connect();
                    break;
                }
                case nfcV:{
                    myNFCVtag.connect();
                    break;
                }
                case nfcF:{
                    myNFCFtag.connect();
                    break;
                }
                case isoDep:{
                    myisodeptag.connect();
                    break;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only nfcA, ultralight, mifareClassic, nfcF and isoDep take a timeout, which Android gives in
     * milliseconds; for ndef, nfcB and nfcV the call does nothing.
     */
    public void setTimeout(int t){
        switch (myselectedtag){
            case nfcA:{
                mynfcAtag.setTimeout(t);
                break;
            }
            case ultralight:{
                myULTtag.setTimeout(t);
                break;
            }
            case mifareClassic:{
                myMFCtag.setTimeout(t);
                break;
            }
            case nfcF:{
                myNFCFtag.setTimeout(t);
                break;
            }
            case isoDep:{
                myisodeptag.setTimeout(t);
                break;
            }

        }

    }

    /**
     * Returns the raw reply bytes. On an IOException, which includes the Ndef case, the error is
     * printed and an empty array is returned, so callers cannot tell a failure from an empty
     * reply.
     */
    public byte[] transceive(byte[] data){
        try {
            switch (myselectedtag){
                case ndef:{
                    // Ndef has no raw exchange, and no NfcA was opened for this type.
                    throw new IOException("Ndef cannot transceive");
                }
                case nfcA:{
                    return   mynfcAtag.transceive(data);
                }
                case nfcB:{
                    return   mynfcBtag.transceive(data);
                }
                case ultralight:{
                    return   myULTtag.transceive(data);
                }
                case mifareClassic:{
                    return   myMFCtag.transceive(data);
                }
                case nfcV:{
                    return   myNFCVtag.transceive(data);
                }
                case nfcF:{
                    return   myNFCFtag.transceive(data);
                }
                case isoDep:{
                    // For isoDep the bytes are sent as one ISO-DEP exchange, such as a command
                    // APDU, and the platform adds the framing.
                    return   myisodeptag.transceive(data);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * Uses the same switch as transceive, but the catch only rethrows; for example, with ndef
     * selected the caller receives IOException "Ndef cannot transceive".
     */
    public byte[] transceiveNocatch(byte[] data)  throws Exception {
        try {
            switch (myselectedtag){
                case ndef:{
                    // Ndef has no raw exchange, and no NfcA was opened for this type.
                    throw new IOException("Ndef cannot transceive");
                }
                case nfcA:{
                    return   mynfcAtag.transceive(data);
                }
                case nfcB:{
                    return   mynfcBtag.transceive(data);
                }
                case ultralight:{
                    return   myULTtag.transceive(data);
                }
                case mifareClassic:{
                    return   myMFCtag.transceive(data);
                }
                case nfcV:{
                    return   myNFCVtag.transceive(data);
                }
                case nfcF:{
                    return   myNFCFtag.transceive(data);
                }
                case isoDep:{
                    return   myisodeptag.transceive(data);
                }

            }
        } catch (Exception e) {
            throw e;
        }
        // Reached only when no case matched, as in transceive.
        return new byte[0];
    }




    public NfcV getMyNFCVtag() {
        return myNFCVtag;
    }

    public NfcF getMyNFCFtag() {
        return myNFCFtag;
    }

    public Ndef getMyNdeftag() {
        return myNdeftag;
    }

    public Mycardtype getMyselectedtag() {
        return myselectedtag;
    }

    /**
     * Objects built for earlier selections stay in their fields, and the tag given here is not
     * stored in mytag.
     */
    public void setMyselectedtag(Mycardtype selectedtype,Tag mymtag) {
        myselectedtag = selectedtype;

        switch (selectedtype){
            case ndef:{
                myNdeftag = Ndef.get(mymtag);
                break;
            }
            case nfcA:{
                mynfcAtag = NfcA.get(mymtag);
                break;
            }
            case nfcB:{
                mynfcBtag = NfcB.get(mymtag);
                break;
            }
            case ultralight:{
                myULTtag = MifareUltralight.get(mymtag);
                break;
            }
            case mifareClassic:{
                myMFCtag = MifareClassic.get(mymtag);
                break;
            }
            case nfcV:{
                myNFCVtag = NfcV.get(mymtag);
                break;
            }
            case nfcF:{
                myNFCFtag = NfcF.get(mymtag);
                break;
            }
            case isoDep:{
                myisodeptag = IsoDep.get(mymtag);
                break;
            }

        }

    }

    /**
     * Returns the tag from the constructor or from setMytag, which may differ from the tag the
     * technology object was built from.
     */
    public Tag getMytag() {
        return mytag;
    }

    /**
     * This replaces only the stored Tag; the tech objects stay bound to the tag given to
     * setMyselectedtag.
     */
    public void setMytag(Tag mytag) {
        this.mytag = mytag;
    }
}
