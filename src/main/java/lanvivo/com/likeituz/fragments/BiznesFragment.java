/*
 * Lists posts of the biznes category. A posted runnable loads page 1, scrolling asks for further
 * pages, and pull-to-refresh asks for biznes posts dated after the newest one shown; each request
 * passes through getNewsList with a mode. The first reply builds a new adapter over the reply
 * list, which also becomes the news field, so later appends and top inserts through the adapter
 * update the list that refresh reads. Each request URL and each refresh or first load is written
 * to the debug log.
 */
package lanvivo.com.likeituz.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import lanvivo.com.likeituz.KEYS;
import lanvivo.com.likeituz.R;
import lanvivo.com.likeituz.ScrollRecycler;
import lanvivo.com.likeituz.UI.ContentActivity;
import lanvivo.com.likeituz.adapters.RecyclerViewAdapter;
import lanvivo.com.likeituz.listeners.CardClickListener;
import lanvivo.com.likeituz.model.News;
import lanvivo.com.likeituz.rest.ApiInterface;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crash.FirebaseCrash;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BiznesFragment extends Fragment {
    List<News> news;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static, so every instance writes to the same field and the last first load wins.
     */
    public static RecyclerViewAdapter adapter;
    /**
     * Held so the failure toast can use this view's context.
     */
    View view;
    Tracker tracker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_biznes, container, false);
        super.onCreate(savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerview_biznes);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);

        // Each page number from the scroll listener is joined to the biznes paged filter, so page
        // 2 gives posts 11 to 20 of that category.
        recyclerView.addOnScrollListener(new ScrollRecycler(lm) {
            @Override
            public void onLoadMore(int page) {
                String URL = KEYS.GET_POST_BIZNES + page;
                getNewsList(URL, 0);
            }
        });

        swipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh_biznes);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Fetches only biznes posts dated after the newest one shown. With no post shown
                // yet, the first page is loaded instead.
                boolean none = news == null || news.isEmpty();
                String URL = none ? KEYS.GET_POST_BIZNES + 1 : KEYS.REFRESH_BIZNES + news.get(0).getDate();
                // Mode 2 replaces any list with the reply, while mode 1 only puts newer posts on
                // top.
                getNewsList(URL, none ? 2 : 1);
                Log.d("Func: ", "refreshed");
                // Hides the spinner as soon as the request is queued, not when it ends.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Runs after the view is attached, so the spinner can be shown while page 1 loads.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                String URL = KEYS.GET_POST_BIZNES + 1;
                getNewsList(URL, 2);
                Log.d("Func: ", "created");
            }
        });
        return view;
    }
    // mode 0: next page, 1: newer posts after refresh, 2: first load
    private void getNewsList(final String url, int mode) {
        Log.d("URL : ", url);
        // The call is queued in the background, and Retrofit delivers both callbacks on the main
        // thread.
        ApiInterface.Factory.getInstance().getNews(url).enqueue(new Callback<List<News>>() {
            @Override
            public void onResponse(Call<List<News>> call, Response<List<News>>
                    response) {
                // An error status comes with no body, and is handled as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A null news field means nothing has been loaded yet, so any reply then sets up
                // the list. Mode 2 always replaces the list and builds a fresh adapter.
                if (news == null || mode == 2) {
                    news = response.body();
                    swipeRefreshLayout.setRefreshing(false);
                    adapter = new RecyclerViewAdapter(news, getContext(), new CardClickListener() {
                        @Override
                        public void Onclick(News news) {
                            Intent intent = new Intent(getActivity(), ContentActivity.class);
                            intent.putExtra("link", news.getLink());
                            // The card's post link and rendered title go to ContentActivity as
                            // extras named link and title.
                            intent.putExtra("title", news.getTitle().getRendered());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else if (mode == 0) {
                    // Appends the page in reply order, redrawing after each post.
                    for (int index = 0; index < response.body().size(); index++) {
                        adapter.addNews(response.body().get(index));
                    }
                    // A next page with no posts shows a toast, and the list is not changed.
                    if (response.body().size() == 0) {
                        Toast.makeText(getContext(), "Hozircha shular", Toast.LENGTH_SHORT).show();
                    }
                }
                // A refresh adds every returned post at the top, the oldest first, so the newest
                // ends up first.
                if (mode == 1 && response.body().size() != 0) {
                    // Walking from the last index down keeps reply order: for [a, b, c], the list
                    // afterwards starts a, b, c.
                    for (int index = response.body().size() - 1; index >= 0; index--) {
                        adapter.addNewPost(response.body().get(index));
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<List<News>> call, Throwable t) {
                // Failures are reported and the spinner is hidden. The list stays unchanged.
                FirebaseCrash.report(t);
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(view.getContext(), "Xatolik yuz berdi", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
