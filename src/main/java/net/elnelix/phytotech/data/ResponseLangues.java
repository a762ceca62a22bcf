/*
 * API reply for languages: an error flag and a Langue list. Unlike the other Response classes,
 * both fields have setters, so a reply can also be built in code.
 */
package net.elnelix.phytotech.data;

import java.util.List;

public class ResponseLangues {

    private boolean error;
    private List<Langue> languages;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public List<Langue> getLanguages() {
        return languages;
    }

    public void setLanguages(List<Langue> languages) {
        this.languages = languages;
    }
}
