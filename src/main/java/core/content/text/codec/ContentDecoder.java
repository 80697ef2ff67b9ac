// Record names and contents are stored as the app writes them (nothing in the source encodes them),
// so decoding hands the stored text back unchanged.
package core.content.text.codec;

public class ContentDecoder {
    public static String decode(String text) {
        return text;
    }
}
