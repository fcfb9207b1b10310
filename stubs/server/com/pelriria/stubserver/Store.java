// Stands in for the app's back end: its data, held in memory as tables of rows, seeded from seed.properties.
package com.pelriria.stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables of rows; a row is an ordered map of text fields that always holds its own "id". Every
 * method hands out copies, so callers change data only through insert, update and delete. Files
 * the server was sent are kept by the path it answered for each.
 */
public final class Store {
    private final Map<String, LinkedHashMap<String, LinkedHashMap<String, String>>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    /** A store filled from seed.properties beside this class (lines "table.id.field=value"). */
    public static Store seeded() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.properties");
        if (in == null) {
            throw new IOException("seed.properties is not on the class path");
        }
        Store store = new Store();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            int number = 0;
            for (String line; (line = reader.readLine()) != null; ) {
                number++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int equals = line.indexOf('=');
                String[] key = equals < 0 ? new String[0] : line.substring(0, equals).trim().split("\\.", 3);
                if (key.length != 3) {
                    throw new IOException("seed.properties line " + number + ": expected table.id.field=value");
                }
                store.put(key[0], key[1], key[2], line.substring(equals + 1).trim());
            }
        } finally {
            reader.close();
        }
        return store;
    }

    private void put(String table, String id, String field, String value) {
        LinkedHashMap<String, String> row = table(table).get(id);
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("id", id);
            table(table).put(id, row);
        }
        row.put(field, value);
    }

    private LinkedHashMap<String, LinkedHashMap<String, String>> table(String name) {
        LinkedHashMap<String, LinkedHashMap<String, String>> table = tables.get(name);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(name, table);
        }
        return table;
    }

    /** The rows of table in the order they were seeded or inserted (empty for an unknown table). */
    public synchronized List<Map<String, String>> rows(String table) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : table(table).values()) {
            rows.add(new LinkedHashMap<>(row));
        }
        return rows;
    }

    /** One row, or null when table has no row with that id. */
    public synchronized Map<String, String> row(String table, String id) {
        Map<String, String> row = table(table).get(id);
        return row == null ? null : new LinkedHashMap<>(row);
    }

    /** The rows whose field equals value. */
    public synchronized List<Map<String, String>> find(String table, String field, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows(table)) {
            if (value != null && value.equals(row.get(field))) {
                found.add(row);
            }
        }
        return found;
    }

    /** Adds a row under the next free number as its id and returns that id. */
    public synchronized String insert(String table, Map<String, String> fields) {
        long next = 1;
        for (String id : table(table).keySet()) {
            try {
                next = Math.max(next, Long.parseLong(id) + 1);
            } catch (NumberFormatException e) {
                // ids that are names take no part in numbering
            }
        }
        String id = String.valueOf(next);
        for (Map.Entry<String, String> field : fields.entrySet()) {
            put(table, id, field.getKey(), field.getValue());
        }
        put(table, id, "id", id);
        return id;
    }

    /** Sets the given fields of a row; false when there is no such row. */
    public synchronized boolean update(String table, String id, Map<String, String> fields) {
        if (table(table).get(id) == null) {
            return false;
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!"id".equals(field.getKey())) {
                put(table, id, field.getKey(), field.getValue());
            }
        }
        return true;
    }

    public synchronized boolean delete(String table, String id) {
        return table(table).remove(id) != null;
    }

    /** True when a field of some row holds exactly this value. */
    public synchronized boolean holds(String value) {
        for (LinkedHashMap<String, LinkedHashMap<String, String>> table : tables.values()) {
            for (LinkedHashMap<String, String> row : table.values()) {
                if (row.containsValue(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Keeps the bytes of a file that was sent, under the path answered for it. */
    public synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes.clone());
    }

    /** The bytes kept under path, or null. */
    public synchronized byte[] file(String path) {
        byte[] bytes = files.get(path);
        return bytes == null ? null : bytes.clone();
    }
}
