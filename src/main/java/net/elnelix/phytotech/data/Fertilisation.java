/*
 * One Fertilisation entry: name, image URL, action, utilisation and dosage texts, and its Audio
 * clips. FertilisationsAdapter shows the name and image; there are no setters, and unfilled fields
 * read as null.
 */
package net.elnelix.phytotech.data;

import java.util.List;

public class Fertilisation {

    private String nom;
    private String image_url;
    private String action;
    private String utilisation;
    private String dosage;
    private List<Audio> audio;

    public String getNom() {
        return nom;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getAction() {
        return action;
    }

    public String getUtilisation() {
        return utilisation;
    }

    public String getDosage() {
        return dosage;
    }

    public List<Audio> getAudio() {
        return audio;
    }
}
