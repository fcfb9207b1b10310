// Stands in for the app's back end: one endpoint of the stub server.
package com.pelriria.stubserver;

public interface Endpoint {
    /**
     * Answers one request with the JSON text the app reads, usually Json.ok(data) or
     * Json.fail(code, message), computed from the request and the store.
     */
    String answer(StubRequest request, Store store) throws Exception;
}
