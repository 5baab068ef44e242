package com.util.serial;

/**
 * Turns the sign-extended bytes of a control packet back into the values 0..255 that the BW
 * player's RTCP command takes. IS_W30_SERIAL_ENCRYTION is off in every flavour, so nothing is
 * scrambled.
 */
public class SerialEncryptionUtil {
    public int[] encrypt(int[] data) {
        int[] out = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = data[i] & 0xFF;
        }
        return out;
    }
}
