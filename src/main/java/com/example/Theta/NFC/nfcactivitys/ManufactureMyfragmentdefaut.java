/*
 * Fragment that only inflates the manufacturefragmentdefaut layout without a parent; it reads no
 * arguments and holds no fields or parameter state.
 */
package com.example.Theta.NFC.nfcactivitys;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.Theta.NFC.R;

public class ManufactureMyfragmentdefaut extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.manufacturefragmentdefaut, null);
	}

}
