/*
 * An activity that shows the test_seekbar layout and sets up its RangeSeekBarThree with
 * setValue(1, 100, 50) and the indicator text format "0".
 */
package com.example.Theta.NFC.nfcactivitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.Theta.NFC.R;
import com.example.Theta.NFC.widget.RangeSeekBarThree;

public class Testseekbar extends AppCompatActivity {
private  RangeSeekBarThree sbthree_1;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super. onCreate(savedInstanceState) ;
        setContentView(R.layout. activity_testseekbar );
        // Must come after setContentView, because before it findViewById returns null and the next
        // call would throw.
        sbthree_1 = this.findViewById(R.id.sbthree_1);
        sbthree_1.setValue(1, 100, 50);
        sbthree_1.setIndicatorTextDecimalFormat("0");
    }
    }
