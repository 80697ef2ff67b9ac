// The texts passed to this decoder were removed from the source and are not restored:
// every call hands its argument back unchanged.
package text.codec.core;

public class StringDecoder {
    public static String decode(String text) {
        return text;
    }
}
