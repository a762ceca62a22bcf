/*
 * Record pairing an audio id with a data path; id has a getter but no setter, so within this class
 * it keeps its default of 0.
 */
package net.elnelix.phytotech.data;

public class DBClassAudio {

    private long id;
    private String idAudio;
    private String dataPath;

    public DBClassAudio() {
    }

    public long getId() {
        return id;
    }

    public String getIdAudio() {
        return idAudio;
    }

    public void setIdAudio(String idAudio) {
        this.idAudio = idAudio;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }
}
