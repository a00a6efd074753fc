/*
 * Encrypts and decrypts byte arrays with RSA under one fixed public key, embedded as Base64 X.509
 * text. Both public methods go through doFinal. It rebuilds the key and a PKCS#1-padded cipher on
 * every call, feeds the input in fixed-size chunks and joins the outputs.
 */
package com.altalix.goodlawyer.util;

import it.sauronsoftware.base64.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加解密（ZipUtils 的非 DESede 分支，协议中未使用）。公钥为服务器密钥对的公钥，私钥只在服务器端
 */
public class RSAUtils {

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCcRjLXZHawSZtTWK5y6b4IVegUxh8Y/EIMszRftBrz+etiss4P78VsyT2ZV3eznkHzzKUw2oZTz0XwOF078wTPW+JY4BwPys3o+ey2kc1KUz9vB083mGgABzeY4NRlgTJip8sNKqjG/i5RjgjAhvDOq853C0gs5BsYRCdpAG6pVwIDAQAB";

    public static byte[] encryptByPublicKey(byte[] data) throws Exception {
        // 117 is the most plaintext a 1024-bit key takes with PKCS#1 v1.5 padding (128 bytes minus
        // 11). A 300-byte input runs as chunks of 117, 117 and 66 and yields 384 bytes.
        return doFinal(Cipher.ENCRYPT_MODE, data, 117);
    }

    public static byte[] decryptByPublicKey(byte[] data) throws Exception {
        // Each 128-byte block is decrypted on its own, so input should be whole 128-byte blocks,
        // as encryptByPublicKey produces.
        return doFinal(Cipher.DECRYPT_MODE, data, 128);
    }

    /** 按块处理（1024 位密钥：加密每块 117 字节，解密每块 128 字节） */
    private static byte[] doFinal(int mode, byte[] data, int block) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, "UTF-8")));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An empty array skips the loop and returns an empty array.
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }
}
