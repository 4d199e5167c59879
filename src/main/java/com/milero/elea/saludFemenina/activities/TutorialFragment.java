/*
 * Shows one tutorial page built from the fragment's argument bundle, which is read with the key
 * constants defined on TutorialActivity. The title and description are copied into a
 * TutorialEntry, and the optional body and title image ids are then added to it. Each label or
 * image is hidden with GONE when its value is null, so a page may show any mix of title text,
 * title image and body image.
 */
package com.milero.elea.saludFemenina.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.model.TutorialEntry;

public class TutorialFragment extends Fragment {
    private TutorialEntry entry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view to the container itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate( R.layout.fragment_tutorial, container, false);

        TextView lblTitle = (TextView) rootView.findViewById(R.id.lblTitle);
        TextView lblDescription = (TextView) rootView.findViewById(R.id.lblDescription);
        ImageView imgView = (ImageView) rootView.findViewById(R.id.imgView);
        ImageView imgTitle = (ImageView) rootView.findViewById(R.id.imgTitle);

        // The fragment relies on arguments set before it is shown, and this method dereferences
        // the bundle without a null check.
        Bundle bundle = getArguments();
        entry = new TutorialEntry(bundle.getString(TutorialActivity.TUTORIAL_ENTRY_TITLE), bundle.getString(TutorialActivity.TUTORIAL_ENTRY_DESC));

        // Resource ids arrive as strings and are parsed with Integer.valueOf, so a non-numeric
        // value throws NumberFormatException; a missing key gives null and leaves the image unset.
        String resource = bundle.getString(TutorialActivity.TUTORIAL_ENTRY_RES);
        if (resource != null) {
            entry.setResource(Integer.valueOf(resource));
        }
        String resourceTitle = bundle.getString(TutorialActivity.TUTORIAL_ENTRY_TITLE_RES);
        if (resourceTitle != null) {
            entry.setTitleResource(Integer.valueOf(resourceTitle));
        }

        // A null title hides the label entirely with GONE rather than showing it empty, so the
        // description moves up into its space.
        if (entry.getTitle() != null) {
            lblTitle.setText(entry.getTitle());
            lblTitle.setVisibility(View.VISIBLE);
        } else {
            lblTitle.setVisibility(View.GONE);
        }
        lblDescription.setText(entry.getDescription());
        if (entry.getResource() != null) {
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageResource(entry.getResource());
        } else {
            imgView.setVisibility(View.GONE);
        }
        if (entry.getTitleResource() != null) {
            imgTitle.setVisibility(View.VISIBLE);
            imgTitle.setImageResource(entry.getTitleResource());
        } else {
            imgTitle.setVisibility(View.GONE);
        }

        return rootView;
    }
}
