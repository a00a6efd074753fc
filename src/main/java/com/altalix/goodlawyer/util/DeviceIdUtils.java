/*
 * Produces one stable UUID string per install and keeps it in a static field for the rest of the
 * process. A lookup first tries a properties file in the cache directory, then shared preferences.
 * Only when neither holds a value is a new UUID derived, from ANDROID_ID, then the telephony
 * device id, then at random, and written back to both stores. The whole lookup runs under the
 * class lock, so concurrent first calls all end up with the same value.
 */
package com.altalix.goodlawyer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.altalix.goodlawyer.CacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.UUID;

public class DeviceIdUtils {
    public static final String PREFS_DEVICE_ID = "prefs_device_id";
    public static final String SHARED_PREFERENCES = "com.altalix.goodlawyer.device";
    
    /**
     * PATH is read once, at class initialisation; the device.cache file sits directly under it.
     */
    private static final String PATH = CacheManager.CACHE_ABS_DIR;
    
    /**
     * Once this is set, getDeviceId returns it without touching either store again.
     */
    protected static UUID uuid = null;

    public static String getDeviceId(Context context) {
        synchronized (DeviceIdUtils.class) {
            if(uuid == null){
                // The file is read before preferences, so the file's value wins when the two
                // stores disagree.
                String deviceId = getDeviceIdFromSdcard();
                if(deviceId == null) {
                    deviceId = getDeviceIdFromPref(context);
                }
                if(deviceId != null){
                    // UUID.fromString throws IllegalArgumentException on text that is not in UUID
                    // form; that exception is not caught here and escapes the lock block.
                    uuid = UUID.fromString(deviceId);
                }else {
                    String anId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    // this ANDROID_ID value is not unique, so fall back to the telephony device id
                    if (anId != null && !"9774d56d682e549c".equals(anId)) {
                        try {
                            // nameUUIDFromBytes builds a name-based UUID from an MD5 hash, so the
                            // same ANDROID_ID always yields the same UUID.
                            uuid = UUID.nameUUIDFromBytes(anId.getBytes("utf8"));
                        } catch (UnsupportedEncodingException e) {
                            uuid = UUID.randomUUID();
                        }
                    } else {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // getDeviceId can return null, and in that case the code falls through to
                        // a random UUID.
                        String did = tm.getDeviceId();
                        if (did != null) {
                            try {
                                uuid = UUID.nameUUIDFromBytes(did.getBytes("utf8"));
                            } catch (UnsupportedEncodingException e1) {
                                uuid = UUID.randomUUID();
                            }
                        } else {
                            uuid = UUID.randomUUID();
                        }
                    }
                    try {
                        // Preferences are written first. A failure in either write is swallowed,
                        // so the id is still returned for this process but may not be found on a
                        // later launch.
                        saveDeviceIdToPref(context, uuid.toString());
                        saveDeviceIdToSdcard(uuid.toString());
                    } catch(Exception ex) {
                        
                    }
                }
            }
        }
        // Every branch above assigns uuid, so it is non-null here unless an exception escaped.
        return uuid.toString();
    }
    
    protected static String getDeviceIdFromPref(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Returns null when the key has never been written.
        String deviceId = prefs.getString(PREFS_DEVICE_ID, null);
        return deviceId;
    }
    
    protected static void saveDeviceIdToPref(Context context, String deviceId) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Writes the static uuid's text; commit() saves the value before it returns.
        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
    }
    
    protected static String getDeviceIdFromSdcard() {
        String deviceId = null;
        // A missing file, or any read or parse error, leaves deviceId null, and the caller then
        // falls back to preferences.
        File deviceFile = new File(PATH + File.separator + "device.cache");
        InputStream is = null;
        try {
            if (deviceFile.exists()) {
                Properties p = new Properties();
                is = new FileInputStream(deviceFile);
                p.load(is);
                deviceId = p.getProperty("device_id", null);
            }
        } catch(Exception ex) {
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch(Exception ex) {
                    
                }
            }
        }
        return deviceId;
    }
    
    protected static void saveDeviceIdToSdcard(String deviceId) throws Exception {
        File file = new File(PATH + File.separator + "device.cache");
        
        OutputStream os = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            Properties p = new Properties();
            // FileOutputStream truncates the file, so afterwards it holds only the device_id entry
            // and the header comment.
            os = new FileOutputStream(file);
            p.setProperty("device_id", deviceId);
            // Properties.save does not report I/O errors while writing, unlike store.
            p.save(os, "Device info");
        } catch(Exception ex) {
            // The exception is rethrown so the caller learns of the failure; the finally block
            // still closes the stream.
            throw ex;
        } finally {
            if(os != null) {
                try {
                    os.close();
                } catch(Exception ex) {
                    
                }
            }
        }
    }
}
