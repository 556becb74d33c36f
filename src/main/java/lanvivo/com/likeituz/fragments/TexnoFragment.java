/*
 * Shows a scrolling list of news posts fetched over the network. It loads the first page when the
 * view is created, further pages as the list is scrolled, and newer posts on swipe-to-refresh. All
 * three paths call getNewsList with a URL built from a KEYS prefix plus a mode, and its callback
 * uses the mode to choose whether to rebuild the adapter, pass posts to addNews, or pass them to
 * addNewPost in reverse order. The news field holds the list given to the adapter, and the refresh
 * path reads the date of its first item. Clicking a card opens ContentActivity with that post's
 * link and title.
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

public class TexnoFragment extends Fragment{

    View view;
    RecyclerView recyclerView;
    RecyclerViewAdapter adapter;
    /**
     * Null until the first successful response; while it is null, the next response of any mode
     * becomes the list and rebuilds the adapter.
     */
    List<News> news;
    SwipeRefreshLayout swipeRefreshLayout;
    Tracker tracker;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_texno,container,false);
        super.onCreate(savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerview_texno);


        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);



        swipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh_texno);


        // Queued with post so the spinner is turned on and page 1 is requested in mode 2 once the
        // view is attached, rather than during inflation.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                // The page number is appended as text, so the URL is the prefix followed by "1".
                getNewsList(KEYS.GET_POST_TEXNO + 1,2);


                Log.d("Func: ", "created");
            }
        });



        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Asks only for posts dated after the list's first item, which is taken to
                        // be the newest one. With no post shown yet, the first page is loaded instead.
                        boolean none = news == null || news.isEmpty();
                        getNewsList(none ? KEYS.GET_POST_TEXNO + 1
                                : KEYS.REFRESH_TEXNO+news.get(0).getDate(), none ? 2 : 1);


                        Log.d("Func: ", "refreshed");
                        // The spinner is hidden as soon as the request is queued, not when its
                        // response arrives.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );



                // ScrollRecycler shares the list's layout manager and calls onLoadMore with the
                // page number to fetch next.
                recyclerView.addOnScrollListener(new ScrollRecycler(lm) {
                    @Override
                    public void onLoadMore(int current_page) {

                        // For example, current_page 3 requests the prefix followed by "3" in mode
                        // 0, so the results go through addNews.
                        getNewsList(KEYS.GET_POST_TEXNO+current_page,0);

                    }
                });



        return view;
    }


    // mode: 0 = append next page, 1 = prepend newer posts, 2 = initial load
    private void getNewsList(String url,final int mode) {
        Log.d("URL : ",url);
        // enqueue runs the request off the main thread, and on Android, Retrofit delivers
        // onResponse and onFailure on the main thread, so the views can be touched there.
        ApiInterface.Factory.getInstance().getNews(url).enqueue(new Callback<List<News>>() {
            @Override
            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                // An error status comes with no body, and is handled as a failure.
                if (response.body() == null) {
                    // HttpException carries the response's status code and message into the shared
                    // failure path.
                    onFailure(call, new HttpException(response));
                    return;
                }

                // Mode 2 always replaces both the list and the adapter, discarding any pages
                // loaded earlier.
                if (news == null || mode == 2) {
                    news = response.body();


                    swipeRefreshLayout.setRefreshing(false);

                    adapter = new RecyclerViewAdapter(news, getContext(), new CardClickListener() {
                        @Override
                        public void Onclick(News news) {
                            Intent intent = new Intent(getActivity(),ContentActivity.class);
                            intent.putExtra("link",news.getLink());
                            // The title comes from the nested Title object's rendered text.
                            intent.putExtra("title",news.getTitle().getRendered());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else  if(mode == 0){

                    // Posts are passed to addNews one at a time, in the order the server returned
                    // them.
                    for (int i = 0; i < response.body().size(); i++) {

                        adapter.addNews(response.body().get(i));
                    }

                    // An empty page only shows a short toast, and the adapter is left unchanged.
                    if(response.body().size() == 0){
                        Toast.makeText(getContext(), "Hozircha shular", Toast.LENGTH_SHORT).show();

                    }
                }

                // Checked separately from the branch above, so it runs after that branch has
                // finished.
                if (mode == 1 ) {
                    // Every returned post is prepended, the oldest first; an empty response leaves
                    // the list untouched.
                    if (response.body().size() != 0) {

                        // Walks the response from last to first: for posts at indices 0, 1 and 2,
                        // addNewPost receives index 2, then 1, then 0.
                        for (int i = response.body().size() - 1; i >= 0; i--) {
                            adapter.addNewPost(response.body().get(i));
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<News>> call, Throwable t) {

                // Failures are reported and the spinner is hidden; the list is left as it is.
                FirebaseCrash.report(t);
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(view.getContext(), "Xatolik yuz berdi", Toast.LENGTH_SHORT).show();



            }
        });
    }



}
