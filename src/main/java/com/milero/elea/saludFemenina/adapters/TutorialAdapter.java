/*
 * Supplies the pages of the tutorial from a fixed, static list of six TutorialEntry items that
 * every instance of the adapter shares. The first entry has no title and no image, so only its
 * welcome text shows, while the other five each pair a title and description with an illustration.
 * getView hides the title or image view with GONE whenever an entry lacks that value.
 */
package com.milero.elea.saludFemenina.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.model.TutorialEntry;

import java.util.Arrays;
import java.util.List;

public class TutorialAdapter extends BaseAdapter {
    private Activity _context;
    /**
     * Built once when the class loads; Arrays.asList gives a fixed-size list, so entries can be
     * replaced but not added or removed.
     */
    private static final List<TutorialEntry> _tutorialContent;
    static
    {
        _tutorialContent = Arrays.asList(
                new TutorialEntry(null, "Bienvenida a nuestra aplicación pensada especialmente para vos. Siempre priorizando la salud personal de las mujeres, presentamos una nueva forma de explorar, informar, y simplificar el día a día de tu ciclo femenino."),
                new TutorialEntry("Tutorial", "1. Elegí tu anticonceptivo de la lista de productos.\n2. Programá tu horario de toma\n3. Configurá las notificaciones de la alarma", R.drawable.configurartoma),
                new TutorialEntry("Seguimiento", "Podes hacer un seguimiento de tus tomas con Mi Blister. El blister varía según el anticonceptivo seleccionado de la lista de productos. Podrás consultar las tomas diarias del mes.", R.drawable.blister),
                new TutorialEntry("Calendario", "Dentro de mi calendario, podrás llevar una guía de todo aquello relacionado a tu salud femenina, y demás.", R.drawable.mi_calendario),
                new TutorialEntry("Notas", "Las mujeres siempre estamos pensando en mil cosas a la vez. Con Notas podrás cargar esos pensamientos diarios para consultar luego, y que no se te pase nada!", R.drawable.notas),
                new TutorialEntry("Preguntas Frecuentes", "Consultá, explorá, y conocé más sobre tu cuerpo y tu salud con nuestras respuestas a tus preguntas frencuentes.", R.drawable.faq)
        );
    }

    public TutorialAdapter(Activity context) {
        _context = context;
    }

    public int getCount()
    {
        return _tutorialContent.size();
    }

    @Override
    public String getItem(int position)
    {
        // Returns only the description string rather than the TutorialEntry, so callers that need
        // the title or image must index the list through getView.
        return _tutorialContent.get(position).getDescription();
    }

    public long getItemId(int position)
    {
        // The position doubles as the id because the list never changes order or size.
        return position;
    }

    public View getView(int position, View convertView,ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Views are inflated only when there is no recycled view; the ViewHolder in the tag
            // keeps the three child lookups from being repeated.
            convertView = _context.getLayoutInflater().inflate(R.layout.adapter_tutorial_view, null);

            holder = new ViewHolder();
            holder.lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
            holder.lblDescription = (TextView) convertView.findViewById(R.id.lblDescription);
            holder.imgView = (ImageView) convertView.findViewById(R.id.imgView);

            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }

        TutorialEntry entry = _tutorialContent.get(position);
        // Visibility is set in both branches because a recycled view may have been hidden or shown
        // for a previous entry.
        if (entry.getTitle() != null) {
            holder.lblTitle.setText(entry.getTitle());
            holder.lblTitle.setVisibility(View.VISIBLE);
        }
        else{
            holder.lblTitle.setVisibility(View.GONE);
        }
        holder.lblDescription.setText(entry.getDescription());
        if (entry.getResource() != null) {
            holder.imgView.setVisibility(View.VISIBLE);
            holder.imgView.setImageResource(entry.getResource());
        }
        else{
            holder.imgView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView lblTitle;
        public TextView lblDescription;
        public ImageView imgView;
    }
}
