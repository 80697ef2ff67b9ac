// The texts passed to this decoder were removed from the source and are not restored:
// it hands on to text.codec.core.StringDecoder under the name its callers use.
package q.a.a;

import text.codec.core.StringDecoder;

public class a_2 {
    public static String a(String text) {
        return StringDecoder.decode(text);
    }
}
