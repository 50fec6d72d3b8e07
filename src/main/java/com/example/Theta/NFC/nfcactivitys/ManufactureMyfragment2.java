/*
 * Shows one tag's manufacturing parameters for editing and turns the edits back into hex.
 * onCreateView binds the EditTexts, then passes the hex string given under "readdata" to
 * string2parrams. That method cuts the string at fixed offsets, stores each hex slice in the
 * static Manufactureprograme.parrams map and writes a decoded text or decimal value into the
 * matching field. getcurrentparrams runs the other way: it reads each field, re-encodes it and
 * overwrites the same keys. It therefore depends on the fields having been bound and filled first.
 * Both methods write straight into that shared map, so the last one to run decides what the map
 * holds.
 */
package com.example.Theta.NFC.nfcactivitys;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.example.Theta.NFC.R;
import com.example.Theta.NFC.nfcactivitys.Manufactureprograme.parramkeys;
import com.example.Theta.NFC.nfcmethod.MyConvert;
import com.example.Theta.NFC.nfcmethod.MyNfc;

import java.util.HashMap;
import java.util.Map;

public class ManufactureMyfragment2 extends Fragment {
	/**
	 * Each field shows one parameter: company, model and serial as text, the date as 年/月/日 text,
	 * the rest as decimal numbers. All are bound by initui and must be non-null before
	 * string2parrams or getcurrentparrams touches them.
	 */
	private EditText et_maccompanynamecontent;
	private EditText et_macmodelnamecontent;
	private EditText et_macserialnocontent;
	private EditText et_macmanufacturedatecontent;
	private EditText et_macprogrammedtimescontent;
	private EditText et_macelectrictimescontent;
	private EditText et_macPotentiometer_Anglecontent;
	private EditText et_macreduction_ratiocontent;
	private EditText et_maccurrent_parametercontent;
	private EditText et_macreserve2content;
	private EditText et_macstretchercontent;
	private EditText et_macdeadzonecontent;
	private EditText et_macBoostcontent;
	private EditText et_macpvmpromotecontent;
	private EditText et_macMax_pulse_widthcontent;
	private EditText et_macmin_pulse_widthcontent;
	private EditText et_mactruns_currentcontent;
	private EditText et_macminimum_currentcontent;
	
