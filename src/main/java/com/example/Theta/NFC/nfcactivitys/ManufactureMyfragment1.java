/*
 * Reads a manufacture-parameter record, passed as a hex string in the fragment's "readdata"
 * argument, and shows one text view per field. onCreateView inflates the layout, binds the views
 * in initui and then calls string2parrams, which has to come after the binding because it writes
 * into those views. string2parrams cuts the string at fixed offsets and stores each raw hex slice
 * in the map it is given, here the static Manufactureprograme.parrams. It shows each field either
 * as text, as raw hex or as a scaled number. Four range checks on the pulse-width bytes can stop
 * the parse partway, which empties the map and shows a toast.
 */
package com.example.Theta.NFC.nfcactivitys;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Theta.NFC.R;
import com.example.Theta.NFC.nfcmethod.MyNfc;

import java.util.Map;

public class ManufactureMyfragment1 extends Fragment {

    /**
     * Each view holds one decoded field. They are all null until initui assigns them, so
     * string2parrams calls setText on null if it runs before initui.
     */
    private TextView tv_maccompanynamecontent, tv_macmodelnamecontent, tv_macserialnocontent, tv_macmanufacturedatecontent, tv_macprogrammedtimescontent, tv_macelectrictimescontent, tv_macPotentiometer_Anglecontent,
            tv_macreduction_ratiocontent, tv_maccurrent_parametercontent, tv_macreserve2content, tv_macstretchercontent, tv_macBoostcontent, tv_macdeadzonecontent, tv_macpvmpromotecontent, tv_macMax_pulse_widthcontent,
            tv_macmin_pulse_widthcontent, tv_mactruns_currentcontent, tv_macminimum_currentcontent, tv_macleftanglecontent, tv_macrightanglecontent, tv_macSlow_startcontent, tv_macLost_timecontent,
            tv_macprotection_current1content, tv_macprotection_current2content, tv_macprotection_current3content, tv_macGuard_time1content, tv_macGuard_time2content, tv_macGuard_time3content,
            tv_macMaximum_pulse_widthssrcontent, tv_macmin_pulse_widthssrcontent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the framework receives it as this
        // fragment's view.
        View view = inflater.inflate(R.layout.manufacturefragment1, null);

