/*
 * Binds Culture rows through ItemsAdapter with the item_cultures layout, taking each row's name
 * and image URL directly from the Culture.
 */
package net.elnelix.phytotech.views.adapter;

import android.content.Context;

import java.util.List;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.data.Culture;

public class CulturesAdapter extends ItemsAdapter<Culture> {

    public CulturesAdapter(Context context, List<Culture> cultures) {
        super(context, cultures, R.layout.item_cultures);
    }

    @Override
    String getNom(Culture item) {
        return item.getNom();
    }

    @Override
    String getImage_url(Culture item) {
        return item.getImage_url();
    }
}
