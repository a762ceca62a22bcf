/*
 * Generic RecyclerView adapter: each subclass passes a row layout and says how to read an item's
 * name and image URL. onCreateViewHolder inflates that layout into a MyViewHolder, which finds
 * txt_title and img_item once. onBindViewHolder fills them for the item at that position and
 * starts the image load through loadPicture.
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
import net.elnelix.phytotech.glideModule.GlideApp;
import net.elnelix.phytotech.views.custom.CustomTextViewRegular;

/**
 * Shows each item as a row with its name and image, in SemencesAdapter's way; the adapters of each
 * kind say where their items keep the name and the image. The list is kept as passed, not copied.
 */
public abstract class ItemsAdapter<T> extends RecyclerView.Adapter<ItemsAdapter.MyViewHolder> {

    Context context;
    private List<T> items;
    /**
     * Row layout resource; it must contain a CustomTextViewRegular with id txt_title and an
     * ImageView with id img_item, or binding fails.
     */
    private int layout;

    ItemsAdapter(Context context, List<T> items, int layout) {
        this.items = items;
        this.context = context;
        this.layout = layout;
    }

    abstract String getNom(T item);

    abstract String getImage_url(T item);

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public CustomTextViewRegular title;

        public ImageView picture;

        /**
         * Views are found once for each inflated row and reused on every rebind of that holder.
         */
        public MyViewHolder(View view) {
            super(view);
            picture = view.findViewById(R.id.img_item);
            title = view.findViewById(R.id.txt_title);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while parent
        // still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position lies in [0, getItemCount()); the list is read live, so changes to it need a
        // notify call before the next bind.
        T item = items.get(position);
        holder.title.setText(getNom(item));

        // Glide ties the request to the ImageView, so when a row is recycled, any older load still
        // pending for it is replaced by this one.
        loadPicture(context, getImage_url(item), holder.picture);
    }

    /** Loads a row's image, circle-cropped, with the grey shape while loading and on error. */
    static void loadPicture(Context context, String url, ImageView picture) {
        GlideApp.with(context).load(url).centerCrop()
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.background_shape_grey)
                .error(R.drawable.background_shape_grey)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("TAG", "Error loading image", e);
                        // Returning false lets Glide still show the error drawable; the failure is
                        // only logged here.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded image into the target as
                        // usual.
                        return false;
                    }
                })
                .into(picture);
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the stored list.
        return items.size();
    }
}
