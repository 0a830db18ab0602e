/*
 * Offers two string transforms built on the standard Java crypto APIs: an MD5 digest written as 32
 * hex digits, and AES-CBC encryption written as lowercase hex.
 */
package com.bralenia.addagatekeeper.helpers;

import java.math.BigInteger;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtil {
    public static String md5(String stringToHash) throws NoSuchAlgorithmException {
        StringBuilder hashedPasswordBuilder = new StringBuilder(stringToHash);
        if (stringToHash != null) {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(stringToHash.getBytes());
            // Signum 1 makes the digest read as a non-negative number. toString(16) drops leading
            // zeros, so the loop pads to the full 32 digits; for example, a digest whose first
            // byte is 0x0a would otherwise lose its first "0".
            BigInteger bigInteger = new BigInteger(1, messageDigest.digest());
            hashedPasswordBuilder = new StringBuilder(bigInteger.toString(16));
            while (hashedPasswordBuilder.length() < 32) {
                hashedPasswordBuilder.insert(0, "0");
            }
        }

        return hashedPasswordBuilder.toString();
    }

    public static String encrypt(String value) {
        try {
            Key key = generateKey();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            // Key and IV both come from fixed 16-byte strings, so equal inputs encrypt to equal
            // hex outputs.
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec("ADDAGatekeeper17".getBytes()));
            byte[] encrypted = cipher.doFinal(value.getBytes());

            return byteArrayToHexString(encrypted);
        } catch (Exception ignored) {

        }

        return value;
    }

    private static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a signed byte into 0 to 255, so -1 becomes 255 and is
            // written "ff". Values below 16 get a leading zero, so 10 becomes "0a" and every byte
            // takes exactly two digits.
            int v = b & 0xff;
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    private static Key generateKey() throws Exception {
        String keyString = "0123456789abcdef";
        return new SecretKeySpec(keyString.getBytes(), "AES");
    }
}
