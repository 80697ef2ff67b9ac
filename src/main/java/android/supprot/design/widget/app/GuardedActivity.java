package android.supprot.design.widget.app;

import android.content.Context;
import android.os.Bundle;

import b.l.a.e_2;

public abstract class GuardedActivity extends e_2 {

    /**
     * Set from Y() until the next a(Context). isSafeToShowDialog reports false while it is set.
     */
    private boolean destroying;

    @Override
    public void Y() {
        destroying = true;
        super.Y();
    }

    @Override
    public void a(Context context) {
        super.a(context);
        destroying = false;
    }

    @Override
    public void a0() {
        super.a0();
    }

    @Override
    public void b0() {
        super.b0();
    }

    @Override
    public void c0() {
        super.c0();
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
    }

    /**
     * True only when the flag is clear and n() returns a non-null object that is not finishing.
     */
    public boolean isSafeToShowDialog() {
        return !destroying && n() != null && !n().isFinishing();
    }
}
