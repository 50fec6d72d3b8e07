/*
 * A fragment that shows two lock bytes as sixteen single-bit edit fields and lets the user read or
 * write them through the hosting Manufactureprograme activity. Each button enables the activity's
 * foreground dispatch, records which operation is pending in the activity's moperatemethod field,
 * and shows a modal dialog. Cancelling that dialog turns dispatch off again. The activity side
 * uses getreadbyte to collect the bits typed for a write, and showreadbyte to spread the hex text
 * of a read result back across the fields. All field references come from initui, so every public
 * method needs onCreateView to have run first.
 */
package com.example.Theta.NFC.nfcactivitys;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.example.Theta.NFC.R;
import com.example.Theta.NFC.nfcmethod.MyConvert;

public class ManufactureMyfragmentlockbyte extends Fragment {


    /**
     * One field per bit, eight for each byte; bit0 is always the first character in the strings
     * that getreadbyte builds and that showreadbyte splits.
     */
    private EditText et_lockbyte0bit0, et_lockbyte0bit1, et_lockbyte0bit2, et_lockbyte0bit3, et_lockbyte0bit4, et_lockbyte0bit5, et_lockbyte0bit6, et_lockbyte0bit7
            , et_lockbyte1bit0, et_lockbyte1bit1, et_lockbyte1bit2, et_lockbyte1bit3, et_lockbyte1bit4, et_lockbyte1bit5, et_lockbyte1bit6, et_lockbyte1bit7;
    private Button bt_writelockbyte, bt_readlockbyte;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view becomes the fragment's root, and the fields
        // are wired before it is handed back.
        View view = inflater.inflate(R.layout.manufacturefragmentlockbyte, null);
        initui(view);
        return view;

    }

    /**
     * 获取输入的要写入的锁字节
     */
    public String getreadbyte() {
        // Each field is trimmed and appended as is, with no check that it holds 0 or 1. An empty
        // field adds nothing, so the result can be shorter than eight characters per byte and the
        // later bits shift left.
        String byte0 = et_lockbyte0bit0.getText().toString().trim()
                + et_lockbyte0bit1.getText().toString().trim()
                + et_lockbyte0bit2.getText().toString().trim()
                + et_lockbyte0bit3.getText().toString().trim()
                + et_lockbyte0bit4.getText().toString().trim()
                + et_lockbyte0bit5.getText().toString().trim()
                + et_lockbyte0bit6.getText().toString().trim()
                + et_lockbyte0bit7.getText().toString().trim();
        String byte1 = et_lockbyte1bit0.getText().toString().trim()
                + et_lockbyte1bit1.getText().toString().trim()
                + et_lockbyte1bit2.getText().toString().trim()
                + et_lockbyte1bit3.getText().toString().trim()
                + et_lockbyte1bit4.getText().toString().trim()
                + et_lockbyte1bit5.getText().toString().trim()
                + et_lockbyte1bit6.getText().toString().trim()
                + et_lockbyte1bit7.getText().toString().trim();
        // Byte 0 comes before byte 1, for example "00000001" + "10000000" gives
        // "0000000110000000".
        return byte0+byte1;
    }

    /**
     * 显示读出来的锁字节
     */
    public void showreadbyte(String lockbytestr) {
        // Hex characters 4-5 are taken as byte 0 and 6-7 as byte 1, so the input must be at least
        // eight characters long or substring throws StringIndexOutOfBoundsException.
        String substrbyte0 = lockbytestr.substring(4, 6);
        String substrbyte1 = lockbytestr.substring(6, 8);
        String re_byte0 = MyConvert.hexString2binaryString(substrbyte0);
        String re_byte1 = MyConvert.hexString2binaryString(substrbyte1);
        // Each converted string must be at least eight characters long. Character 0 goes to bit0,
        // matching the order getreadbyte concatenates, so reading and then writing keeps the bits
        // in place.
        et_lockbyte0bit0.setText(re_byte0.substring(0,1));
        et_lockbyte0bit1.setText(re_byte0.substring(1,2));
        et_lockbyte0bit2.setText(re_byte0.substring(2,3));
        et_lockbyte0bit3.setText(re_byte0.substring(3,4));
        et_lockbyte0bit4.setText(re_byte0.substring(4,5));
        et_lockbyte0bit5.setText(re_byte0.substring(5,6));
        et_lockbyte0bit6.setText(re_byte0.substring(6,7));
        et_lockbyte0bit7.setText(re_byte0.substring(7,8));

        et_lockbyte1bit0.setText(re_byte1.substring(0,1));
        et_lockbyte1bit1.setText(re_byte1.substring(1,2));
        et_lockbyte1bit2.setText(re_byte1.substring(2,3));
        et_lockbyte1bit3.setText(re_byte1.substring(3,4));
        et_lockbyte1bit4.setText(re_byte1.substring(4,5));
        et_lockbyte1bit5.setText(re_byte1.substring(5,6));
        et_lockbyte1bit6.setText(re_byte1.substring(6,7));
        et_lockbyte1bit7.setText(re_byte1.substring(7,8));
    }


    /**
     * Called only from onCreateView. Until it runs, every field is null, and getreadbyte,
     * showreadbyte and clearlockbytes would throw NullPointerException.
     */
    private void initui(View view) {
        et_lockbyte0bit0 = view.findViewById(R.id.et_lockbyte0bit0);
        et_lockbyte0bit1 = view.findViewById(R.id.et_lockbyte0bit1);
        et_lockbyte0bit2 = view.findViewById(R.id.et_lockbyte0bit2);
        et_lockbyte0bit3 = view.findViewById(R.id.et_lockbyte0bit3);
        et_lockbyte0bit4 = view.findViewById(R.id.et_lockbyte0bit4);
        et_lockbyte0bit5 = view.findViewById(R.id.et_lockbyte0bit5);
        et_lockbyte0bit6 = view.findViewById(R.id.et_lockbyte0bit6);
        et_lockbyte0bit7 = view.findViewById(R.id.et_lockbyte0bit7);

        et_lockbyte1bit0 = view.findViewById(R.id.et_lockbyte1bit0);
        et_lockbyte1bit1 = view.findViewById(R.id.et_lockbyte1bit1);
        et_lockbyte1bit2 = view.findViewById(R.id.et_lockbyte1bit2);
        et_lockbyte1bit3 = view.findViewById(R.id.et_lockbyte1bit3);
        et_lockbyte1bit4 = view.findViewById(R.id.et_lockbyte1bit4);
        et_lockbyte1bit5 = view.findViewById(R.id.et_lockbyte1bit5);
        et_lockbyte1bit6 = view.findViewById(R.id.et_lockbyte1bit6);
        et_lockbyte1bit7 = view.findViewById(R.id.et_lockbyte1bit7);

        bt_writelockbyte = view.findViewById(R.id.bt_writelockbyte);
        bt_writelockbyte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host activity to be a Manufactureprograme; any other host
                // throws ClassCastException on click.
                final Manufactureprograme mactivity = (Manufactureprograme) getActivity();
                mactivity.enableForegroundDispatch();
                // Dispatch is enabled before the mode is set. Both happen before the dialog
                // appears, so the activity already knows a write is pending when a tag shows up.
                mactivity.moperatemethod = Manufactureprograme.operatemethod.writelockbyte;
                AlertDialog.Builder builder = new AlertDialog.Builder(mactivity);
                // The dialog has no buttons. Back-key cancel is the only exit shown here, and it
                // disables dispatch so no tag is handled after the user gives up.
                builder.setTitle(R.string.operatewritestr).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mactivity.disableForegroundDispatch();
                    }
                });
                // Stored on the activity, replacing any earlier dialog reference held there.
                mactivity.alertDialog = builder.create();
                // Touches outside the dialog cannot cancel it, so the onCancel cleanup runs only
                // through an explicit cancel.
                mactivity.alertDialog.setCanceledOnTouchOutside(false);
                mactivity.alertDialog.show();
            }
        });
        bt_readlockbyte = view.findViewById(R.id.bt_readlockbyte);
        bt_readlockbyte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Manufactureprograme mactivity = (Manufactureprograme) getActivity();
                mactivity.enableForegroundDispatch();
                // The fields are cleared before the read begins, so bits from an earlier read or
                // edit are not mistaken for the new result while the user waits for a tag.
                clearlockbytes();
                mactivity.moperatemethod = Manufactureprograme.operatemethod.readlocbyte;
                AlertDialog.Builder builder = new AlertDialog.Builder(mactivity);
                builder.setTitle(R.string.operatereadstr).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mactivity.disableForegroundDispatch();
                    }
                });
                mactivity.alertDialog = builder.create();
                mactivity.alertDialog.setCanceledOnTouchOutside(false);
                mactivity.alertDialog.show();
            }
        });

    }


    /**
     * Empties all sixteen bit fields; getreadbyte would return "" right after this.
     */
    private void clearlockbytes() {
        et_lockbyte1bit0.setText("");
        et_lockbyte1bit1.setText("");
        et_lockbyte1bit2.setText("");
        et_lockbyte1bit3.setText("");
        et_lockbyte1bit4.setText("");
        et_lockbyte1bit5.setText("");
        et_lockbyte1bit6.setText("");
        et_lockbyte1bit7.setText("");
        et_lockbyte0bit0.setText("");
        et_lockbyte0bit1.setText("");
        et_lockbyte0bit2.setText("");
        et_lockbyte0bit3.setText("");
        et_lockbyte0bit4.setText("");
        et_lockbyte0bit5.setText("");
        et_lockbyte0bit6.setText("");
        et_lockbyte0bit7.setText("");

    }
}
