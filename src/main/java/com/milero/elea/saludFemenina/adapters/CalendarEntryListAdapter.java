/*
 * Lists calendar entries, one row per entry, showing a shortened one-line preview of the content
 * and the entry's creation time. The time is formatted with the device's time format, so it
 * follows the user's 12 or 24 hour setting.
 */
package com.milero.elea.saludFemenina.adapters;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.model.CalendarEntry;

import java.util.List;

public class CalendarEntryListAdapter extends ArrayAdapter<CalendarEntry> {
    private Activity context;

    public CalendarEntryListAdapter(Activity context, List<CalendarEntry> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    /**
     * Public wrapper that redraws the list after callers change the backing entry list.
     */
    public void NotifyChanged() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.adapter_calendar_entry_cell, null);
        }

        TextView lblTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        TextView lblDate = (TextView) convertView.findViewById(R.id.txtTime);

        CalendarEntry item = getItem(position);

        // Newlines become dots so the preview stays on one line; content longer than 20 characters
        // keeps its first 20 and gains "...". For example, a 26-character text is shown as 20
        // characters plus "...".
        String content = item.content.replace('\n', '.');
        if(content.length()>20){
            lblTitle.setText(content.substring(0, 20) + "...");
        }else{
            lblTitle.setText(content);
        }
        String dateString = DateFormat.getTimeFormat(context.getApplicationContext()).format(item.creationDate);
        lblDate.setText(dateString);

        return convertView;
    }
}
