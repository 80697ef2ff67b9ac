// The texts passed to this decoder were removed from the source and are not restored:
// it hands on to text.codec.core.StringDecoder under the name its callers use.
package util.text.codec;

import text.codec.core.StringDecoder;

public class StringEncoder {
    public static String getString(String text) {
        return StringDecoder.decode(text);
    }
}
