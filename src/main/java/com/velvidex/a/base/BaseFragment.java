/*
 * Placeholder page: each subclass gets a centred TextView showing its class name with "Fragment"
 * removed.
 */
package com.velvidex.a.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A page of the five-tab screen: shows its own name.
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        // Example: a subclass named HomeFragment shows "Home". replace removes every occurrence of
        // "Fragment", not just a suffix.
        view.setText(getClass().getSimpleName().replace("Fragment", ""));
        return view;
    }
}
