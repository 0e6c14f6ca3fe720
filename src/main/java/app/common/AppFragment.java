/*
 * Keeps the attaching Context in a protected field from onAttach until onDetach, and gives
 * subclasses two helpers: inflating a layout without attaching it, and a context that throws
 * instead of being null.
 */
package app.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the app's fragments. Added to a container it is an ordinary screen; shown as a dialog it
 * is a bottom sheet. context is the one it is attached to, null while detached.
 */
public abstract class AppFragment extends BottomSheetDialogFragment {

    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    protected View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, @LayoutRes int layout) {
        // Passes false for attachToRoot because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(layout, container, false);
    }

    protected Context fragmentContext() {
        // requireContext throws IllegalStateException while the fragment is detached, whereas the
        // field is then null.
        return requireContext();
    }
}
