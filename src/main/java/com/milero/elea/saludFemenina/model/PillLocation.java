/*
 * Holds one TblPillLocations row: a product id, a pill order and x and y coordinates.
 */
package com.milero.elea.saludFemenina.model;

public class PillLocation {
    public long productId;
    public long order;
    public long x;
    public long y;

    public PillLocation(long productId, long order, long x, long y) {
        this.productId = productId;
        this.order = order;
        this.x = x;
        this.y = y;
    }

}
