/*
 * API reply for posters; MainActivity shows them only when error is false and the list is
 * non-null.
 */
package net.elnelix.phytotech.data;

import java.util.List;

public class ResponsePosters {

    private boolean error;
    private List<Poster> posters;

    public boolean isError() {
        return error;
    }

    public List<Poster> getPosters() {
        return posters;
    }
}
