/*
 * Stand-in for androidx.security's EncryptedSharedPreferences (this host has no AndroidKeyStore).
 * Values are kept AES/GCM-encrypted (javax.crypto) in the named preferences file, under a 256-bit
 * key generated once and kept in a preferences file named after the master key. Only the string
 * values this project stores are supported; the other kinds are not used and refuse.
 */
package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedSharedPreferences implements SharedPreferences {
    public enum PrefKeyEncryptionScheme { AES256_SIV }

    public enum PrefValueEncryptionScheme { AES256_GCM }

    final SharedPreferences store;
    final SecretKey key;

    EncryptedSharedPreferences(SharedPreferences store, SecretKey key) {
        this.store = store;
        this.key = key;
    }

    /**
     * keyScheme and valueScheme are ignored here. The key is kept Base64-encoded in an ordinary
     * preferences file named by masterKeyAlias, whereas the real class protects its keys with a
     * master key held in the Android Keystore.
     */
    public static SharedPreferences create(String fileName, String masterKeyAlias, Context context,
                                           PrefKeyEncryptionScheme keyScheme, PrefValueEncryptionScheme valueScheme)
            throws GeneralSecurityException {
        SharedPreferences keyStore = context.getSharedPreferences(masterKeyAlias, Context.MODE_PRIVATE);
        String storedKey = keyStore.getString("key", null);
        if (storedKey == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            storedKey = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            keyStore.edit().putString("key", storedKey).commit();
        }
        SecretKey key = new SecretKeySpec(Base64.decode(storedKey, Base64.NO_WRAP), "AES");
        return new EncryptedSharedPreferences(context.getSharedPreferences(fileName, Context.MODE_PRIVATE), key);
    }

    // Each value is iv (12 bytes) + ciphertext, bound to its preference name as associated data.
    String encrypt(String name, String value) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        cipher.updateAAD(name.getBytes(StandardCharsets.UTF_8));
        byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array(), Base64.NO_WRAP);
    }

    String decrypt(String name, String stored) throws GeneralSecurityException {
        byte[] data = Base64.decode(stored, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, 12));
        cipher.updateAAD(name.getBytes(StandardCharsets.UTF_8));
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }

    @Override
    public String getString(String name, String defValue) {
        String stored = store.getString(name, null);
        if (stored == null) {
            return defValue;
        }
        try {
            return decrypt(name, stored);
        } catch (GeneralSecurityException e) {
            throw new SecurityException("could not decrypt " + name, e);
        }
    }

    @Override
    public boolean contains(String name) {
        return store.contains(name);
    }

    @Override
    public SharedPreferences.Editor edit() {
        final SharedPreferences.Editor editor = store.edit();
        return new SharedPreferences.Editor() {
            @Override
            public SharedPreferences.Editor putString(String name, String value) {
                try {
                    editor.putString(name, encrypt(name, value));
                } catch (GeneralSecurityException e) {
                    throw new SecurityException("could not encrypt " + name, e);
                }
                return this;
            }

            @Override
            public SharedPreferences.Editor remove(String name) {
                editor.remove(name);
                return this;
            }

            @Override
            public SharedPreferences.Editor clear() {
                editor.clear();
                return this;
            }

            @Override
            public boolean commit() {
                return editor.commit();
            }

            @Override
            public void apply() {
                editor.apply();
            }

            @Override
            public SharedPreferences.Editor putStringSet(String name, Set<String> values) {
                throw new UnsupportedOperationException();
            }

            @Override
            public SharedPreferences.Editor putInt(String name, int value) {
                throw new UnsupportedOperationException();
            }

            @Override
            public SharedPreferences.Editor putLong(String name, long value) {
                throw new UnsupportedOperationException();
            }

            @Override
            public SharedPreferences.Editor putFloat(String name, float value) {
                throw new UnsupportedOperationException();
            }

            @Override
            public SharedPreferences.Editor putBoolean(String name, boolean value) {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public Map<String, ?> getAll() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<String> getStringSet(String name, Set<String> defValues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInt(String name, int defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getLong(String name, long defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getFloat(String name, float defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getBoolean(String name, boolean defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException();
    }
}
