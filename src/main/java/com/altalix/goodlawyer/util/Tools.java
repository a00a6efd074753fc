/*
 * Provides one lazily built Gson that reads and writes dates as yyyy-MM-dd HH:mm:ss, and a
 * lower-case hex MD5 digest of a string.
 */
package com.altalix.goodlawyer.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Gson with the server's date format, and the md5 digest used for passwords.
 */
public class Tools {

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static Gson sGson;

    /**
     * Synchronized so that two first calls at once can't each build a Gson; every later call
     * returns the same instance.
     */
    public static synchronized Gson getDefaultGson() {
        if (sGson == null) {
            sGson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
        }
        return sGson;
    }

    /**
     * Lower-case hex md5 of the UTF-8 bytes.
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a negative byte such as -1 into 255, which prints as "ff". The
                // %02x padding keeps 0x0a as "0a", so the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
