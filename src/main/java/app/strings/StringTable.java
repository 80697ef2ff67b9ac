// The texts passed to this decoder were removed from the source and are not restored:
// it is text.codec.core.StringDecoder under the name its callers use.
package app.strings;

import text.codec.core.StringDecoder;

public class StringTable extends StringDecoder {
}
