/*
 * Computes a message digest of a string and renders the digest bytes as
 * lowercase-or-uppercase-agnostic hex text; hash feeds the string's bytes to MessageDigest and
 * passes the result to toHex, which emits two characters per byte through appendHexByte using the
 * HEX_DIGITS lookup string.
 */
package app.download.task;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import text.codec.core.StringDecoder;

public class DigestUtils {
    /**
     * Returns "" for null input and also when the algorithm cannot be obtained; the bytes come
     * from the platform default charset, so the same text can hash differently under another
     * charset.
     */
    public static String hash(String f) {
        if (f == null) {
            return "";
        }
        try {
            // 信息摘要是密码学的一个基础概念，是密码学的一个重要分支。
            // 信息摘要算法也被称为哈希函数，它通过对一段信息（通常是一段明文）提取特征生成对应的
            // 消息摘要，主要用于提取信息的主要特征。
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(""));
            // 使用指定的 byte 数组对摘要进行最后的更新，然后完成摘要计算。
            md.update(f.getBytes(), 0, f.getBytes().length);
            byte[] datas = md.digest();
            return toHex(datas);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static void appendHexByte(StringBuffer buf, byte b) {
        // High nibble first; masking with 0xF after the shift drops the sign bits, so byte -1
        // (0xFF) looks up index 15 for both characters.
        buf.append(HEX_DIGITS.charAt((b >> 4) & 0xF));
        buf.append(HEX_DIGITS.charAt(b & 0xF));
    }

    public static String toHex(byte[] b) {
        if (b == null) {
            return "";
        }
        // Capacity is two characters per byte, so a 16-byte digest yields a 32-character string.
        final StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            appendHexByte(sb, b[i]);
        }
        return sb.toString();
    }

    private final static String HEX_DIGITS = StringDecoder.decode("");

}
