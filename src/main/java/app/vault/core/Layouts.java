package app.vault.core;

import com.lantelor.snaptube.R;

// The vault's layout resources, under the names its screens use.
public final class Layouts {
    public static final int fragment_password = R.layout.fragment_password;
    public static final int fragment_private_video_list = R.layout.fragment_private_video_list;
    public static final int item_private_file = R.layout.item_private_file;
    public static final int bottom_sheet_private = R.layout.bottom_sheet_private;
}
