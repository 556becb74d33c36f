/*
 * Data holder only: Gson sets the fields by reflection from the JSON keys, and the getters return
 * them unchanged.
 */
package lanvivo.com.likeituz.model;

import com.google.gson.annotations.SerializedName;

/**
 * One post of the WordPress REST API, as Gson reads it from the posts list.
 */
public class News {

    /**
     * The post's local date, such as 2017-03-05T14:07:00.
     */
    @SerializedName("date")
    String date;

    @SerializedName("link")
    String link;

    @SerializedName("title")
    Title title;

    /**
     * Posts without a featured image lack this key, such as the test's "Rasmsiz post", so Gson
     * leaves it null.
     */
    @SerializedName("better_featured_image")
    BetterFeaturedImage better_featured_image;


    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }

    public Title getTitle() {
        return title;
    }

    public BetterFeaturedImage getBetter_featured_image() {
        return better_featured_image;
    }
}
