/*
 * One Semence entry: name, image URL, variete, cycle, couleur, rendement and utilisation, and its
 * Audio clips. All values are kept as Strings and nothing here parses them. There are only
 * getters, so values read as they were filled in, and unfilled fields read as null.
 */
package net.elnelix.phytotech.data;

import java.util.List;

public class Semence {

    private String nom;
    private String image_url;
    private String variete;
    private String cycle;
    private String couleur;
    private String rendement;
    private String utilisation;
    private List<Audio> audio;

    public String getNom() {
        return nom;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getVariete() {
        return variete;
    }

    public String getCycle() {
        return cycle;
    }

    public String getCouleur() {
        return couleur;
    }

    public String getRendement() {
        return rendement;
    }

    public String getUtilisation() {
        return utilisation;
    }

    public List<Audio> getAudio() {
        return audio;
    }
}
