/*
 * API reply for products: an error flag and the Product list, null when never filled in.
 */
package net.elnelix.phytotech.data;

import java.util.List;

public class ResponseProducts {

    private boolean error;
    private List<Product> products;

    public boolean isError() {
        return error;
    }

    public List<Product> getProducts() {
        return products;
    }
}
