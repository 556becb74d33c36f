/*
 * Binds a list of News posts to card rows and hands the post of a tapped card to a
 * CardClickListener. Each row shows the featured image through Picasso, the HTML title as text and
 * a reformatted date. The constructor keeps the list reference it is given, so the add methods
 * also change the caller's list, then redraw every row.
 */
package lanvivo.com.likeituz.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lanvivo.com.likeituz.R;
import lanvivo.com.likeituz.listeners.CardClickListener;
import lanvivo.com.likeituz.model.BetterFeaturedImage;
import lanvivo.com.likeituz.model.News;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    List<News> news;
    Context context;
    CardClickListener cListener;

    /**
     * Looks up the four row views once per inflated row, so binding only has to set their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView news_title;
        public TextView news_time;
        public ImageView imageView;
        public LinearLayout post;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.post_image);
            news_title = itemView.findViewById(R.id.post_title);
            news_time = itemView.findViewById(R.id.post_time);
            post = itemView.findViewById(R.id.post);
        }
    }

    public RecyclerViewAdapter(List<News> news, Context context, CardClickListener cListener) {
        this.news = news;
        this.context = context;
        this.cListener = cListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A post with no featured image object loads nothing, and the card shows no image.
        BetterFeaturedImage image = news.get(position).getBetter_featured_image();
        Picasso.with(context).load(image == null ? null : image.getSource()).into(holder.imageView);
        // Titles arrive as rendered HTML, so entities and tags are turned into text and styling.
        holder.news_title.setText(Html.fromHtml(news.get(position).getTitle().getRendered()));
        holder.news_time.setText(dateFormat(position));

        // Set again on each bind, since a reused holder may now show another position.
        holder.post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cListener.Onclick(news.get(position));
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    /**
     * Reads the post date with a parser in the default time zone and writes it out as
     * day/month/year, hours:minutes in the same zone, so the clock time stays the same.
     */
    String dateFormat(int position) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(news.get(position).getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat stringformat = new SimpleDateFormat("dd/MM/yyyy, HH:mm");
        return stringformat.format(date);
    }

    /**
     * Puts the post at index 0 for refresh results. The whole list is redrawn, not just the new
     * row.
     */
    public void addNewPost(News post) {
        news.add(0, post);
        notifyDataSetChanged();
    }

    /**
     * Appends at the end. Next-page results are added through this one post at a time.
     */
    public void addNews(News object) {
        news.add(object);
        notifyDataSetChanged();
    }
}
