/*
 * Holds one item with a title, an answer and a color, linked to other items by item and parent
 * codes, and built either from plain values or from a JSON object whose HTML-marked text it turns
 * into plain text with line breaks.
 */
package com.milero.elea.saludFemenina.model;

import com.crashlytics.android.Crashlytics;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FaqItem {

    public String itemCode;
    public String parentCode;
    public boolean hasChilds;
    public String title;
    public String answer;
    public String color;

    public FaqItem(String itemCode, String parentCode, boolean hasChilds, String title, String answer, String color) {

        this.itemCode = itemCode;
        this.parentCode = parentCode;
        this.hasChilds = hasChilds;
        this.title = title;
        this.answer = answer;
        this.color = color;
    }

    public FaqItem(JSONObject jsonObj) throws Exception {
        try {

            // Tags are swapped before URL decoding: '<br>' becomes one newline, '<br />' and
            // '</p>' become two, and '<p>' is dropped, so '<p>Hi</p>' gives 'Hi' and two newlines.
            // URLDecoder then turns '+' into a space and percent codes into characters.
            String answer = jsonObj.getString("answer").replace("<br>","\n").replace("<br />","\n\n").replace("</p>","\n\n").replace("<p>","");
            answer = URLDecoder.decode(answer, "UTF-8");
            String title = jsonObj.getString("title").replace("<br>","\n");
            title = URLDecoder.decode(title, "UTF-8");

            this.itemCode = jsonObj.getString("code");
            this.parentCode = jsonObj.getString("parentCode");
            this.hasChilds = jsonObj.getBoolean("hasChilds");
            this.title = title;
            this.answer = answer;
            this.color = jsonObj.getString("color");

        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            throw e;
        }
    }
}
