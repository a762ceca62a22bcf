/*
 * Lists ProtectionPlantation items in ItemsAdapter's item_products row, giving the base class only
 * the two values it reads from each item: the name from getNom and the picture address from
 * getImage_url.
 */
package net.elnelix.phytotech.views.adapter;

import android.content.Context;

import java.util.List;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.data.ProtectionPlantation;

public class ProtectionPlantationsAdapter extends ItemsAdapter<ProtectionPlantation> {

    public ProtectionPlantationsAdapter(Context context, List<ProtectionPlantation> protectionPlantations) {
        super(context, protectionPlantations, R.layout.item_products);
    }

    @Override
    String getNom(ProtectionPlantation item) {
        return item.getNom();
    }

    @Override
    String getImage_url(ProtectionPlantation item) {
        return item.getImage_url();
    }
}
