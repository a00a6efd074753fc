/*
 * Encrypts and decrypts bytes with Triple DES in CBC mode with PKCS5 padding. Both directions
 * build their cipher in cipher() from the same seed, so a seed decrypts exactly what it encrypted.
 */
package com.altalix.goodlawyer.util;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES 加解密。密钥由种子（会话 ID；公共命令为 null，使用默认种子）经 SHA-256 派生：
 * 前 24 字节为密钥，后 8 字节为 CBC 向量。客户端与服务器使用同一规则
 */
public class DESedeUtils {

    private static final String DEFAULT_SEED = "GoodLawyer";

    public static byte[] encrypt(byte[] data, String keySeed) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, keySeed).doFinal(data);
    }

    public static byte[] decrypt(byte[] data, String keySeed) throws Exception {
        // Throws when the padding does not check out, for example with data encrypted under
        // another seed or cut short.
        return cipher(Cipher.DECRYPT_MODE, keySeed).doFinal(data);
    }

    private static Cipher cipher(int mode, String keySeed) throws Exception {
        // A fresh Cipher is built on every call, because Cipher instances are not thread-safe.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(
                (keySeed == null ? DEFAULT_SEED : keySeed).getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 24), "DESede"),
                new IvParameterSpec(Arrays.copyOfRange(hash, 24, 32)));
        return cipher;
    }
}
