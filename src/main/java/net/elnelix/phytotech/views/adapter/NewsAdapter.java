/*
 * Turns a list of News items into RecyclerView rows inflated from item_news. onCreateViewHolder
 * inflates a row and wraps it in MyViewHolder, which looks up the row's four views once.
 * onBindViewHolder then fills those views from the item at the given position. getItemCount gives
 * the list's size, which bounds every position the RecyclerView asks to bind.
 */
package net.elnelix.phytotech.views.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.data.News;
import net.elnelix.phytotech.views.custom.CustomTextViewBold;
import net.elnelix.phytotech.views.custom.CustomTextViewRegular;
import net.elnelix.phytotech.views.custom.CustomTextViewRegularItalic;

/**
 * Shows each News as a row with its image, title, date and description. The list is kept as
 * passed, not copied, so later changes to it need a notify call.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

    Context context;
    private List<News> news;

    public NewsAdapter(Context context, List<News> news) {
        this.news = news;
        this.context = context;
    }

    /**
     * Keeps the row's views so each bind reuses them instead of searching the layout again. Each
     * id must exist in item_news: otherwise findViewById returns null and binding throws.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CustomTextViewBold title;
        public CustomTextViewRegularItalic date;
        public CustomTextViewRegular description;

        public ImageView picture;

        public MyViewHolder(View view) {
            super(view);
            picture = view.findViewById(R.id.img_item);
            title = view.findViewById(R.id.txt_title);
            date = view.findViewById(R.id.txt_date);
            description = view.findViewById(R.id.txt_description);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, and a view that
        // already has a parent cannot be added again.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position is always below getItemCount(), that is news.size(), for the list as the
        // RecyclerView last learned of it.
        News item = news.get(position);
        holder.title.setText(item.getLibelle());
        holder.date.setText(item.getPublished_at());
        holder.description.setText(item.getDescription());

        // The picture is loaded by ItemsAdapter's static loadPicture, using the adapter's context
        // rather than the row view's.
        ItemsAdapter.loadPicture(context, item.getImage_url(), holder.picture);
    }

    @Override
    public int getItemCount() {
        return news.size();
    }
}
