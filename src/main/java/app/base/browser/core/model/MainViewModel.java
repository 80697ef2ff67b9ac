package app.base.browser.core.model;

import androidx.lifecycle.ViewModel;

/** The browser screen's view model; the screen keeps no state in it yet. */
public class MainViewModel extends ViewModel {
}
