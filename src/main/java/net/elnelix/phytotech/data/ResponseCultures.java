/*
 * API reply for cultures: an error flag and the Culture list, which is null when it was never
 * filled in.
 */
package net.elnelix.phytotech.data;

import java.util.List;

public class ResponseCultures {

    private boolean error;
    private List<Culture> cultures;

    public boolean isError() {
        return error;
    }

    public List<Culture> getCultures() {
        return cultures;
    }
}
