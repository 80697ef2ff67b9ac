package app.vault.core;

import com.lantelor.snaptube.R;

// The vault's menu resources, under the names its screens use.
public final class Menus {
    public static final int menu_locked_list = R.menu.menu_locked_list;
}
