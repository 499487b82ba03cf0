// Stand-in for React Native's runtime, which can't run on the JVM (see README): not the real library.
package com.facebook.react.bridge;

public interface ReadableMap {
}
