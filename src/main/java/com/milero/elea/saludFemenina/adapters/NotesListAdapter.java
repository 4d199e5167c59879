/*
 * Lists notes as rows with a one-line preview of the content and the note's date, formatted with
 * the device's short date format.
 */
package com.milero.elea.saludFemenina.adapters;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.model.Note;

import java.util.List;

public class NotesListAdapter extends ArrayAdapter<Note> {
    private Activity context;

    public NotesListAdapter(Activity context, List<Note> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.adapter_note_cell, null);
        }

        TextView lblTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        TextView lblDate = (TextView) convertView.findViewById(R.id.txtDate);

        Note item = getItem(position);

        // Previews longer than 25 characters are cut to their first 24 plus "...". For example, 30
        // characters show as 24 plus "...", while exactly 25 are shown whole.
        String content = item.content.replace('\n', '.');
        if(content.length()>25){
            lblTitle.setText(content.substring(0, 24) + "...");
        }else{
            lblTitle.setText(content);
        }

        String dateString = DateFormat.getDateFormat(context.getApplicationContext()).format(item.date);
        lblDate.setText(dateString);

        return convertView;
    }
}
