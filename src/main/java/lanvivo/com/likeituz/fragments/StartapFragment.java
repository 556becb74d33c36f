/*
 * Lists posts of the startaplar category with the same three loads as the other news lists, all
 * handled by getNewsList through a mode number. Page 1 comes from a posted runnable, next pages
 * from scrolling and newer posts from pull-to-refresh. Here the adapter field is an instance
 * field, so each fragment keeps its own. The reply list becomes both the news field and the
 * adapter's data, which keeps the refresh lookup at index 0 in step with posts the adapter
 * inserts.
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

public class StartapFragment extends Fragment {
    List<News> news;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Per instance, set on each first load and used for later appends and top inserts.
     */
    RecyclerViewAdapter adapter;
    /**
     * Kept for the failure toast's context.
     */
    View view;
    Tracker tracker;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_startap, container, false);
        super.onCreate(savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerview_startap);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);

        swipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh_startap);
        // The runnable runs only after this method returns and the listeners below are set, so the
        // order of these calls does not matter.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                String URL = KEYS.GET_POST_STARTAP + 1;
                getNewsList(URL, 2);
                Log.d("Func: ", "created");
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Asks for startaplar posts newer than the top item's date. With the list still
                // empty, the first page is loaded instead.
                boolean none = news == null || news.isEmpty();
                String URL = none ? KEYS.GET_POST_STARTAP + 1 : KEYS.REFRESH_STARTAP + news.get(0).getDate();
                // An empty list gets a first load of page 1; otherwise only posts newer than the
                // top one are added.
                getNewsList(URL, none ? 2 : 1);
                Log.d("Func: ", "refreshed");
                // The spinner goes away once the request is queued, and a reply or failure also
                // hides it.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        recyclerView.addOnScrollListener(new ScrollRecycler(lm) {
            @Override
            public void onLoadMore(int page) {
                // The page from the scroll listener fills the startaplar paged filter, at ten
                // posts per page.
                String URL = KEYS.GET_POST_STARTAP + page;
                getNewsList(URL, 0);
            }
        });
        return view;
    }

    // mode 0: next page, 1: newer posts after refresh, 2: first load
    private void getNewsList(final String url, int mode) {
        Log.d("URL : ", url);
        // Retrofit queues the call and runs the callbacks on the main thread.
        ApiInterface.Factory.getInstance().getNews(url).enqueue(new Callback<List<News>>() {
            @Override
            public void onResponse(Call<List<News>> call, Response<List<News>>
                    response) {
                // An error status comes with no body, and is handled as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Mode 2, or any reply before a first load, replaces the list with the reply and
                // builds a fresh adapter.
                if (news == null || mode == 2) {
                    news = response.body();
                    swipeRefreshLayout.setRefreshing(false);
                    adapter = new RecyclerViewAdapter(news, getContext(), new CardClickListener() {
                        @Override
                        public void Onclick(News news) {
                            Intent intent = new Intent(getActivity(), ContentActivity.class);
                            intent.putExtra("link", news.getLink());
                            // Opens ContentActivity with the post's link and rendered title as the
                            // extras link and title, without a transition animation.
                            intent.putExtra("title", news.getTitle().getRendered());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else if (mode == 0) {
                    // Posts are appended one at a time in reply order.
                    for (int index = 0; index < response.body().size(); index++) {
                        adapter.addNews(response.body().get(index));
                    }
                    // An empty next page gets a toast and leaves the list as it is.
                    if (response.body().size() == 0) {
                        Toast.makeText(getContext(), "Hozircha shular", Toast.LENGTH_SHORT).show();
                    }
                }
                // Every post of a refresh reply is inserted at the top, the oldest first.
                if (mode == 1 && response.body().size() != 0) {
                    // For [a, b], b goes to index 0 and then a, so the top reads a, b, just as the
                    // reply did.
                    for (int index = response.body().size() - 1; index >= 0; index--) {
                        adapter.addNewPost(response.body().get(index));
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<List<News>> call, Throwable t) {
                // Failures are reported and the spinner is hidden. Nothing in the list changes.
                FirebaseCrash.report(t);
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(view.getContext(), "Xatolik yuz berdi", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
