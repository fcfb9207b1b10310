// Stands in for the app's back end: the system settings endpoints.
package com.pelriria.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SystemEndpoints {
    private SystemEndpoints() {
    }

    static void register(StubServer server) {
        // SystemSettingsNetWork.getSystemConfig, read by JsonParseUtils.getSystemConfig and
        // SystemConfing.initSystem: domain, pageList (H5URLConstant), identityList, roleList, bankList.
        server.register("getSystemConfig", new Endpoint() {
            @Override
            public String answer(StubRequest request, Store store) {
                Map<String, String> config = store.row("config", "system");
                List<Object> pages = new ArrayList<>();
                for (Map<String, String> page : store.rows("page")) {
                    pages.add(Json.object("path", page.get("id"), "title", page.get("title"),
                            "url", request.baseUrl() + page.get("url")));
                }
                List<Object> identities = new ArrayList<>();
                for (Map<String, String> identity : store.rows("identity")) {
                    identities.add(Json.object("id", Integer.valueOf(identity.get("id")), "name", identity.get("name")));
                }
                List<Object> roles = new ArrayList<>();
                for (Map<String, String> role : store.rows("role")) {
                    roles.add(Json.object("id", Integer.valueOf(role.get("id")), "name", role.get("name")));
                }
                List<Object> banks = new ArrayList<>();
                for (Map<String, String> bank : store.rows("bank")) {
                    banks.add(Json.object("id", bank.get("id"), "name", bank.get("name"),
                            "icon", request.baseUrl() + bank.get("icon")));
                }
                return Json.ok(Json.object("domain", config == null ? "" : config.get("domain"),
                        "pageList", pages, "identityList", identities, "roleList", roles, "bankList", banks));
            }
        });
    }
}
