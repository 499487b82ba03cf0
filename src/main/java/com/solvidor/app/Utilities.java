package com.solvidor.app;

import java.security.MessageDigest;

public class Utilities {

    /**
     * Finishes the digest and returns it as lowercase hex.
     */
    public static String getMD5FromMessageDigest(MessageDigest md) {
        StringBuilder hex = new StringBuilder();
        for (byte b : md.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
