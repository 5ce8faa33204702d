/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding and an IV of zero bytes, and writes the
 * result as uppercase hex. encrypt first derives the key from the password with a PBE key spec (16
 * salt bytes from buildKeySpec, 10 iterations, 128 bits) and puts the salt in front of the
 * ciphertext. If any step throws, encrypt instead uses a key from an AES KeyGenerator seeded with
 * the password bytes and emits only the ciphertext. decrypt tries the salted form first, then the
 * seeded-key form, and keeps a result only if it is printable ASCII.
 */
package com.alipay.ILil.IL1Iii.IL1Iii.IL1Iii.crypto;

import com.alipay.logger.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils
{
    /**
     * Set once by the static initializer and read only by decodeHiddenString, whose result the
     * storage classes use as the password.
     */
    private static String hiddenString;
    
    static {
        CryptoUtils.hiddenString = new String("");
    }
    
    // Takes every fourth character of the hidden string
    public static String decodeHiddenString() {
        String s = new String("");
        // The bound length - 1 leaves out a last character that falls on a multiple of four: for
        // length 9 the loop reads indices 0 and 4 but not 8.
        for (int i = 0; i < CryptoUtils.hiddenString.length() - 1; i += 4) {
            s += CryptoUtils.hiddenString.charAt(i);
        }
        return s;
    }
    
    // Result is the hex of the salt followed by the ciphertext; falls back to a seeded key on failure
    public static String encrypt(final String password, final String value) {
        String s;
        try {
            // The spec carries both the password characters and the salt that is later copied into
            // the output.
            final PBEKeySpec buildKeySpec = buildKeySpec(password);
            final byte[] bytes = value.getBytes();
            final SecretKeySpec secretKeySpec = new SecretKeySpec(SecretKeyFactory.getInstance("").generateSecret(buildKeySpec).getEncoded(), "AES");
            final Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE, and the IV is one block of zero bytes, so decrypt has
            // to build the same IV.
            instance.init(1, secretKeySpec, new IvParameterSpec(new byte[instance.getBlockSize()]));
            final byte[] salt = buildKeySpec.getSalt();
            // Sized as salt plus padded output, so a 16-byte salt and a 20-byte value give 16 + 32
            // = 48 bytes, and doFinal writes the ciphertext directly after the salt.
            final ByteBuffer allocate = ByteBuffer.allocate(salt.length + instance.getOutputSize(bytes.length));
            allocate.put(salt);
            instance.doFinal(ByteBuffer.wrap(bytes), allocate);
            // array() returns the whole backing buffer, so the hex covers salt and ciphertext,
            // which is 96 characters in the 48-byte example.
            s = toHex(allocate.array());
        }
        catch (Exception ex) {
            try {
                // This output has no salt prefix, and decrypt can tell the two formats apart only
                // by trying both; a null from encryptBytes becomes an empty string through toHex.
                s = toHex(encryptBytes(generateKeyBytes(password.getBytes()), value.getBytes()));
            }
            catch (Exception ex2) {
                s = null;
            }
        }
        return s;
    }
    
    /**
     * Loads a class by a decoded name and creates it with its no-argument constructor. It then
     * calls that class's nextBytes(byte[]) to fill a 16-byte array, and returns the password with
     * that array as salt, 10 iterations and a 128-bit key length.
     */
    private static PBEKeySpec buildKeySpec(final String s) throws UnsupportedEncodingException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        final Class<?> forName = Class.forName(new String(StringDecoder.decode("")));
        final Object instance = forName.newInstance();
        final byte[] array = new byte[16];
        final Method method = forName.getMethod("nextBytes", array.getClass());
        method.setAccessible(true);
        method.invoke(instance, array);
        return new PBEKeySpec(s.toCharArray(), array, 10, 128);
    }
    
    /**
     * Gets an object from the static getInstance(String, String) of a reflectively loaded class,
     * with "Crypto" as the second argument, and seeds it with the given bytes. It then passes that
     * object to KeyGenerator.init(int, that class) for a 128-bit AES key and returns the key's
     * encoded bytes.
     */
    private static byte[] generateKeyBytes(final byte[] seed) throws UnsupportedEncodingException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException {
        final KeyGenerator instance = KeyGenerator.getInstance("AES");
        final Class<?> forName = Class.forName(new String(StringDecoder.decode("")));
        final Object invoke = forName.getMethod("getInstance", String.class, String.class).invoke(null, "", "Crypto");
        final Method method = forName.getMethod("setSeed", seed.getClass());
        method.setAccessible(true);
        method.invoke(invoke, seed);
        KeyGenerator.class.getMethod("init", Integer.TYPE, forName).invoke(instance, 128, invoke);
        return instance.generateKey().getEncoded();
    }
    
    /**
     * Any Throwable, including a key of the wrong length, gives null instead of an exception.
     */
    private static byte[] encryptBytes(final byte[] key, final byte[] input) {
        byte[] doFinal = null;
        try {
            final SecretKeySpec key2 = new SecretKeySpec(key, "AES");
            final Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            instance.init(1, key2, new IvParameterSpec(new byte[instance.getBlockSize()]));
            doFinal = instance.doFinal(input);
        }
        catch (Throwable t) {}
        return doFinal;
    }
    
    /**
     * In the salted format, the first 16 decoded bytes are the salt and the rest is ciphertext. If
     * that attempt throws or gives text that is not printable, decrypt retries with the seeded key
     * over all the bytes and returns null if that fails too.
     */
    public static String decrypt(final String password, final String encrypted) {
        try {
            // Only the password is taken from this spec; its salt is replaced by the 16 bytes
            // stored at the front of the input.
            final PBEKeySpec buildKeySpec = buildKeySpec(password);
            final byte[] data = fromHex(encrypted);
            byte[] doFinal;
            // With 16 bytes or fewer there is no ciphertext after the salt, so the null below
            // forces the exception that leads to the fallback.
            if (data.length <= 16) {
                doFinal = null;
            }
            else {
                final SecretKeyFactory instance = SecretKeyFactory.getInstance("");
                final PBEKeySpec spec = new PBEKeySpec(buildKeySpec.getPassword(), Arrays.copyOf(data, 16), 10, 128);
                final SecretKeySpec key = new SecretKeySpec(instance.generateSecret(spec).getEncoded(), "AES");
                final Cipher instance2 = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Mode 2 is Cipher.DECRYPT_MODE, with the same zero-byte IV that encrypt uses.
                instance2.init(2, key, new IvParameterSpec(new byte[instance2.getBlockSize()]));
                doFinal = instance2.doFinal(data, 16, data.length - 16);
            }
            if (doFinal == null) {
                throw new Exception();
            }
            final String s3 = new String(doFinal);
            // Output from the wrong key that still passes the padding check is rejected here and
            // sent to the fallback.
            if (CommonUtils.isPrintableAscii(s3)) {
                return s3;
            }
        }
        catch (Exception ex2) {}
        // Fall back to the key from the seeded key generator
        try {
            final byte[] generateKeyBytes = generateKeyBytes(password.getBytes());
            final byte[] doFinal2 = fromHex(encrypted);
            final SecretKeySpec key2 = new SecretKeySpec(generateKeyBytes, "AES");
            final Cipher instance3 = Cipher.getInstance("AES/CBC/PKCS5Padding");
            instance3.init(2, key2, new IvParameterSpec(new byte[instance3.getBlockSize()]));
            final String s4 = new String(instance3.doFinal(doFinal2));
            if (CommonUtils.isPrintableAscii(s4)) {
                return s4;
            }
        }
        catch (Exception ex3) {
            return null;
        }
        // Reached when the fallback decrypts without error but the text is not printable ASCII.
        return null;
    }
    
    /**
     * Writes two uppercase digits per byte, high nibble first, and the & 0xF masks undo sign
     * extension, so byte -1 becomes "FF"; null input gives an empty string.
     */
    private static String toHex(final byte[] array) {
        String string;
        if (array == null) {
            string = "";
        }
        else {
            final StringBuffer sb = new StringBuffer(array.length * 2);
            for (int i = 0; i < array.length; ++i) {
                sb.append("0123456789ABCDEF".charAt(array[i] >> 4 & 0xF)).append("0123456789ABCDEF".charAt(array[i] & 0xF));
            }
            string = sb.toString();
        }
        return string;
    }
    
    /**
     * Reads pairs of hex digits, so "A3" gives byte -93, and an odd last character is ignored.
     * Non-hex text throws NumberFormatException, which decrypt catches.
     */
    private static byte[] fromHex(final String s) {
        final byte[] array = new byte[s.length() / 2];
        for (int i = 0; i < array.length; ++i) {
            array[i] = Integer.valueOf(s.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return array;
    }
}
