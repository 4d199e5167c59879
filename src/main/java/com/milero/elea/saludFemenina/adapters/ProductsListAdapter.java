/*
 * Lists products, marking the one whose id matches the selected product id in the application
 * settings. Each row shows the product's drawable found by name when one is set, and its text name
 * otherwise or if loading the drawable fails. A ViewHolder stored in the row's tag keeps the view
 * lookups from being repeated when rows are recycled.
 */
package com.milero.elea.saludFemenina.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.SaludFem;
import com.milero.elea.saludFemenina.model.Product;

import java.util.List;

public class ProductsListAdapter extends ArrayAdapter<Product> {
    private Activity context;

    public ProductsListAdapter(Activity context, List<Product> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.adapter_product_cell, null);

            holder = new ViewHolder();
            holder.lblName = (TextView) convertView.findViewById(R.id.txtName);
            holder.imgLogo = (ImageView) convertView.findViewById(R.id.imgLogo);
            holder.lblChecked = (ImageView) convertView.findViewById(R.id.txtChecked);

            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }

        Product item = getItem(position);
        SaludFem application = (SaludFem)context.getApplication();
        // The selection is read from settings for each row, so calling notifyDataSetChanged after
        // changing the selected id is enough to move the check mark.
        long selectedId = application.getSettings().getSelectedProductId();
        if (selectedId==item.productId){
            holder.lblChecked.setVisibility(View.VISIBLE);
        }
        else{
            holder.lblChecked.setVisibility(View.GONE);
        }

        // Try to display smallImage as first option
        if (item.smallImageName!=null && item.smallImageName.length()>0){
            try {
                Resources res = context.getResources();

                // getIdentifier returns 0 when no drawable has this name, and getDrawable then
                // throws, which sends the row to the catch branch and the text fallback.
                int resID = res.getIdentifier(item.smallImageName, "drawable", context.getPackageName());
                Drawable drawable = res.getDrawable(resID);

                holder.imgLogo.setImageDrawable(drawable);
                // With a logo shown, the name label is set to the empty-string resource so a
                // recycled row does not keep an earlier product's name.
                holder.lblName.setText(R.string.empty_str);
            }
            catch(Exception ex){
                // Log error
                Crashlytics.logException(ex);
                // The exception is reported to Crashlytics and also logged locally before the name
                // is shown instead.
                Log.e("Product Cell", ex.getMessage());

                // Display name
                if (item.name != null) {
                    holder.lblName.setText(item.name);
                    // The image is cleared because a recycled row may still hold another product's
                    // logo.
                    holder.imgLogo.setImageDrawable(null);
                }
            }
        }
        else{
            holder.lblName.setText(item.name);
            holder.imgLogo.setImageDrawable(null);
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView lblName;
        public ImageView imgLogo;
        public ImageView lblChecked;
    }
}
