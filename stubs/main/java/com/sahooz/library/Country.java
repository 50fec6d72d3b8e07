// Stand-in for the country picker library (not served by any registry): only the members this app calls.
package com.sahooz.library;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A country keyed by its international calling code (86 for China). The table is read from the
 * class resource countries.txt ("code,name" lines) on the first use.
 */
public class Country {

    /** International calling code, e.g. 86. */
    public int code;
    public String name;

    private static Map<Integer, Country> byCode;

    Country(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /** Loads the country table; later calls do nothing. The context is not needed by this table. */
    public static void init(Context context) {
        table();
    }

    /** The country's name, or "" for an unknown code. */
    public static String getName(int code) {
        Country country = getCountry(code);
        return country == null ? "" : country.name;
    }

    /** Flag drawable id; this stand-in has no flag images, so it is always 0 (callers skip 0). */
    public static int getRes(int code) {
        return 0;
    }

    /** The country with this calling code, or null if none. */
    public static Country getCountry(int code) {
        return table().get(code);
    }

    /** All countries in the order of the data file (by name). */
    static List<Country> all() {
        return Collections.unmodifiableList(new ArrayList<>(table().values()));
    }

    private static synchronized Map<Integer, Country> table() {
        if (byCode == null) {
            byCode = load();
        }
        return byCode;
    }

    private static Map<Integer, Country> load() {
        Map<Integer, Country> map = new LinkedHashMap<>();
        InputStream in = Country.class.getResourceAsStream("countries.txt");
        if (in == null) {
            throw new IllegalStateException("countries.txt missing next to " + Country.class.getName());
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split(",", 2);
                int code = Integer.parseInt(parts[0].trim());
                map.put(code, new Country(code, parts[1].trim()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read countries.txt", e);
        }
        return map;
    }
}
