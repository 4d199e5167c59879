/*
 * Holds one product's catalog data and image details, built from plain values or from a JSON
 * object, and checks whether the product can show a custom pill layout. hasCustomBlister ties
 * together three sources: the product's image name, the app's drawable resources, and the pill
 * locations stored for this product in the database reached through the application object. The
 * image name must match a drawable, and the stored location count must equal totalPills.
 */
package com.milero.elea.saludFemenina.model;

import android.app.Activity;

import com.milero.elea.saludFemenina.SaludFem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Product {

    public long productId;
    public String blisterImage;
    public String name;
    public String description;
    public long pillsPerBlister;
    public String smallImageName;
    public long specialPillsCount;
    public long totalPills;
    public long productOrder;
    public long blisterOriginalWidth;
    public long blisterOriginalHeight;
    public long pillOriginalWidth;
    public long pillOriginalHeight;
    public String usedPillImage;
    public String drugs;

    public Product(long productId, String blisterImage, String name, long pillsPerBlister, String description, String smallImageName, long specialPillsCount, long totalPills, long order, long blisterOriginalWidth, long blisterOriginalHeight, long pillOriginalWidth, long pillOriginalHeight, String usedPillImage, String drugs) {
        this.productId = productId;
        this.blisterImage = blisterImage;
        this.name = name;
        this.description = description;
        this.pillsPerBlister = pillsPerBlister;
        this.smallImageName = smallImageName;
        this.specialPillsCount = specialPillsCount;
        this.totalPills = totalPills;
        this.productOrder = order;
        this.blisterOriginalWidth = blisterOriginalWidth;
        this.blisterOriginalHeight = blisterOriginalHeight;
        this.pillOriginalWidth = pillOriginalWidth;
        this.pillOriginalHeight = pillOriginalHeight;
        this.usedPillImage = usedPillImage;
        this.drugs = drugs;
    }

    /**
     * JSON keys differ from the field names, for example 'id', 'blisterImg' and 'smallImg'. Any
     * required key that is missing or of the wrong type raises JSONException, which is printed and
     * rethrown, so no half-built Product is returned.
     */
    public Product(JSONObject jsonObj) throws Exception {
        try {
            this.productId = jsonObj.getLong("id");
            this.blisterImage = jsonObj.getString("blisterImg");

            // The image size keys and the used-pill image key are optional; when one is absent,
            // its field keeps the default of 0 or null.
            if(jsonObj.has("blisterOriginalWidth"))
                this.blisterOriginalWidth = jsonObj.getLong("blisterOriginalWidth");

            if(jsonObj.has("blisterOriginalHeight"))
                this.blisterOriginalHeight = jsonObj.getLong("blisterOriginalHeight");

            if(jsonObj.has("pillOriginalWidth"))
                this.pillOriginalWidth = jsonObj.getLong("pillOriginalWidth");

            if(jsonObj.has("pillOriginalHeight"))
                this.pillOriginalHeight = jsonObj.getLong("pillOriginalHeight");

            if(jsonObj.has("usedPillImg"))
                this.usedPillImage = jsonObj.getString("usedPillImg");

            this.name = jsonObj.getString("name");
            this.description = jsonObj.getString("description");
            this.pillsPerBlister = jsonObj.getLong("pillsPerBlister");
            this.smallImageName = jsonObj.getString("smallImg");
            this.specialPillsCount = jsonObj.getLong("specialPillsCount");
            this.totalPills = jsonObj.getLong("totalPills");
            this.drugs = jsonObj.getString("drugs");
            this.productOrder = jsonObj.getLong("productOrder");

        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns true only when the image name is non-empty, names an existing drawable, and the
     * stored pill locations number exactly totalPills; a null context also gives false.
     */
    public boolean hasCustomBlister(Activity context) {
        if (this.blisterImage == null || context == null || this.blisterImage.length() == 0 )
            return false;

        // getIdentifier returns 0 when no drawable with that name exists in the app's package.
        int resourceId = context.getResources().getIdentifier(this.blisterImage, "drawable", context.getPackageName());

        if(resourceId == 0) {
            return false;
        }

        // The Activity's application must be a SaludFem, or this cast throws ClassCastException.
        SaludFem app = (SaludFem)context.getApplication();
        List<PillLocation> pillLocations = app.getDatabase().getPillsLocationForProduct(this.productId);

        // For example, totalPills 28 with 28 stored locations gives true, while 21 locations gives
        // false.
        if(pillLocations.size() == this.totalPills) {
            return true;
        } else{
            return false;
        }
    }
}
