package android.supprot.design.widget.ringtone;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes the ringtone catalogue (the asset rtData, the file dataV1 and the server's free/data):
 * UTF-8 JSON encrypted with AES-128 in CBC mode with PKCS#5 padding under KEY and IV. The format
 * is this app's own; README gives the openssl command that makes such a file.
 */
public class AesStreamDecoder {
    static final String KEY = "8c938ade5972479b25c59ad8eecf253a";
    static final String IV = "c54798891cde3fc6c22d7c8e886d01b7";

    static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Reads the stream to its end; a wrong key, a cut or a plain file throws.
     */
    public static String decryptStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = inputStream.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex(KEY), "AES"), new IvParameterSpec(hex(IV)));
        return new String(cipher.doFinal(out.toByteArray()), StandardCharsets.UTF_8);
    }
}
