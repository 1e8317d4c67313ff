/*
 * compress and decompress are inverses over zlib-format data, and encrypt and decrypt are inverses
 * over AES/CBC with PKCS5 padding when given the same key and IV. The class holds no state: each
 * call builds and uses its own Deflater, Inflater or Cipher.
 */
package net.norlanex.mwc15.objectndefexchanger.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Payload helpers of the NDEF object exchange: zlib compression and AES/CBC encryption with the
 * key and IV the caller gives (key of 16, 24 or 32 bytes, IV of 16 bytes).
 */
public class SecurityUtil {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";

    public static byte[] compress(byte[] data) throws Exception {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // The buffer starts at the input length and grows if the output is longer, as
        // incompressible input can make it.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buffer = new byte[1024];
        // After finish(), deflate keeps producing output until the whole stream is written, at
        // most 1024 bytes per pass.
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                // Getting zero bytes while the stream is unfinished and the inflater wants more
                // input or a preset dictionary means the data ends before the zlib stream does.
                // Without this check the loop would never end.
                if (n == 0 && !inflater.finished() && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("truncated compressed data");
                }
                out.write(buffer, 0, n);
            }
        } finally {
            // Frees the inflater's native memory even when the truncation check throws.
            inflater.end();
        }
        return out.toByteArray();
    }

    /**
     * PKCS5 padding rounds the output up to the next multiple of 16 bytes: 20 bytes in gives 32
     * out, and 16 bytes in also gives 32.
     */
    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
    }

    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
        // doFinal throws if the length is not a multiple of 16 or the padding does not check out,
        // which a wrong key or IV usually causes.
        return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data);
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        // A Cipher holds state between init and doFinal, so each call builds a new one rather than
        // sharing it.
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
