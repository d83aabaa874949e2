package app.fragment;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

/** A DialogFragment's state as its view-lifecycle observer reads it. */
public abstract class DialogFragmentHost extends Fragment {
    public boolean showsDialog;
    public Dialog dialog;
}
