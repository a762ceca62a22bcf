/*
 * One Desherbage entry: name, image URL, description, periode and dosage texts, and its Audio
 * clips. DesherbagesAdapter shows the name and image; there are no setters, and unfilled fields
 * read as null.
 */
package net.elnelix.phytotech.data;

import java.util.List;

public class Desherbage {

    private String nom;
    private String image_url;
    private String description;
    private String periode;
    private String dosage;
    private List<Audio> audio;

    public String getNom() {
        return nom;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getDescription() {
        return description;
    }

    public String getPeriode() {
        return periode;
    }

    public String getDosage() {
        return dosage;
    }

    public List<Audio> getAudio() {
        return audio;
    }
}