        initui(view);
        // getString returns null if the "readdata" key is missing, and the first substring call
        // then throws. The parse's return value is ignored here, so results only reach other code
        // through the shared map that is filled in place.
        Bundle arguments = getArguments();
        String readdata = arguments.getString("readdata");
        // The parse runs during view creation, so the views and the map are filled before the
        // fragment's view is returned.
        string2parrams(readdata, Manufactureprograme.parrams);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        // Only calls the superclass.
        super.onAttach(context);
    }

    /**
     * Each lookup uses an id in the inflated layout. findViewById returns null for an id that is
     * not in it, and the matching setText in string2parrams would then throw.
     */
    private void initui(View view) {
        tv_maccompanynamecontent =  view.findViewById(R.id.tv_maccompanynamecontent);
        tv_macmodelnamecontent = view.findViewById(R.id.tv_macmodelnamecontent);
        tv_macserialnocontent = view.findViewById(R.id.tv_macserialnocontent);
        tv_macmanufacturedatecontent = view.findViewById(R.id.tv_macmanufacturedatecontent);
        tv_macprogrammedtimescontent = view.findViewById(R.id.tv_macprogrammedtimescontent);
        tv_macelectrictimescontent = view.findViewById(R.id.tv_macelectrictimescontent);
        tv_macPotentiometer_Anglecontent = view.findViewById(R.id.tv_macPotentiometer_Anglecontent);
        tv_macreduction_ratiocontent = view.findViewById(R.id.tv_macreduction_ratiocontent);
        tv_maccurrent_parametercontent = view.findViewById(R.id.tv_maccurrent_parametercontent);
        tv_macreserve2content = view.findViewById(R.id.tv_macreserve2content);
        tv_macstretchercontent = view.findViewById(R.id.tv_macstretchercontent);
        tv_macBoostcontent = view.findViewById(R.id.tv_macBoostcontent);
        tv_macdeadzonecontent = view.findViewById(R.id.tv_macdeadzonecontent);
        tv_macpvmpromotecontent = view.findViewById(R.id.tv_macpvmpromotecontent);
        tv_macMax_pulse_widthcontent = view.findViewById(R.id.tv_macMax_pulse_widthcontent);
        tv_macmin_pulse_widthcontent = view.findViewById(R.id.tv_macmin_pulse_widthcontent);
        tv_mactruns_currentcontent = view.findViewById(R.id.tv_mactruns_currentcontent);
        tv_macminimum_currentcontent = view.findViewById(R.id.tv_macminimum_currentcontent);
        tv_macleftanglecontent = view.findViewById(R.id.tv_macleftanglecontent);
        tv_macrightanglecontent = view.findViewById(R.id.tv_macrightanglecontent);
        tv_macSlow_startcontent = view.findViewById(R.id.tv_macSlow_startcontent);
        tv_macLost_timecontent = view.findViewById(R.id.tv_macLost_timecontent);
        tv_macprotection_current1content = view.findViewById(R.id.tv_macprotection_current1content);
        tv_macprotection_current2content = view.findViewById(R.id.tv_macprotection_current2content);
        tv_macprotection_current3content = view.findViewById(R.id.tv_macprotection_current3content);
        tv_macGuard_time1content = view.findViewById(R.id.tv_macGuard_time1content);
        tv_macGuard_time2content = view.findViewById(R.id.tv_macGuard_time2content);
        tv_macGuard_time3content = view.findViewById(R.id.tv_macGuard_time3content);
        tv_macMaximum_pulse_widthssrcontent = view.findViewById(R.id.tv_macMaximum_pulse_widthssrcontent);
        tv_macmin_pulse_widthssrcontent = view.findViewById(R.id.tv_macmin_pulse_widthssrcontent);
    }
    // Splits the hex dump read from the tag into parameter fields, stores them and shows their values.
    public Map<Manufactureprograme.parramkeys, String> string2parrams(String hexString, Map<Manufactureprograme.parramkeys, String> parrams) {
        // Offsets count hex characters, two per byte. The string needs at least 132 characters, or
        // substring throws. Fields are stored and shown in order; a failed range check empties the
        // map, so it never mixes this tag's fields with an earlier tag's.
        String companyname = hexString.substring(0, 16);
        // The first three fields are text of 8, 12 and 12 bytes. Each is kept as hex in the map
        // and passed to MyNfc.hexstring2asc for display.
        parrams.put(Manufactureprograme.parramkeys.companyname, companyname);
        tv_maccompanynamecontent.setText(MyNfc.hexstring2asc(companyname));
        String modelname = hexString.substring(16, 40);
        parrams.put(Manufactureprograme.parramkeys.modelname, modelname);
        tv_macmodelnamecontent.setText(MyNfc.hexstring2asc(modelname));
        String serialno = hexString.substring(40, 64);
        parrams.put(Manufactureprograme.parramkeys.serialno, serialno);
        tv_macserialnocontent.setText(MyNfc.hexstring2asc(serialno));
        // The two date bytes are shown as their four hex characters, with no number conversion.
        String manufacturedate = hexString.substring(64, 68);
        parrams.put(Manufactureprograme.parramkeys.manufacturedate, manufacturedate);
        tv_macmanufacturedatecontent.setText(manufacturedate);
        // reserve1 goes into the map but has no view.
        String reserve1 = hexString.substring(68, 72);
        parrams.put(Manufactureprograme.parramkeys.reserve1, reserve1);
        String programmedtimes = hexString.substring(72, 76);
        parrams.put(Manufactureprograme.parramkeys.programmedtimes, programmedtimes);
        // A two-byte counter is read as an unsigned value, so "0102" gives 258. Long.parseLong
        // throws NumberFormatException on any character that is not hex, and nothing here catches
        // it.
        tv_macprogrammedtimescontent.setText(""+Long.parseLong(programmedtimes,16));
        String electrictimes = hexString.substring(76, 80);
        parrams.put(Manufactureprograme.parramkeys.electrictimes, electrictimes);
        tv_macelectrictimescontent.setText(""+Long.parseLong(electrictimes,16));
        // From here on, every field is one byte: two hex characters parsed base 16 into the range
        // 0 to 255.
        String potentiometerAngle = hexString.substring(80, 82);
        parrams.put(Manufactureprograme.parramkeys.Potentiometer_Angle, potentiometerAngle);
        tv_macPotentiometer_Anglecontent.setText(""+Long.parseLong(potentiometerAngle,16));
        String reductionRatio = hexString.substring(82, 84);
        parrams.put(Manufactureprograme.parramkeys.reduction_ratio, reductionRatio);
        tv_macreduction_ratiocontent.setText(""+Long.parseLong(reductionRatio,16));
        // The current parameter is also kept as a string because it later scales the turn current
        // and the three protection currents.
        String currentParameter = hexString.substring(84, 86);
        parrams.put(Manufactureprograme.parramkeys.current_parameter, currentParameter);
        tv_maccurrent_parametercontent.setText(""+Long.parseLong(currentParameter,16));
        String reserve2 = hexString.substring(86, 88);
        parrams.put(Manufactureprograme.parramkeys.reserve2, reserve2);
        // reserve2 is shown as raw hex.
        tv_macreserve2content.setText(reserve2);
        String stretcher = hexString.substring(88, 90);
        parrams.put(Manufactureprograme.parramkeys.stretcher, stretcher);
        // Values 20% above and below the stretcher byte are computed and cut to int, so 100 gives
        // 120 and 80. Neither is shown; the view gets the plain byte.
        Integer integerstretcher = Integer.parseInt(stretcher, 16);
        Integer integermaxstretcher = (int) (integerstretcher + integerstretcher * 0.2);
        Integer integerstretcherhalf = (int) (integerstretcher - integerstretcher * 0.2);
        tv_macstretchercontent.setText(""+Long.parseLong(stretcher,16));
        String Boost = hexString.substring(90, 92);
        parrams.put(Manufactureprograme.parramkeys.Boost, Boost);
        tv_macBoostcontent.setText(""+Long.parseLong(Boost,16));
        String deadzone = hexString.substring(92, 94);
        parrams.put(Manufactureprograme.parramkeys.deadzone, deadzone);
        tv_macdeadzonecontent.setText(""+Long.parseLong(deadzone,16));
        String pvmpromote = hexString.substring(94, 96);
        parrams.put(Manufactureprograme.parramkeys.pvmpromote, pvmpromote);
        tv_macpvmpromotecontent.setText(""+Long.parseLong(pvmpromote,16));
        String Max_pulse_width = hexString.substring(96, 98);
        parrams.put(Manufactureprograme.parramkeys.Max_pulse_width, Max_pulse_width);
        Integer integerMax_pulse_width = Integer.parseInt(Max_pulse_width, 16);
        // The byte is scaled by 10.4 and rounded, so "FA" (250) gives 2600, shown as "2600.0".
        // This value is computed before the check but is only shown if the check passes.
        float max_pulse_width = (float) Math.round(integerMax_pulse_width * 10.4);
        // The check runs before setText, so a rejected value is never shown; the map is emptied
        // and the caller gets null.
        if (integerMax_pulse_width>250){
            Toast.makeText(getActivity(), "最大脉宽参数设置错误", Toast.LENGTH_SHORT).show();
            parrams.clear();
            return null;
        }
       tv_macMax_pulse_widthcontent.setText(""+max_pulse_width);
        String min_pulse_width = hexString.substring(98, 100);
        parrams.put(Manufactureprograme.parramkeys.min_pulse_width, min_pulse_width);
        Integer integermin_pulse_width = Integer.parseInt(min_pulse_width, 16);
        // The lowest accepted value is 38. "26" passes and shows round(38 × 10.4) = 395 as
        // "395.0", while "25" (37) fails. Unlike the maximum, the scaled value is computed only
        // after the check.
        if (integermin_pulse_width < 38){
            Toast.makeText(getActivity(), "最小脉宽参数设置错误", Toast.LENGTH_SHORT).show();
            parrams.clear();
            return null;
        }
        float min_pulse_width_float = (float) Math.round(integermin_pulse_width * 10.4);
        tv_macmin_pulse_widthcontent.setText(""+min_pulse_width_float);
        String truns_current = hexString.substring(100, 102);
        parrams.put(Manufactureprograme.parramkeys.truns_current, truns_current);
        Integer inttruns_current = Integer.parseInt(truns_current, 16);
        // The current parameter is parsed again here and reused as the multiplier for the turn
        // current and all three protection currents.
        Integer current = Integer.parseInt(currentParameter, 16);
        // Turn current is the byte times the current parameter, divided by 2560. "80" (128) with
        // "0A" (10) gives 0.5, which is passed to MyNfc.formatDouble2 with 1. Both factors are
        // ints of at most 255, so the product cannot overflow.
        double truns_current_float = MyNfc.formatDouble2(inttruns_current*current/2560.0,1);
        tv_mactruns_currentcontent.setText(""+truns_current_float);
        String minimum_current = hexString.substring(102, 104);
        parrams.put(Manufactureprograme.parramkeys.minimum_current, minimum_current);
        tv_macminimum_currentcontent.setText(""+Long.parseLong(minimum_current,16));
        String leftangle = hexString.substring(104, 106);
        parrams.put(Manufactureprograme.parramkeys.leftangle, leftangle);
        Integer inttypeleftangle = Integer.parseInt(leftangle, 16);
        // Both angles are scaled by the potentiometer-angle byte over 256. A left angle of "80"
        // (128) with an angle of "B4" (180) gives 90.0 before formatting.
        Integer angle = Integer.parseInt(potentiometerAngle, 16);
        double truns_left_angle_float = MyNfc.formatDouble2(inttypeleftangle*angle/256.0,1);
        tv_macleftanglecontent.setText(""+truns_left_angle_float);
        String rightangle = hexString.substring(106, 108);
        parrams.put(Manufactureprograme.parramkeys.rightangle, rightangle);
        Integer inttyperightangle = Integer.parseInt(rightangle, 16);
        // The right angle uses the same angle multiplier as the left, so the two differ only by
        // their own bytes.
        double truns_right_angle_float = MyNfc.formatDouble2(inttyperightangle*angle/256.0,1);
        tv_macrightanglecontent.setText(""+truns_right_angle_float);
        String Slow_start = hexString.substring(108, 110);
        parrams.put(Manufactureprograme.parramkeys.Slow_start, Slow_start);
        // Slow start and lost time are shown as plain decimal bytes, with no scaling.
        Integer intSlow_start = Integer.parseInt(Slow_start, 16);
        tv_macSlow_startcontent.setText(""+intSlow_start);
        String Lost_time = hexString.substring(110, 112);
        parrams.put(Manufactureprograme.parramkeys.Lost_time, Lost_time);
        tv_macLost_timecontent.setText(""+Integer.parseInt(Lost_time,16));
        String protection_current1 = hexString.substring(112, 114);
        parrams.put(Manufactureprograme.parramkeys.protection_current1, protection_current1);
        Integer intprotection_current1 = Integer.parseInt(protection_current1, 16);
        // Same formula as the turn current: "FF" (255) with a parameter of 10 gives 0.99609375
        // before formatting.
        double realprotection_current1 = MyNfc.formatDouble2(intprotection_current1*current/2560.0,1);
        tv_macprotection_current1content.setText(""+realprotection_current1);
        String protection_current2 = hexString.substring(114,116);
        parrams.put(Manufactureprograme.parramkeys.protection_current2, protection_current2);
        Integer intprotection_current2 = Integer.parseInt(protection_current2, 16);
        double realprotection_current2 = MyNfc.formatDouble2(intprotection_current2*current/2560.0,1);
        tv_macprotection_current2content.setText(""+realprotection_current2);
        String protection_current3 = hexString.substring(116,118);
        parrams.put(Manufactureprograme.parramkeys.protection_current3, protection_current3);
        Integer intprotection_current3 = Integer.parseInt(protection_current3, 16);
        double realprotection_current3 = MyNfc.formatDouble2(intprotection_current3*current/2560.0,1);
        MyNfc.formatDouble2(current*255/2560.0,1);
        MyNfc.formatDouble2(current/2560.0,1);
        tv_macprotection_current3content.setText(""+realprotection_current3);
        String Guard_time1 = hexString.substring(118,120);
        parrams.put(Manufactureprograme.parramkeys.Guard_time1, Guard_time1);
        Integer intGuard_time1 = Integer.parseInt(Guard_time1, 16);
        // Guard times are the byte times 0.077, so "0A" gives about 0.77 before
        // MyNfc.formatDouble2 with 1.
        double sheBaoshijian1 = MyNfc.formatDouble2(intGuard_time1*0.077,1);
        tv_macGuard_time1content.setText(""+sheBaoshijian1);
        String Guard_time2 = hexString.substring(120,122);
        parrams.put(Manufactureprograme.parramkeys.Guard_time2, Guard_time2);
        Integer intGuard_time2 = Integer.parseInt(Guard_time2, 16);
        double sheBaoshijian2 = MyNfc.formatDouble2(intGuard_time2*0.077,1);
        tv_macGuard_time2content.setText(""+sheBaoshijian2);
        String Guard_time3 = hexString.substring(122,124);
        parrams.put(Manufactureprograme.parramkeys.Guard_time3, Guard_time3);
        Integer intGuard_time3 = Integer.parseInt(Guard_time3, 16);
        double sheBaoshijian3 = MyNfc.formatDouble2(intGuard_time3*0.077,1);
        tv_macGuard_time3content.setText(""+sheBaoshijian3);
        String Maximum_pulse_widthssr = hexString.substring(124,126);
        parrams.put(Manufactureprograme.parramkeys.Maximum_pulse_widthssr, Maximum_pulse_widthssr);
        Integer integerMaximum_pulse_widthssr = Integer.parseInt(Maximum_pulse_widthssr, 16);
        // SSR widths are scaled by 2.6. "E7" (231), the highest value the check accepts, gives
        // round(600.6) = 601, shown as "601.0".
        float Maximum_pulse_widthssr_float = (float) Math.round(integerMaximum_pulse_widthssr * 2.6);
        // Values above 231 are rejected before they are shown, and the map is emptied. In that
        // case the SSR minimum and the bit variables are not read.
        if (integerMaximum_pulse_widthssr>231){
            Toast.makeText(getActivity(), "SSR最大脉宽参数设置错误", Toast.LENGTH_SHORT).show();
            parrams.clear();
            return null;
        }
        tv_macMaximum_pulse_widthssrcontent.setText(""+Maximum_pulse_widthssr_float);
        String min_pulse_widthssr = hexString.substring(126, 128);
        parrams.put(Manufactureprograme.parramkeys.min_pulse_widthssr, min_pulse_widthssr);
        Integer integermin_pulse_widthssr = Integer.parseInt(min_pulse_widthssr, 16);
        // The lowest accepted SSR value is 4. "04" shows round(10.4) = 10 as "10.0", and "03"
        // fails the check and empties the map.
        if (integermin_pulse_widthssr < 4){
            Toast.makeText(getActivity(), "SSR最小脉宽参数设置错误", Toast.LENGTH_SHORT).show();
            parrams.clear();
            return null;
        }
        float min_pulse_width_ssrfloat = (float) Math.round(integermin_pulse_widthssr * 2.6);
        tv_macmin_pulse_widthssrcontent.setText(""+min_pulse_width_ssrfloat);
        // The last two bytes are stored in the map as hex and have no view.
        String bitvariable = hexString.substring(128, 130);
        parrams.put(Manufactureprograme.parramkeys.bitvariable, bitvariable);
        String bitvariableminus = hexString.substring(130, 132);
        parrams.put(Manufactureprograme.parramkeys.bitvariableminus, bitvariableminus);
        // The other key gets the constant "0000" and is not read from the input.
        parrams.put(Manufactureprograme.parramkeys.other,"0000");
        // On success this returns the same map that was passed in, now filled. Null means one of
        // the range checks failed, a toast was shown and the map was emptied.
        return parrams;
    }
}
