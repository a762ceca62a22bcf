/*
 * Binds Fertilisation rows through ItemsAdapter, using the item_products layout and reading each
 * row's name and image URL straight from the entry.
 */
package net.elnelix.phytotech.views.adapter;

import android.content.Context;

import java.util.List;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.data.Fertilisation;

public class FertilisationsAdapter extends ItemsAdapter<Fertilisation> {

    public FertilisationsAdapter(Context context, List<Fertilisation> fertilisations) {
        super(context, fertilisations, R.layout.item_products);
    }

    @Override
    String getNom(Fertilisation item) {
        return item.getNom();
    }

    @Override
    String getImage_url(Fertilisation item) {
        return item.getImage_url();
    }
}
