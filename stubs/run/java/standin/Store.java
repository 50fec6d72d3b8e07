/*
 * Part of the server stand-in: its in-memory store, tables of rows (field name -> value) read
 * from the plain data files standin/seed*.json, one per area of the app; "{server}" in a file
 * stands for the stand-in's own address, so image URLs point at it.
 */
package standin;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public Map<String, Object> appinfo;
    public Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    /** the seed files, one per area; a missing one is skipped */
    static final String[] SEEDS = {"seed.json", "seed_content.json", "seed_shop.json", "seed_orders.json", "seed_profile.json"};

    static Store load(String base) throws IOException {
        Store store = new Store();
        for (String name : SEEDS) {
            InputStream in = Store.class.getResourceAsStream("/standin/" + name);
            if (in == null) {
                continue;
            }
            String text = new String(ServerStandIn.readAll(in), StandardCharsets.UTF_8).replace("{server}", base);
            Map<String, Object> seed = ServerStandIn.GSON.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
            for (Map.Entry<String, Object> e : seed.entrySet()) {
                if (e.getValue() instanceof List) {
                    store.table(e.getKey()).addAll((List<Map<String, Object>>) e.getValue());
                } else if (e.getKey().equals("appinfo")) {
                    store.appinfo = (Map<String, Object>) e.getValue();
                }
            }
        }
        return store;
    }

    /** the rows of a table, created empty when the seed has none */
    public List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** the first row whose field equals the value (numbers compared by value), or null */
    public Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(field), value)) {
                return row;
            }
        }
        return null;
    }

    /** a new id for the table: one more than the largest "id" field it holds */
    public int nextId(String table, String field) {
        int max = 0;
        for (Map<String, Object> row : table(table)) {
            Object v = row.get(field);
            if (v instanceof Number) {
                max = Math.max(max, ((Number) v).intValue());
            }
        }
        return max + 1;
    }

    public static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        if (a instanceof Number || b instanceof Number) {
            return a != null && b != null && String.valueOf(num(a)).equals(String.valueOf(num(b)));
        }
        return a == null ? b == null : a.equals(b);
    }

    /** a request or store value as a number (JSON numbers arrive as Double, some as text) */
    public static double num(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        return v == null || String.valueOf(v).trim().isEmpty() ? 0 : Double.parseDouble(String.valueOf(v).trim());
    }
}
