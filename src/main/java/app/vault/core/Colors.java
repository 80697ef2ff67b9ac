package app.vault.core;

import com.lantelor.snaptube.R;

// The vault's color resources, under the names its screens use.
public final class Colors {
    public static final int white = R.color.white;
    public static final int xplayer_green = R.color.xplayer_green;
}
