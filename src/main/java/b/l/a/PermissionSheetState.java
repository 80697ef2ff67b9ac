package b.l.a;

// A flag the permission sheets clear once one of them has been shown; nothing in the source reads it.
public class PermissionSheetState {
    public static boolean noneShown = true;
}
