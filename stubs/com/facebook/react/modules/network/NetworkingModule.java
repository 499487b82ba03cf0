// Stand-in for React Native's runtime, which can't run on the JVM (see README): not the real library.
package com.facebook.react.modules.network;

import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class NetworkingModule {

    public interface RequestBodyHandler {
        boolean supports(ReadableMap map);

        RequestBody toRequestBody(ReadableMap map, String contentType);
    }

    private final List<RequestBodyHandler> requestBodyHandlers = new ArrayList<>();

    public void addRequestBodyHandler(RequestBodyHandler handler) {
        requestBodyHandlers.add(handler);
    }

    public List<RequestBodyHandler> getRequestBodyHandlers() {
        return requestBodyHandlers;
    }
}
