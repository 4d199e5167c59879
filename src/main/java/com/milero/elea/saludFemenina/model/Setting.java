/*
 * Holds one named setting with both a numeric and a string value, mirroring the TblSettings
 * columns.
 */
package com.milero.elea.saludFemenina.model;

public class Setting {

    public String name;
    public long numericValue;
    public String stringValue;

    public Setting(String name, long numericValue, String stringValue){

        this.name = name;
        this.numericValue = numericValue;
        this.stringValue = stringValue;
    }
}
