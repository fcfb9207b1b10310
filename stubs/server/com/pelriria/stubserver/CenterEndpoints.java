// Stands in for the app's back end: the personal center endpoints (the app's version check).
package com.pelriria.stubserver;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CenterEndpoints {
    private static final Pattern APP_VERSION = Pattern.compile("\"app_version\"\\s*:\\s*\"([^\"]*)\"");

    private CenterEndpoints() {
    }

    static void register(StubServer server) {
        // JsonParseUtils.getNewVersionInfo: error 0 means a newer version (data: url, notice, type
        // "1" forced or "2" optional, version); any other error means the app is up to date. The
        // app's version name comes in app_common.app_version.
        server.register("get_new_version_info", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> latest = store.row("version", "latest");
                Matcher m = APP_VERSION.matcher(request.param("app_common", ""));
                String current = m.find() ? m.group(1) : "";
                if (latest == null || compare(current, latest.get("name")) >= 0) {
                    return Json.fail("1", "当前已是最新");
                }
                return Json.ok(Json.object("url", request.baseUrl() + latest.get("url"),
                        "notice", latest.get("notice"), "type", latest.get("type"), "version", latest.get("name")));
            }
        });
    }

    /** Compares dotted version names part by part as numbers: "1.10" is after "1.9". */
    private static int compare(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? ShowEndpoints.number(x[i]) : 0;
            long q = i < y.length ? ShowEndpoints.number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
