package com.util.serial;

public class StringTransformer {
    /**
     * Upper-case hex, one space between bytes: {0xCC, 0x01} gives "CC 01".
     */
    public static String byteToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(' ');
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
