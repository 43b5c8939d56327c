/*
 * Builds AES/CBC ciphers from one 32-byte secret kept in private preferences, creating and storing
 * it on first use. The first 16 bytes become the AES key and the last 16 the IV, so every cipher
 * from either public method shares both.
 */
package com.solrafen.snappii.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.solrafen.snappii.SnappiiApplication;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES ciphers for cached configs, under a key made once on this device.
 */
public class Encryptor {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static Cipher getCipher(int mode) throws IOException {
        SharedPreferences preferences = SnappiiApplication.getContext().getSharedPreferences("encryptor", Context.MODE_PRIVATE);
        String stored = preferences.getString("key", null);
        byte[] secret;
        if (stored == null) {
            secret = new byte[32];
            new SecureRandom().nextBytes(secret);
            // commit writes synchronously, so the secret is persisted before anything is encrypted
            // with it; the public methods are synchronized, so two first calls cannot each create
            // a different secret.
            preferences.edit().putString("key", Base64.encodeToString(secret, Base64.NO_WRAP)).commit();
        } else {
            secret = Base64.decode(stored, Base64.NO_WRAP);
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(secret, 0, 16, "AES"), new IvParameterSpec(secret, 16, 16));
            return cipher;
        } catch (GeneralSecurityException e) {
            // Cipher setup errors are rethrown as IOException, the only checked type callers see.
            throw new IOException(e);
        }
    }

    public static synchronized Cipher getEncryptingCipher() throws IOException {
        return getCipher(Cipher.ENCRYPT_MODE);
    }

    public static synchronized Cipher getDecryptingCipher() throws IOException {
        return getCipher(Cipher.DECRYPT_MODE);
    }
}
