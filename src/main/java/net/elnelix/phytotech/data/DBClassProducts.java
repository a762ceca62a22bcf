/*
 * Wraps a whole ResponseProducts with a long id; only the response can be set here, and the id
 * keeps its default.
 */
package net.elnelix.phytotech.data;

public class DBClassProducts {

    private long id;
    private ResponseProducts products;

    public DBClassProducts() {
    }

    public long getId() {
        return id;
    }

    public ResponseProducts getProducts() {
        return products;
    }

    public void setProducts(ResponseProducts products) {
        this.products = products;
    }
}
