/*
 * Turns a Base64 X.509 public key into an RSA key and encrypts data with PKCS#1 padding, one block
 * at a time, joining the outputs.
 */
package com.evterel.component.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key (X.509, Base64), PKCS#1 padding; data longer than one block is
 * encrypted block by block.
 */
public class RsaUtils {

    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 padding takes 11 bytes per block: a 1024-bit key gives 128 - 11 = 117 input
        // bytes, and each block yields 128 output bytes.
        int maxBlock = key.getModulus().bitLength() / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 300 bytes become blocks of 117, 117 and 66, so 384 output bytes; empty data returns an
        // empty array.
        for (int offset = 0; offset < data.length; offset += maxBlock) {
            out.write(cipher.doFinal(data, offset, Math.min(maxBlock, data.length - offset)));
        }
        return out.toByteArray();
    }
}
