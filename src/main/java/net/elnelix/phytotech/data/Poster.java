/*
 * Holds a poster's image URL; MainActivity.showPosters loads each one into an ImageView.
 */
package net.elnelix.phytotech.data;

public class Poster {

    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
