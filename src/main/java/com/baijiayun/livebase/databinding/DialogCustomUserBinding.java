/*
 * View binding for the dialog_custom_user layout. It inflates the layout, looks up its five child
 * views by id once and keeps them as final fields along with the root LinearLayout. inflate never
 * lets the inflater attach; it adds the root to the parent itself when asked. bind stops at the
 * first id it cannot find and throws with that id's resource name.
 */
package com.baijiayun.livebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.livebase.R;

public final class DialogCustomUserBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView contentTv;
    @NonNull
    public final ImageView logoIv;
    @NonNull
    public final TextView navigateTv;
    @NonNull
    public final TextView positiveTv;
    @NonNull
    public final TextView titleTv;

    private DialogCustomUserBinding(@NonNull LinearLayout rootView, @NonNull TextView contentTv, @NonNull ImageView logoIv,
                                    @NonNull TextView navigateTv, @NonNull TextView positiveTv, @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.contentTv = contentTv;
        this.logoIv = logoIv;
        this.navigateTv = navigateTv;
        this.positiveTv = positiveTv;
        this.titleTv = titleTv;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCustomUserBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is neither attached nor given layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCustomUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so that the layout's own root comes back; attachToParent true
        // then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.dialog_custom_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCustomUserBinding bind(@NonNull View rootView) {
        int id;
        String missingId;
        // Labelled block: each lookup stores its id before searching, so a break leaves id naming
        // the missing view. For example, if content_tv is found but logo_iv is not, the break
        // happens with id set to R.id.logo_iv.
        missingId: {
            id = R.id.content_tv;
            TextView contentTv = rootView.findViewById(id);
            if (contentTv == null) break missingId;
            id = R.id.logo_iv;
            ImageView logoIv = rootView.findViewById(id);
            if (logoIv == null) break missingId;
            id = R.id.navigate_tv;
            TextView navigateTv = rootView.findViewById(id);
            if (navigateTv == null) break missingId;
            id = R.id.positive_tv;
            TextView positiveTv = rootView.findViewById(id);
            if (positiveTv == null) break missingId;
            id = R.id.title_tv;
            TextView titleTv = rootView.findViewById(id);
            if (titleTv == null) break missingId;
            // The cast expects the layout's root to be a LinearLayout; any other root throws
            // ClassCastException.
            return new DialogCustomUserBinding((LinearLayout) rootView, contentTv, logoIv, navigateTv, positiveTv, titleTv);
        }
        // Turns the numeric id into its resource name, so the exception message names the missing
        // view.
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
