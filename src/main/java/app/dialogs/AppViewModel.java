/*
 * Application-scoped view model that keeps no state beyond what AndroidViewModel already holds.
 */
package app.dialogs;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class AppViewModel extends AndroidViewModel {

    public AppViewModel(Application application) {
        super(application);

        application.getApplicationContext();

    }

}
