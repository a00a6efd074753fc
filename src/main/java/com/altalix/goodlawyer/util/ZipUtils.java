/*
 * Packs strings for transport as UTF-8, then gzip, then encryption, then Base64, and reverses
 * those steps to unpack. A tag of exactly "DESede" selects DESedeUtils keyed with deviceId; any
 * other tag, null included, selects RSAUtils. Errors are turned into the strings "ZIP_ERR" and
 * "UNZIP_ERR" rather than thrown, so callers must compare results against those values.
 */
package com.altalix.goodlawyer.util;

import it.sauronsoftware.base64.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtils {

    /**
     * Null data throws inside the try block and is returned as "ZIP_ERR".
     */
    public static String compressData(String data, String tag, String deviceId) {
        String compressStr = null;
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(os);
            gos.write(data.getBytes("UTF-8"));
            // Closing the gzip stream writes its trailer; reading the bytes before this would
            // return a truncated stream.
            gos.close();

            byte[] datac = os.toByteArray();

            os.close();
            os = null;
            if ("DESede".equals(tag)) {
                datac = DESedeUtils.encrypt(datac, deviceId);
                compressStr = Base64.encode(datac, "UTF-8");
            } else {
                datac = RSAUtils.encryptByPublicKey(datac);
                compressStr = Base64.encode(datac, "UTF-8");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            compressStr = "ZIP_ERR";
        }
        return compressStr;
    }

    public static String decompressData(String encdata, String tag, String deviceId) {
        String decompressStr = null;
        // Null or empty input returns null without any attempt to decode.
        if (encdata != null && encdata.length() >= 1) {
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                ByteArrayInputStream in;
                if ("DESede".equals(tag)) {
                    in = new ByteArrayInputStream(DESedeUtils.decrypt(Base64.decode(encdata, "UTF-8"), deviceId));
                } else {
                    in = new ByteArrayInputStream(
                            RSAUtils.decryptByPublicKey(Base64.decode(encdata,"UTF-8")));
                }
                GZIPInputStream gis = new GZIPInputStream(in);

                byte datac[] = new byte[256];
                int count;
                // read returns -1 at the end of the stream; the loop copies up to 256 bytes per
                // pass.
                while ((count = gis.read(datac)) >= 0) {
                    os.write(datac, 0, count);
                }

                byte[] data = os.toByteArray();
                os.close();
                os = null;
                in.close();
                in = null;
                gis.close();
                gis = null;

                decompressStr = new String(data, "UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
                // A bad Base64 string, a failed decryption or corrupt gzip data all end up here.
                decompressStr = "UNZIP_ERR";
            }
        }
        return decompressStr;
    }
}
