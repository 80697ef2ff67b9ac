package browser.shared.base.ui.viewmodel;

import androidx.lifecycle.ViewModel;

/** The purchase screens' view model; it holds no state yet. */
public class PurchaseViewModel extends ViewModel {
}
