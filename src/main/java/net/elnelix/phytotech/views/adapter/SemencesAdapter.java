/*
 * Shows a list of Semence items as RecyclerView rows, each with the item's name and an image
 * fetched from its URL. onCreateViewHolder inflates the item_products layout, and MyViewHolder
 * looks up the title and picture views once. onBindViewHolder then fills those views for one
 * position, loading the image through Glide with a centered circular crop and a grey shape for
 * both the placeholder and the error image. Row count and content both come straight from the list
 * passed to the constructor.
 */
package net.elnelix.phytotech.views.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.data.Semence;
import net.elnelix.phytotech.glideModule.GlideApp;
import net.elnelix.phytotech.views.custom.CustomTextViewRegular;

public class SemencesAdapter extends RecyclerView.Adapter<SemencesAdapter.MyViewHolder> {

    Context context;
    /**
     * Kept as the caller's list without a copy, so later changes to it show only after the adapter
     * is notified.
     */
    private List<Semence> semences;

    public SemencesAdapter(Context context, List<Semence> semences) {
        this.semences = semences;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CustomTextViewRegular title;

        public ImageView picture;

        public MyViewHolder(View view) {
            super(view);
            // Looked up once per holder, so recycled rows skip these searches on every bind.
            picture = view.findViewById(R.id.img_item);
            title = view.findViewById(R.id.txt_title);

        }
    }




    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView adds
        // the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_products, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Position runs from 0 to getItemCount() minus 1, so it always falls within the list.
        Semence semence = semences.get(position);
        holder.title.setText(semence.getNom());


        // loading the seed image using Glide library
        GlideApp.with(context).load(semence.getImage_url()).centerCrop()
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.background_shape_grey)
                .error(R.drawable.background_shape_grey)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("TAG", "Error loading image", e);
                        // Returning false lets Glide go on to show the error drawable after the
                        // failure is logged.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false leaves Glide to set the loaded drawable into the picture
                        // view as usual.
                        return false;
                    }
                })
                .into(holder.picture);
    }


    @Override
    public int getItemCount() {
        // Read from the list each time, so an empty list gives zero rows.
        return semences.size();
    }
}
