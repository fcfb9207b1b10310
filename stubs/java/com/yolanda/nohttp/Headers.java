// Stands in for the NoHttp HTTP client library: the header fields of a response.
package com.yolanda.nohttp;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Headers {
    private final TreeMap<String, List<String>> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers(Map<String, List<String>> headerFields) {
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            // HttpURLConnection lists the status line under a null name.
            if (entry.getKey() != null) {
                fields.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** The first value of the named field, or null when the response has no such field. */
    public String getValue(String name) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
