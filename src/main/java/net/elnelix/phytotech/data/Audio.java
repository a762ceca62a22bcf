/*
 * Holds one audio clip's id and URL, read through getters only.
 */
package net.elnelix.phytotech.data;

public class Audio {

    private String idAudio;
    private String url;

    public String getIdAudio() {
        return idAudio;
    }

    public String getUrl() {
        return url;
    }
}
