/*
 * Binds each Langue to a row inflated from item_languages. onCreateViewHolder wraps the row in a
 * MyViewHolder that finds txt_title once, and onBindViewHolder writes in the libelle of the Langue
 * at that position.
 */
package net.elnelix.phytotech.views.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.data.Langue;
import net.elnelix.phytotech.views.custom.CustomTextViewRegular;

/**
 * Shows each Langue as a row with its label. The list is kept as passed, not copied, so later
 * changes to it need a notify call.
 */
public class LanguagesAdapter extends RecyclerView.Adapter<LanguagesAdapter.MyViewHolder> {

    Context context;
    private List<Langue> langues;

    public LanguagesAdapter(Context context, List<Langue> langues) {
        this.langues = langues;
        this.context = context;
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CustomTextViewRegular title;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_title);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_languages, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position lies in [0, getItemCount()), taken from the list as it is now.
        Langue langue = langues.get(position);
        holder.title.setText(langue.getLibelle());
    }

    @Override
    public int getItemCount() {
        // The row count follows the stored list's current size.
        return langues.size();
    }
}
