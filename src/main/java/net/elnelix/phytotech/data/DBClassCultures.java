/*
 * Wraps a whole ResponseCultures with a long id; only the response can be set here, and the id
 * keeps its default.
 */
package net.elnelix.phytotech.data;

public class DBClassCultures {

    private long id;
    private ResponseCultures cultures;

    public DBClassCultures() {
    }

    public long getId() {
        return id;
    }

    public ResponseCultures getCultures() {
        return cultures;
    }

    public void setCultures(ResponseCultures cultures) {
        this.cultures = cultures;
    }
}
