/*
 * Provides static AES encryption and decryption in CBC mode with PKCS5 padding, turning strings
 * into Base64 text and back, alongside several static string constants.
 */
package com.syvanix.mybase;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    Context context;

    public static String secretKey = "celdelreg";

    public static String encryptedConstantA = "//BZPOP9w1E2b2Fpf+deDQ==";

    public static String encryptedConstantB = "kKJoBs/C8Am6ftLztOTSZQ==";

    public CryptoUtil (Context pContext) {

        context = pContext;
    }

    /**
     * The bytes of pKey serve as both the AES key and the IV, so pKey must encode to exactly 16
     * bytes, and decrypt needs the same key string. Base64.DEFAULT wraps lines, so the output ends
     * with a newline.
     */
    public static String encrypt(String value, String pKey){

        byte[] encrypted = null;

        try
        {
            SecretKeySpec aesKey = new SecretKeySpec(pKey.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(pKey.getBytes()));

            encrypted = cipher.doFinal(value.getBytes());

        }
        catch (Exception pE)
        {
        }

        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * Reverses encrypt: it Base64-decodes the text, then decrypts with pKey as both key and IV,
     * and turns the plaintext bytes into a String in the platform default charset.
     */
    public static String decrypt(String encrypted,String pKey){

        byte[] original = null;

        try
        {
            SecretKeySpec aesKey = new SecretKeySpec(pKey.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(pKey.getBytes()));

            original = cipher.doFinal(Base64.decode(encrypted.getBytes(), Base64.DEFAULT));
        }
        catch (Exception pE)
        {
            System.out.println(pE.toString());
        }

        return new String(original);
    }
}
