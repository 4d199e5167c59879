/*
 * Renders FAQ rows, each with a numbered title in the item's own color and, for entries without
 * children, the answer text. Header rows, which have children, hide the answer view so only the
 * title shows.
 */
package com.milero.elea.saludFemenina.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.model.FaqItem;

import java.util.List;

public class FaqListAdapter extends ArrayAdapter<FaqItem> {
    private Activity context;

    public FaqListAdapter(Activity context, List<FaqItem> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.adapter_faq_cell, null);
        }

        TextView lblTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        TextView lblAnswer = (TextView) convertView.findViewById(R.id.txtAnswer);

        FaqItem item = getItem(position);


        // Display Title
        String title = (position+1) + ". "+ item.title.replace("<br>", "\n");
        lblTitle.setText(title);
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // a string it cannot parse.
        lblTitle.setTextColor(Color.parseColor(item.color));

        // Display answer if not header
        if (!item.hasChilds) {
            // Only the HTML entity for "&" is turned back into a literal ampersand; other entities
            // stay as written.
            String answer = item.answer.replace("&#38;", "&");
            lblAnswer.setText(answer);
            lblAnswer.setVisibility(View.VISIBLE);
        }
        else{
            lblAnswer.setVisibility(View.GONE);
        }

        return convertView;
    }
}
