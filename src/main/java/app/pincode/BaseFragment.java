package app.pincode;

import androidx.fragment.app.Fragment;

// The fragment base of the vault's screens.
public class BaseFragment extends Fragment {
}
