/*
 * One language entry with an id, a code and a libelle; LanguagesAdapter shows the libelle.
 */
package net.elnelix.phytotech.data;

public class Langue {

    private String id;
    private String codeLangue;
    private String libelle;

    public String getId() {
        return id;
    }

    public String getCodeLangue() {
        return codeLangue;
    }

    public String getLibelle() {
        return libelle;
    }
}
