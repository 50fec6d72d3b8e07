// Stand-in for the country picker library (not served by any registry): only the members this app calls.
package com.sahooz.library;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dialog listing all countries as "name (+code)" under a search box that filters by name or code.
 * A tap calls the {@link OnPick} listener; the listener decides whether to dismiss. The views are
 * built in code, so no layout resources are needed.
 */
public class CountryPicker extends DialogFragment {

    private OnPick onPick;
    private final List<Country> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static CountryPicker newInstance(Bundle args, OnPick listener) {
        CountryPicker picker = new CountryPicker();
        if (args != null) {
            picker.setArguments(args);
        }
        picker.onPick = listener;
        return picker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        EditText search = new EditText(getContext());
        search.setSingleLine(true);
        search.setHint("Search country or code");
        root.addView(search, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onPick != null) {
                    onPick.onPick(shown.get(position));
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        filter("");
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (metrics.heightPixels * 0.8f));
        }
    }

    /** Shows the countries whose name contains the query (any case) or whose code starts with it. */
    private void filter(String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        if (q.startsWith("+")) {
            q = q.substring(1);
        }
        shown.clear();
        List<String> labels = new ArrayList<>();
        for (Country country : Country.all()) {
            if (q.isEmpty() || country.name.toLowerCase(Locale.ROOT).contains(q)
                    || String.valueOf(country.code).startsWith(q)) {
                shown.add(country);
                labels.add(country.name + " (" + dialLabel(country.code) + ")");
            }
        }
        adapter.clear();
        adapter.addAll(labels);
    }

    /** "+86"; North American plan codes stored as 1 + area code read "+1 242". */
    private static String dialLabel(int code) {
        return code > 1000 && code < 2000 ? "+1 " + (code - 1000) : "+" + code;
    }
}
