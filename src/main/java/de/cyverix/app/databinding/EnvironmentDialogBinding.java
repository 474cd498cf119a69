/*
 * Holds typed references to an environment picker: an EnvironmentSwitchDialog root, also exposed
 * as envDialog, with a RadioGroup and three MikaRadioButton choices. inflate builds the tree from
 * R.layout.environment_dialog and hands the root to bind. bind resolves each child by ID in order
 * and either returns a complete instance or throws naming the first missing view.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaRadioButton;
import de.cyverix.app.settings.EnvironmentSwitchDialog;

public final class EnvironmentDialogBinding implements ViewBinding {
    @NonNull
    private final EnvironmentSwitchDialog rootView;
    @NonNull
    public final EnvironmentSwitchDialog envDialog;
    @NonNull
    public final RadioGroup radioBtnGrp;
    @NonNull
    public final MikaRadioButton radioBtnProd;
    @NonNull
    public final MikaRadioButton radioBtnStage;
    @NonNull
    public final MikaRadioButton radioBtnTest;

    private EnvironmentDialogBinding(@NonNull EnvironmentSwitchDialog rootView,
            @NonNull EnvironmentSwitchDialog envDialog, @NonNull RadioGroup radioBtnGrp,
            @NonNull MikaRadioButton radioBtnProd, @NonNull MikaRadioButton radioBtnStage,
            @NonNull MikaRadioButton radioBtnTest) {
        this.rootView = rootView;
        this.envDialog = envDialog;
        this.radioBtnGrp = radioBtnGrp;
        this.radioBtnProd = radioBtnProd;
        this.radioBtnStage = radioBtnStage;
        this.radioBtnTest = radioBtnTest;
    }

    @Override
    @NonNull
    public EnvironmentSwitchDialog getRoot() {
        return rootView;
    }

    @NonNull
    public static EnvironmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EnvironmentDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach=false lets parent shape layout params; manual attaching needs a non-null parent.
        View root = inflater.inflate(R.layout.environment_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EnvironmentDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Cast before any lookup, so a root that is not an EnvironmentSwitchDialog throws
            // ClassCastException first.
            EnvironmentSwitchDialog envDialog = (EnvironmentSwitchDialog) rootView;

            id = R.id.radio_btn_grp;
            RadioGroup radioBtnGrp = ViewBindings.findChildViewById(rootView, id);
            if (radioBtnGrp == null) {
                break missingId;
            }

            // Each button is looked up from the root on its own; bind does not check that the
            // buttons are children of radioBtnGrp.
            id = R.id.radio_btn_prod;
            MikaRadioButton radioBtnProd = ViewBindings.findChildViewById(rootView, id);
            if (radioBtnProd == null) {
                break missingId;
            }

            id = R.id.radio_btn_stage;
            MikaRadioButton radioBtnStage = ViewBindings.findChildViewById(rootView, id);
            if (radioBtnStage == null) {
                break missingId;
            }

            id = R.id.radio_btn_test;
            MikaRadioButton radioBtnTest = ViewBindings.findChildViewById(rootView, id);
            if (radioBtnTest == null) {
                break missingId;
            }

            return new EnvironmentDialogBinding((EnvironmentSwitchDialog) rootView, envDialog,
                    radioBtnGrp, radioBtnProd, radioBtnStage, radioBtnTest);
        }
        // Example: if radio_btn_stage is missing, the group and radio_btn_prod pass,
        // radio_btn_test is never checked, and the message names radio_btn_stage.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
