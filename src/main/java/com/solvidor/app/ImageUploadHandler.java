/*
 * Registered on the React Native networking module, this handler claims no request body: supports
 * returns false and toRequestBody returns null.
 */
package com.solvidor.app;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.network.NetworkingModule;

import okhttp3.RequestBody;

public class ImageUploadHandler implements NetworkingModule.RequestBodyHandler {

  @Override
  public boolean supports(ReadableMap requestBody) {
    return false;
  }

  @Override
  public RequestBody toRequestBody(ReadableMap requestBody, String contentType) {
    return null;
  }
}
