package com.ixtano.util.file;

import android.content.Context;
import android.util.Base64;

import com.sysaro.msdk.util.FTUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Files in the app's storage, and the crypto shared by the request/reply envelope and the saved
 * files: AES/CBC/PKCS5Padding with a 16-byte IV, the 256-bit key being SHA-256 of the app secret
 * (UTF-8); Base64 is standard with padding and no line breaks; the MAC is HMAC-SHA256 in lower-case
 * hex.
 */
public class SOFileUtil {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int IV_SIZE = 16;

    /**
     * Path of a file in a folder of the app's internal files directory, e.g.
     * /data/data/&lt;pkg&gt;/files/sysgem/qq_acc.info.
     */
    public static String obtainFilePath(Context context, String dirName, String fileName) {
        // Nothing is created here. writeFile makes the folder when it is missing.
        File dir = new File(context.getFilesDir(), dirName);
        return new File(dir, fileName).getAbsolutePath();
    }

    public static boolean isFileExist(String path) {
        return new File(path).isFile();
    }

    /**
     * The whole file as UTF-8 text.
     */
    public static String readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            // The buffer is sized from the file's length at this moment, so bytes added later are
            // not read.
            byte[] buf = new byte[(int) new File(path).length()];
            int off = 0;
            int n;
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                off += n;
            }
            // Decodes only the bytes actually read, so a file that shrank leaves no trailing zeros
            // in the text.
            return new String(buf, 0, off, StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Writes the text as UTF-8, appending or replacing; missing folders are made.
     */
    public static void writeFile(String path, String data, boolean append) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked. A folder that cannot be made shows up as
            // FileNotFoundException when the stream opens.
            dir.mkdirs();
        }
        // With append false, an existing file is truncated first.
        OutputStream out = new FileOutputStream(file, append);
        try {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    /**
     * Encrypts text for a file: Base64 of a random IV followed by the cipher text.
     */
    public static String encrypt(String text) throws GeneralSecurityException {
        // A fresh IV on each call makes the same text encrypt differently every time. decrypt
        // reads the IV back from the first 16 bytes.
        byte[] iv = newIv();
        byte[] enc = aes(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), iv);
        // For example, 20 bytes of text pad to 32 bytes of cipher text; with the 16-byte IV that
        // is 48 bytes, or 64 Base64 characters.
        byte[] all = new byte[iv.length + enc.length];
        System.arraycopy(iv, 0, all, 0, iv.length);
        System.arraycopy(enc, 0, all, iv.length, enc.length);
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }

    /**
     * Reverses encrypt.
     */
    public static String decrypt(String data) throws GeneralSecurityException {
        byte[] all = Base64.decode(data, Base64.NO_WRAP);
        byte[] iv = new byte[IV_SIZE];
        // Decoded input shorter than 16 bytes throws ArrayIndexOutOfBoundsException, and bad
        // Base64 throws IllegalArgumentException; neither is a GeneralSecurityException.
        System.arraycopy(all, 0, iv, 0, IV_SIZE);
        byte[] enc = new byte[all.length - IV_SIZE];
        System.arraycopy(all, IV_SIZE, enc, 0, enc.length);
        // A wrong key or damaged data usually ends in BadPaddingException.
        return new String(aes(Cipher.DECRYPT_MODE, enc, iv), StandardCharsets.UTF_8);
    }

    /**
     * Base64 cipher text of the UTF-8 text, with the given IV (the envelope's "body").
     */
    public static String encryptAESIV(String text, byte[] iv) {
        try {
            return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), iv), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // An IV that is not 16 bytes also ends up here, as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Text of a Base64 cipher text made by encryptAESIV with the same IV; null when it does not
     * decrypt.
     */
    public static String decryptAESIV(String body, byte[] iv) {
        try {
            return new String(aes(Cipher.DECRYPT_MODE, Base64.decode(body, Base64.NO_WRAP), iv), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Lower-case hex HMAC-SHA256 of the UTF-8 data with the UTF-8 key.
     */
    public static String sha256_HMAC(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] out = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                // Masking makes each byte 0 to 255, so "%02x" always writes two digits: -1 gives
                // "ff" and 10 gives "0a". The 32 bytes give 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A fresh random 16-byte IV.
     */
    public static byte[] newIv() {
        byte[] iv = new byte[IV_SIZE];
        // CBC needs an IV that cannot be predicted, hence SecureRandom on every call.
        new SecureRandom().nextBytes(iv);
        return iv;
    }

    private static byte[] aes(int mode, byte[] data, byte[] iv) throws GeneralSecurityException {
        // The key is derived again on every call. If the app secret changes, data saved earlier no
        // longer decrypts.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(FTUtil.getAppSecret().getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
