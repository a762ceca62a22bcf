/*
 * Lists ProtectionDenree items in ItemsAdapter's item_products row, giving the base class only the
 * two values it reads from each item: the name from getNom and the picture address from
 * getImage_url.
 */
package net.elnelix.phytotech.views.adapter;

import android.content.Context;

import java.util.List;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.data.ProtectionDenree;

public class ProtectionDenreesAdapter extends ItemsAdapter<ProtectionDenree> {

    public ProtectionDenreesAdapter(Context context, List<ProtectionDenree> protectionDenrees) {
        super(context, protectionDenrees, R.layout.item_products);
    }

    @Override
    String getNom(ProtectionDenree item) {
        return item.getNom();
    }

    @Override
    String getImage_url(ProtectionDenree item) {
        return item.getImage_url();
    }
}
