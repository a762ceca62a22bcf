/*
 * One news item: libelle, description, published_at kept as an unparsed String, and image URL;
 * there are only getters, so values read as they were filled in.
 */
package net.elnelix.phytotech.data;

public class News {

    private String libelle;
    private String description;
    private String published_at;
    private String image_url;

    public String getLibelle() {
        return libelle;
    }

    public String getDescription() {
        return description;
    }

    public String getPublished_at() {
        return published_at;
    }

    public String getImage_url() {
        return image_url;
    }
}