	/**
	 * The second group continues after minimum_current; et_macbitvariablecontent holds eight
	 * binary digits separated by spaces, not a decimal number.
	 */
	private EditText et_macleftanglecontent;
	private EditText et_macrightanglecontent;
	private EditText et_macSlow_startcontent;
	private EditText et_macLost_timecontent;
	private EditText et_macprotection_current1content;
	private EditText et_macprotection_current2content;
	private EditText et_macprotection_current3content;
	private EditText et_macGuard_time1content;
	private EditText et_macGuard_time2content;
	private EditText et_macGuard_time3content;
	private EditText et_macMaximum_pulse_widthssrcontent;
	private EditText et_macmin_pulse_widthssrcontent;
	private EditText et_macbitvariablecontent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout attributes on the XML root are not resolved against
		// container.
		View view = inflater.inflate(R.layout.manufacturefragment2,null);
		// Fields must be bound before string2parrams calls setText on them; swapping these two
		// calls would throw a NullPointerException.
		initui(view);
		// A missing arguments Bundle fails on the next line, and a missing "readdata" key yields
		// null, which fails in string2parrams. The creator must supply a hex string of at least
		// 132 characters.
		Bundle bundle = getArguments();
		String parrambuf = bundle.getString("readdata");
		string2parrams(parrambuf,Manufactureprograme.parrams);
		return view;
	}
	/**
	 * Reads every field back into the shared parameter map. Each field is written as soon as it is
	 * converted, so an early return (false) leaves the map partly updated; number fields that are
	 * empty or not numeric make the parse calls throw.
	 */
	public boolean getcurrentparrams(){
		String tmp = "";
		tmp = et_maccompanynamecontent.getText().toString().trim();
		tmp = MyNfc.string2aschexstring(tmp);
		// The hex form is right-padded with '0' to 16 hex digits, the width string2parrams reads
		// at offsets 0 to 16; for example, a 10-digit result gets six zeros appended.
		while(tmp.length()<16){
			tmp = tmp + "0";
		}
		// After padding, the length can only differ from 16 when the hex form was longer, so this
		// check rejects only over-long names.
		if(tmp.length() != 16){
			Toast.makeText(getActivity(), "厂家名错误!", Toast.LENGTH_SHORT).show();
			return false;
		}
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.companyname, tmp);
		tmp = et_macmodelnamecontent.getText().toString().trim();
		tmp = MyNfc.string2aschexstring(tmp);
		// Model name and serial number use the same pad-then-check scheme with 24 hex digits,
		// matching the slices 16 to 40 and 40 to 64.
		while(tmp.length()<24){
			tmp = tmp + "0";
		}
		if(tmp.length() != 24){
			Toast.makeText(getActivity(), "产品型号错误!", Toast.LENGTH_SHORT).show();
			return false;
		}
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.modelname, tmp);
		tmp = et_macserialnocontent.getText().toString().trim();
		tmp = MyNfc.string2aschexstring(tmp);
		while(tmp.length()<24){
			tmp = tmp + "0";
		}
		if(tmp.length() != 24){
			Toast.makeText(getActivity(), "序号错误!", Toast.LENGTH_SHORT).show();
			return false;
		}
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.serialno, tmp);
		// The text must look like 2024年5月17日, the format string2parrams writes. If a marker is
		// missing, indexOf returns -1 and substring throws; non-digit text makes parseInt throw.
		tmp = et_macmanufacturedatecontent.getText().toString().trim();                            
		Integer n_year = Integer.parseInt(tmp.substring(0, tmp.indexOf("年")));
		// The stored year is year minus 2000 held in the high bits, so 2000 to 2127 are the years
		// that fit alongside 4 bits of month and 5 of day in 16 bits.
		if(n_year>2127 || n_year<2000){
			// For 2128 the offset alone gives 128*512 = 65536, which needs five hex digits, so the
			// method stops here before anything from the date is stored.
			Toast.makeText(getActivity(), "年设置错误!", Toast.LENGTH_SHORT).show();
			return false;
		}
		// only the last three digits of the year are stored
		long l_year = Integer.parseInt(n_year.toString().substring(1));
		// Month occupies bits 5 to 8 and day bits 0 to 4 of the packed value, so month 0 to 15 and
		// day 0 to 31 fit their bits.
		Integer n_month = Integer.parseInt(tmp.substring(tmp.indexOf("年") + 1, tmp.indexOf("月")));
		long l_month = n_month;
		Integer n_day = Integer.parseInt(tmp.substring(tmp.indexOf("月") + 1, tmp.indexOf("日")));
		long l_day = n_day;
		// For 2024年5月17日 this gives 24*512 + 5*32 + 17 = 12465, written with width 4 as 0x30B1.
		// The largest packable value, 127*512 + 15*32 + 31, is 65535.
		long d_manufacturedate = l_year * 512 + l_month*32 + l_day;
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.manufacturedate, MyConvert.DectoHex(d_manufacturedate,4));
		tmp = et_macprogrammedtimescontent.getText().toString().trim();
		// programmedtimes is parsed to a long here, while every later numeric field passes its raw
		// text to a DectoHex overload; an empty field makes Long.parseLong throw
		// NumberFormatException.
		long d_programmedtimes = Long.parseLong(tmp);
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.programmedtimes, MyConvert.DectoHex(d_programmedtimes,4));
		tmp = et_macelectrictimescontent.getText().toString().trim();
		// Width 4 is used for programmedtimes and electrictimes, which string2parrams reads as
		// four hex digits at offsets 72 and 76. Every later parameter uses width 2, matching its
		// two-digit slice.
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.electrictimes, MyConvert.DectoHex(tmp,4));
		tmp = et_macPotentiometer_Anglecontent.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.Potentiometer_Angle, MyConvert.DectoHex(tmp,2));
		tmp = et_macreduction_ratiocontent.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.reduction_ratio, MyConvert.DectoHex(tmp,2));
		tmp = et_maccurrent_parametercontent.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.current_parameter, MyConvert.DectoHex(tmp,2));
		tmp = et_macreserve2content.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.reserve2, MyConvert.DectoHex(tmp,2));
		tmp = et_macstretchercontent.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.stretcher, MyConvert.DectoHex(tmp,2));
		tmp = et_macBoostcontent.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.Boost, MyConvert.DectoHex(tmp,2));
		tmp = et_macdeadzonecontent.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.deadzone, MyConvert.DectoHex(tmp,2));
		tmp = et_macpvmpromotecontent.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.pvmpromote, MyConvert.DectoHex(tmp,2));
		tmp = et_macMax_pulse_widthcontent.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.Max_pulse_width, MyConvert.DectoHex(tmp,2));
		tmp = et_macmin_pulse_widthcontent.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.min_pulse_width, MyConvert.DectoHex(tmp,2));
		tmp = et_mactruns_currentcontent.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.truns_current, MyConvert.DectoHex(tmp,2));
		tmp = et_macminimum_currentcontent.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.minimum_current, MyConvert.DectoHex(tmp,2));
		tmp = et_macleftanglecontent.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.leftangle, MyConvert.DectoHex(tmp,2));
		tmp = et_macrightanglecontent.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.rightangle, MyConvert.DectoHex(tmp,2));
		tmp = et_macSlow_startcontent.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.Slow_start, MyConvert.DectoHex(tmp,2));
		tmp = et_macLost_timecontent.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.Lost_time, MyConvert.DectoHex(tmp,2));
		tmp = et_macprotection_current1content.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.protection_current1, MyConvert.DectoHex(tmp,2));
		tmp = et_macprotection_current2content.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.protection_current2, MyConvert.DectoHex(tmp,2));
		
		tmp = et_macprotection_current3content.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.protection_current3, MyConvert.DectoHex(tmp,2));
		
		tmp = et_macGuard_time1content.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.Guard_time1, MyConvert.DectoHex(tmp,2));
		
		tmp = et_macGuard_time2content.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.Guard_time2, MyConvert.DectoHex(tmp,2));
		
		tmp = et_macGuard_time3content.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.Guard_time3, MyConvert.DectoHex(tmp,2));
		
		tmp = et_macMaximum_pulse_widthssrcontent.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.Maximum_pulse_widthssr, MyConvert.DectoHex(tmp,2));
		
		tmp = et_macmin_pulse_widthssrcontent.getText().toString().trim();
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.min_pulse_widthssr, MyConvert.DectoHex(tmp,2));
		
		// The display spaces added by string2parrams are removed so the eight bits reach
		// binaryString2hexString as one run, e.g. "0 0 0 0 0 1 0 1" becomes "00000101".
		tmp = et_macbitvariablecontent.getText().toString().trim();
		tmp = tmp.replace(" ", "");
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.bitvariable,MyConvert.binaryString2hexString(tmp));
		// binaryString2hexString is called again on the same text to get the value whose
		// complement is stored below.
		String tmp2 = MyConvert.binaryString2hexString(tmp);
		// bitvariableminus holds the bitwise complement of bitvariable
		int tmp3 = MyConvert.hexString2Bytes(tmp2)[0];
		// The first byte is sign-extended into an int, and the cast back to byte keeps only the
		// low 8 bits, so 0x05 gives ~5 = -6, stored as byte 0xFA.
		tmp3 = ~tmp3;
		tmp2 = MyNfc.byteToHexString((byte) tmp3);
		Manufactureprograme.parrams.put(Manufactureprograme.parramkeys.bitvariableminus,tmp2);
		
		// reserve1 and other are not touched here, so they keep whatever string2parrams stored.
		return true;
	}
	/**
	 * Looks up each EditText by id in the inflated view. An id absent from the layout leaves its
	 * field null, and the later setText or getText on it throws.
	 */
	private void initui(View view) {
		et_maccompanynamecontent = view.findViewById(R.id.et_maccompanynamecontent);
		et_macmodelnamecontent = view.findViewById(R.id.et_macmodelnamecontent);
		et_macserialnocontent = view.findViewById(R.id.et_macserialnocontent);
		et_macmanufacturedatecontent = view.findViewById(R.id.et_macmanufacturedatecontent);
		et_macprogrammedtimescontent = view.findViewById(R.id.et_macprogrammedtimescontent);
		et_macelectrictimescontent = view.findViewById(R.id.et_macelectrictimescontent);
		et_macPotentiometer_Anglecontent = view.findViewById(R.id.et_macPotentiometer_Anglecontent);
		et_macreduction_ratiocontent = view.findViewById(R.id.et_macreduction_ratiocontent);
		et_maccurrent_parametercontent = view.findViewById(R.id.et_maccurrent_parametercontent);
		et_macreserve2content = view.findViewById(R.id.et_macreserve2content);
		et_macstretchercontent = view.findViewById(R.id.et_macstretchercontent);
		et_macBoostcontent = view.findViewById(R.id.et_macBoostcontent);
		et_macdeadzonecontent = view.findViewById(R.id.et_macdeadzonecontent);
		et_macpvmpromotecontent = view.findViewById(R.id.et_macpvmpromotecontent);
		et_macMax_pulse_widthcontent = view.findViewById(R.id.et_macMax_pulse_widthcontent);
		et_macmin_pulse_widthcontent = view.findViewById(R.id.et_macmin_pulse_widthcontent);
		et_mactruns_currentcontent = view.findViewById(R.id.et_mactruns_currentcontent);
		et_macminimum_currentcontent = view.findViewById(R.id.et_macminimum_currentcontent);
		
		et_macleftanglecontent = view.findViewById(R.id.et_macleftanglecontent);
		et_macrightanglecontent = view.findViewById(R.id.et_macrightanglecontent);
		et_macSlow_startcontent = view.findViewById(R.id.et_macSlow_startcontent);
		et_macLost_timecontent = view.findViewById(R.id.et_macLost_timecontent);
		et_macprotection_current1content = view.findViewById(R.id.et_macprotection_current1content);
		et_macprotection_current2content = view.findViewById(R.id.et_macprotection_current2content);
		et_macprotection_current3content = view.findViewById(R.id.et_macprotection_current3content);
		et_macGuard_time1content = view.findViewById(R.id.et_macGuard_time1content);
		et_macGuard_time2content = view.findViewById(R.id.et_macGuard_time2content);
		et_macGuard_time3content = view.findViewById(R.id.et_macGuard_time3content);
		et_macMaximum_pulse_widthssrcontent = view.findViewById(R.id.et_macMaximum_pulse_widthssrcontent);
		et_macmin_pulse_widthssrcontent = view.findViewById(R.id.et_macmin_pulse_widthssrcontent);
		et_macbitvariablecontent = view.findViewById(R.id.et_macbitvariablecontent);
	}
	/**
	 * Decodes a dump of fixed-width hex slices. It holds 16, 24 and 24 digits of text, four
	 * 4-digit words from 64 to 80, then 26 two-digit values from 80 to 132. Fewer than 132
	 * characters makes substring throw, and anything beyond 132 is ignored. The passed map is
	 * filled in place and returned.
	 */
	public Map<parramkeys,String> string2parrams(String buffer,Map<parramkeys,String> parrams){
		Map<Manufactureprograme.parramkeys, String> tmpparrams = new HashMap<Manufactureprograme.parramkeys, String>();
		String tmp = buffer.substring(0, 16);
		parrams.put(parramkeys.companyname, tmp);
		// Text fields are shown decoded by hexstring2asc while the map keeps the raw hex slice.
		et_maccompanynamecontent.setText(MyNfc.hexstring2asc(tmp));
		tmp = buffer.substring(16,40);
		parrams.put(parramkeys.modelname, tmp);
		et_macmodelnamecontent.setText(MyNfc.hexstring2asc(tmp));
		tmp = buffer.substring(40, 64);
		parrams.put(parramkeys.serialno, tmp);
		et_macserialnocontent.setText(MyNfc.hexstring2asc(tmp));
		tmp = buffer.substring(64,68);
		parrams.put(parramkeys.manufacturedate, tmp);
		
		// date is packed as year*512 + month*32 + day
		Long packeddate = Long.parseLong(tmp, 16);
		// The quotient is the year offset, padded to three digits and prefixed with "2": 12465 /
		// 512 = 24 becomes "024", then "2024".
		long year2 = packeddate.longValue()/512;
		String year = Integer.valueOf((int) year2).toString();
		while(year.length()<3){
			year = "0" + year;
		}
		year = "2"+year;

		// The remainder 12465 % 512 = 177 gives month 177 / 32 = 5 and day 177 % 32 = 17.
		long month = packeddate % 512;
		month = month / 32;
		long day = packeddate % 512;
		day = day % 32;
		et_macmanufacturedatecontent.setText(year +"年"+month+"月"+day+"日");
		tmp = buffer.substring(68, 72);
		// reserve1 has no field; it is only kept in the map so it survives getcurrentparrams
		// unchanged.
		parrams.put(parramkeys.reserve1, tmp);
		tmp = buffer.substring(72,76);
		parrams.put(parramkeys.programmedtimes, tmp);
		// Each numeric slice is parsed as hex and shown in decimal, e.g. "00FF" as 255; the
		// leading "" turns the number into a String for setText.
		et_macprogrammedtimescontent.setText(""+Long.parseLong(tmp,16));
		tmp = buffer.substring(76,80);
		parrams.put(parramkeys.electrictimes, tmp);
		et_macelectrictimescontent.setText(""+Long.parseLong(tmp,16));
		// From offset 80 on, every parameter is one two-digit hex value, so it shows as 0 to 255.
		tmp = buffer.substring(80,82);
		parrams.put(parramkeys.Potentiometer_Angle, tmp);
		et_macPotentiometer_Anglecontent.setText(""+Long.parseLong(tmp,16));
		tmp = buffer.substring(82,84);
		parrams.put(parramkeys.reduction_ratio, tmp);
		et_macreduction_ratiocontent.setText(""+Long.parseLong(tmp,16));
		tmp = buffer.substring(84, 86);
		parrams.put(parramkeys.current_parameter, tmp);
		et_maccurrent_parametercontent.setText(""+Long.parseLong(tmp,16));
		tmp = buffer.substring(86, 88);
		parrams.put(parramkeys.reserve2, tmp);
		et_macreserve2content.setText(""+Long.parseLong(tmp,16));
		tmp = buffer.substring(88, 90);
		parrams.put(parramkeys.stretcher, tmp);
		et_macstretchercontent.setText(""+Long.parseLong(tmp,16));
		tmp = buffer.substring(90, 92);
		parrams.put(parramkeys.Boost, tmp);
		et_macBoostcontent.setText(""+Long.parseLong(tmp,16));
		
		tmp = buffer.substring(92, 94);
		parrams.put(parramkeys.deadzone, tmp);
		et_macdeadzonecontent.setText(""+Long.parseLong(tmp,16));
		
		tmp = buffer.substring(94, 96);
		parrams.put(parramkeys.pvmpromote, tmp);
		et_macpvmpromotecontent.setText(""+Long.parseLong(tmp,16));
		
		tmp = buffer.substring(96, 98);
		parrams.put(parramkeys.Max_pulse_width, tmp);
		et_macMax_pulse_widthcontent.setText(""+Long.parseLong(tmp,16));
		
		tmp = buffer.substring(98,100);
		parrams.put(parramkeys.min_pulse_width, tmp);
		et_macmin_pulse_widthcontent.setText(""+Long.parseLong(tmp,16));
		
		tmp = buffer.substring(100, 102);
		parrams.put(parramkeys.truns_current, tmp);
		et_mactruns_currentcontent.setText(""+Long.parseLong(tmp,16));
		
		tmp = buffer.substring(102, 104);
		parrams.put(parramkeys.minimum_current, tmp);
		et_macminimum_currentcontent.setText(""+Long.parseLong(tmp,16));
		
		tmp = buffer.substring(104, 106);
		parrams.put(parramkeys.leftangle, tmp);
		et_macleftanglecontent.setText(""+Long.parseLong(tmp,16));
		
		tmp = buffer.substring(106, 108);
		parrams.put(parramkeys.rightangle, tmp);
		et_macrightanglecontent.setText(""+Long.parseLong(tmp,16));
		
		tmp = buffer.substring(108, 110);
		parrams.put(parramkeys.Slow_start, tmp);
		Integer intSlow_start = Integer.parseInt(tmp,16);
		et_macSlow_startcontent.setText(""+intSlow_start);
		
		tmp = buffer.substring(110, 112);
		parrams.put(parramkeys.Lost_time, tmp);
		et_macLost_timecontent.setText(""+Integer.parseInt(tmp,16));
		
		tmp = buffer.substring(112, 114);
		parrams.put(parramkeys.protection_current1, tmp);
		et_macprotection_current1content.setText(""+Long.parseLong(tmp,16));
		
		tmp = buffer.substring(114, 116);
		parrams.put(parramkeys.protection_current2, tmp);
		et_macprotection_current2content.setText(""+Long.parseLong(tmp,16));
		
		tmp = buffer.substring(116, 118);
		parrams.put(parramkeys.protection_current3, tmp);
		et_macprotection_current3content.setText(""+Long.parseLong(tmp,16));
		
		tmp = buffer.substring(118, 120);
		parrams.put(parramkeys.Guard_time1, tmp);
		et_macGuard_time1content.setText(""+Long.parseLong(tmp,16));
		
		
		tmp = buffer.substring(120, 122);
		parrams.put(parramkeys.Guard_time2, tmp);
		et_macGuard_time2content.setText(""+Long.parseLong(tmp,16));
		
		tmp = buffer.substring(122, 124);
		parrams.put(parramkeys.Guard_time3, tmp);
		et_macGuard_time3content.setText(""+Long.parseLong(tmp,16));
		
		tmp = buffer.substring(124, 126);
		parrams.put(parramkeys.Maximum_pulse_widthssr, tmp);
		et_macMaximum_pulse_widthssrcontent.setText(""+Long.parseLong(tmp,16));
		
		tmp = buffer.substring(126, 128);
		parrams.put(parramkeys.min_pulse_widthssr, tmp);
		et_macmin_pulse_widthssrcontent.setText(""+Long.parseLong(tmp,16));
		
		tmp = buffer.substring(128, 130);
		parrams.put(parramkeys.bitvariable, tmp);
		// The bitvariable byte is shown as eight binary digits separated by spaces, which
		// getcurrentparrams strips again. The substring calls need hexString2binaryString to
		// return at least eight characters.
		String tmp2 = MyConvert.hexString2binaryString(tmp);
		tmp = tmp2.substring(0, 1) +" "+ tmp2.substring(1, 2)+ " " +tmp2.substring(2, 3) + " "+tmp2.substring(3, 4) +" "+
					tmp2.substring(4, 5) +" "+ tmp2.substring(5, 6) +" "+ tmp2.substring(6, 7) +" "+ tmp2.substring(7, 8);
		et_macbitvariablecontent.setText(tmp);
		
		// bitvariableminus is stored but not shown; getcurrentparrams recomputes it as the
		// complement of the edited bitvariable.
		tmp = buffer.substring(130, 132);
		parrams.put(parramkeys.bitvariableminus, tmp);
		// other has no slice in the buffer and is always set to "0000".
		parrams.put(parramkeys.other, "0000");
		// The returned map is the same object passed in; onCreateView ignores the return value.
		return parrams;
	}
}
