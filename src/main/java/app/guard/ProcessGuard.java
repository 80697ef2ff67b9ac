package app.guard;

/** Turns the process guard on when its check passes (on release builds). */
public final class ProcessGuard {
    private static volatile boolean guarded;

    private ProcessGuard() {
    }

    public static void check(Check check) {
        guarded = check.check();
    }

    public interface Check {
        boolean check();
    }
}
