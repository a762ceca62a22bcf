/*
 * Binds Desherbage rows through ItemsAdapter, using the item_products layout and reading the name
 * and image URL from each entry.
 */
package net.elnelix.phytotech.views.adapter;

import android.content.Context;

import java.util.List;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.data.Desherbage;

public class DesherbagesAdapter extends ItemsAdapter<Desherbage> {

    public DesherbagesAdapter(Context context, List<Desherbage> desherbages) {
        super(context, desherbages, R.layout.item_products);
    }

    @Override
    String getNom(Desherbage item) {
        return item.getNom();
    }

    @Override
    String getImage_url(Desherbage item) {
        return item.getImage_url();
    }
}
