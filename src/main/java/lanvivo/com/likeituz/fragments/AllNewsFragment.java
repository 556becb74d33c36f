/*
 * Shows every post in a list, with three kinds of load that all go through getNewsList. A posted
 * runnable starts a first load of page 1, later pages are requested as ScrollRecycler reports
 * them, and pull-to-refresh asks for posts newer than the top one. The reply callback builds the
 * adapter on the first load and afterwards only appends or prepends through it. The news field and
 * the adapter hold the same list object, so posts the adapter inserts are the ones refresh later
 * reads at index 0.
 */
package lanvivo.com.likeituz.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.google.firebase.crash.FirebaseCrash;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AllNewsFragment extends Fragment {
    List<News> news;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static, so it holds whichever adapter the latest first load of any instance built.
     */
    public static RecyclerViewAdapter adapter;
    /**
     * Kept so onFailure can take a context for its toast.
     */
    View view;
    String TAG = "ALL NEWS";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_allnews, container, false);

        recyclerView = view.findViewById(R.id.recyclerview_all_news);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);
        // onLoadMore receives a page number, which is appended to the paged filter.
        recyclerView.addOnScrollListener(new ScrollRecycler(lm) {
            @Override
            public void onLoadMore(int page) {
                // Page 2 asks for posts 11 to 20.
                String URL = KEYS.GET_POST + page;
                getNewsList(URL, 0);
            }
        });

        swipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The top item's date is the lower bound, so only posts newer than the newest
                // shown are fetched. With no post shown yet, the first page is loaded instead.
                boolean none = news == null || news.isEmpty();
                String URL = none ? KEYS.GET_POST + 1 : KEYS.REFRESH_ALL + news.get(0).getDate();
                getNewsList(URL, none ? 2 : 1);
                // The spinner is hidden here at once, and the reply callback hides it again later.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Posted so it runs after the current UI pass, once the layout exists. It shows the
        // spinner and loads page 1 as a first load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                String URL = KEYS.GET_POST + 1;
                getNewsList(URL, 2);
            }
        });
        return view;
    }

    // mode 0: next page, 1: newer posts after refresh, 2: first load
    private void getNewsList(String url, int mode) {

        // Retrofit runs the request in the background and calls back on the main thread, where
        // views may be changed.
        ApiInterface.Factory.getInstance().getNews(url).enqueue(new Callback<List<News>>() {
            @Override
            public void onResponse(Call<List<News>> call, Response<List<News>>
                    response) {
                // An error status comes with no body, and is handled as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A reply that arrives while news is still null is treated as a first load. Mode 2
                // drops the old list and builds a new adapter over the reply list.
                if (news == null || mode == 2) {
                    news = response.body();
                    swipeRefreshLayout.setRefreshing(false);
                    adapter = new RecyclerViewAdapter(news, getContext(), new CardClickListener() {
                        @Override
                        public void Onclick(News news) {
                            Intent intent = new Intent(getActivity(), ContentActivity.class);
                            // ContentActivity gets the post link and its rendered title as the
                            // extras link and title.
                            intent.putExtra("link", news.getLink());
                            intent.putExtra("title", news.getTitle().getRendered());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else if (mode == 0) {
                    // Each post is appended by its own call, so the list is redrawn once per post.
                    for (int index = 0; index < response.body().size(); index++) {
                        adapter.addNews(response.body().get(index));
                    }
                    // An empty page means there are no more posts, and a toast says so.
                    if (response.body().size() == 0) {
                        Toast.makeText(getContext(), "Hozircha shular", Toast.LENGTH_SHORT).show();
                    }
                }
                // Every newer post of the refresh response is put on top, the oldest first, so the
                // newest ends up first.
                if (mode == 1 && response.body().size() != 0) {
                    // With a reply of [a, b], b is put at index 0 first and then a, giving [a, b,
                    // old posts], which is the reply's own order.
                    for (int index = response.body().size() - 1; index >= 0; index--) {
                        adapter.addNewPost(response.body().get(index));
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<List<News>> call, Throwable t) {
                // Failures are reported and the spinner is hidden. The list is left as it is.
                FirebaseCrash.report(t);
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(view.getContext(), "Xatolik yuz berdi", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the fixed tag ALL NEWS.
     */
    public String getTAG() {
        return TAG;
    }
}
