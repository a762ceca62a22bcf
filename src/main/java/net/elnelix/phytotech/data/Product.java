/*
 * Groups the same five lists as Culture (Semence, Desherbage, Fertilisation, ProtectionPlantation
 * and ProtectionDenree entries) but has no name or image of its own. The lists come back as
 * stored, so a caller gets null for any list that was never filled in.
 */
package net.elnelix.phytotech.data;

import java.util.List;

public class Product {

    private List<Semence> semences;
    private List<Desherbage> desherbages;
    private List<Fertilisation> fertilisations;
    private List<ProtectionPlantation> protectionPlantations;
    private List<ProtectionDenree> protectionDenrees;

    public List<Semence> getSemences() {
        return semences;
    }

    public List<Desherbage> getDesherbages() {
        return desherbages;
    }

    public List<Fertilisation> getFertilisations() {
        return fertilisations;
    }

    public List<ProtectionPlantation> getProtectionPlantations() {
        return protectionPlantations;
    }

    public List<ProtectionDenree> getProtectionDenrees() {
        return protectionDenrees;
    }
}
