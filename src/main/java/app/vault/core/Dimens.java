package app.vault.core;

import com.lantelor.snaptube.R;

// The vault's dimen resources, under the names its screens use.
public final class Dimens {
    public static final int password_size = R.dimen.password_size;
}
