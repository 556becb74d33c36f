/*
 * Holds the request paths for the posts endpoint and the server base URL. The paths end without a
 * page or date, so callers append one.
 */
package lanvivo.com.likeituz;

public class KEYS {
    /**
     * Ends in the page filter with ten posts per page, so appending 3 asks for posts 21 to 30.
     */
    public static final String GET_POST = "posts/?filter[posts_per_page]=10&filter[paged]=";
    public static final String GET_POST_STARTAP = "posts/?filter[category_name]=startaplar&filter[posts_per_page]=10&filter[paged]=";
    public static final String GET_POST_BIZNES = "posts/?filter[category_name]=biznes&filter[posts_per_page]=10&filter[paged]=";
    public static final String GET_POST_TEXNO = "posts/?filter[category_name]=texnologiyalar&filter[posts_per_page]=10&filter[paged]=";
    /**
     * Callers append a post's date, so only posts after that date are returned.
     */
    public static final String REFRESH_ALL = "posts/?filter[date_query][after]=";
    public static final String REFRESH_BIZNES = "posts/?filter[category_name]=biznes&filter[date_query][after]=";
    public static final String REFRESH_TEXNO = "posts/?filter[category_name]=texnologiyalar&filter[date_query][after]=";
    public static final String REFRESH_STARTAP = "posts/?filter[category_name]=startaplar&filter[date_query][after]=";
    public static final String BASE_URL = "http://news.example/wp-json/wp/v2/";
}
