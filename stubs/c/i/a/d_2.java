// Stand-in for the logging library's log level (the library is not served; its shrunk name is kept).
package c.i.a;

public enum d_2 {
    FULL, NONE
}
