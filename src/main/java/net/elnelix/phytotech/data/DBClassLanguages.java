/*
 * Wraps one Langue with a flag marking it as the default and a long id; the Langue and the flag
 * have setters, the id only a getter.
 */
package net.elnelix.phytotech.data;

public class DBClassLanguages {

    private long id;
    private Langue langue;
    private boolean isDefault;

    public DBClassLanguages() {
    }

    public long getId() {
        return id;
    }

    public Langue getLangue() {
        return langue;
    }

    public void setLangue(Langue langue) {
        this.langue = langue;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
