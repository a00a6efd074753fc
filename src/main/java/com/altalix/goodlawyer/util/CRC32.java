/*
 * Computes a standard CRC-32 over the UTF-8 bytes of a string.
 */
package com.altalix.goodlawyer.util;

import java.io.UnsupportedEncodingException;

/**
 * 数据校验：协议包内容（Base64 文本）的 CRC32，客户端与服务器使用同一规则
 */
public class CRC32 {

    /**
     * 取字符串 UTF-8 字节的 CRC32 值
     */
    public static int getCRC(String data) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        try {
            // UTF-8 is guaranteed on every Java platform, so the exception branch is not expected
            // to run.
            crc.update(data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // getValue holds an unsigned 32-bit value in a long. The cast keeps the same bits, so
        // 0xFFFFFFFF comes out as -1.
        return (int) crc.getValue();
    }
}
