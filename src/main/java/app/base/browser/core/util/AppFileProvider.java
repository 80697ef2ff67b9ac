package app.base.browser.core.util;

import androidx.core.content.FileProvider;

/**
 * The file provider under the authority "com.lantelor.snaptube" (camera upload, feedback log).
 * androidx's FileProvider takes one authority per manifest entry, so the second entry needs its own class.
 */
public class AppFileProvider extends FileProvider {
}
