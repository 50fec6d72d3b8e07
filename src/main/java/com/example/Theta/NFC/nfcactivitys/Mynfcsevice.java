/*
 * A bound service that turns on NFC foreground dispatch for the activity stored in the static
 * mcontext field. On each bind it builds a PendingIntent aimed at a service with action
 * "mynfcsevice", fetches the default NFC adapter, enables dispatch and shows a message, then
 * returns a null binder. mcontext must be set before binding, because every step uses it.
 */
package com.example.Theta.NFC.nfcactivitys;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.IBinder;

import com.example.Theta.NFC.nfcmethod.MyNfc;

public class Mynfcsevice extends Service {


   private PendingIntent mnfcpendingintent;
    NfcAdapter mnfcadapter;
    /**
     * The activity that starts the service (Mainmenu sets it); the PendingIntent and dispatch
     * calls receive it as is.
     */
    static Activity mcontext;
    @Override
    public IBinder onBind(Intent intent) {
        // Uses the static activity as the Context; with mcontext still null this call fails.
        mnfcpendingintent = PendingIntent.getService(mcontext, 0, new Intent("mynfcsevice"), 0);
        final NfcManager manager = (NfcManager) this.getSystemService(Context.NFC_SERVICE);
        // The adapter can be null on a device without NFC; both dispatch helpers check for that
        // and do nothing.
        mnfcadapter = manager.getDefaultAdapter();
        enableforegrounddispatch();
        MyNfc.showmymessage("ndef_discovered\n", mcontext);
        // Binding clients receive no IBinder, so the bind is useful only for the side effects
        // above.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }




    private void disableforegrounddispatch() {
        if (mnfcadapter != null) {
            mnfcadapter.disableForegroundDispatch(mcontext);
        }
    }

    private void enableforegrounddispatch() {
        if (mnfcadapter != null) {
            // Null intent filters and tech lists make dispatch catch every discovered tag and
            // deliver it through mnfcpendingintent.
            mnfcadapter.enableForegroundDispatch(mcontext, mnfcpendingintent, null, null);
        }
    }
}
