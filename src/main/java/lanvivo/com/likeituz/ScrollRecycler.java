/*
 * An abstract scroll listener for endless lists: a subclass implements onLoadMore to fetch the
 * page it is given and append that page's items. Appending makes the item count grow, and that
 * lets the next load start.
 */
package lanvivo.com.likeituz;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page while the list scrolls down and its last visible item comes within
 * VISIBLE_THRESHOLD items of the end. Page 1 is the load on start, so the first page asked for
 * here is 2. A load stays pending, and no other page is asked for, until the item count grows.
 */
public abstract class ScrollRecycler extends RecyclerView.OnScrollListener {
    static final int VISIBLE_THRESHOLD = 3;
    LinearLayoutManager layoutManager;
    int current_page = 1;
    int previousTotal = 0;
    boolean loading = false;

    public ScrollRecycler(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0) {
            return;
        }
        int totalItemCount = layoutManager.getItemCount();
        if (loading && totalItemCount > previousTotal) {
            loading = false;
        }
        // With 10 items, a last visible position of 7 gives 7 + 3 = 10, which is at least 10, so
        // page 2 is asked for; a position of 6 gives 9 and nothing happens.
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            // The count is kept so that the check above can tell when the asked-for page has
            // arrived.
            previousTotal = totalItemCount;
            current_page++;
            onLoadMore(current_page);
        }
    }

    public abstract void onLoadMore(int current_page);
}
