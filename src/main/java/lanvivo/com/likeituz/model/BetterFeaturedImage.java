/*
 * Holds the one image address that Gson reads from a post's better_featured_image object.
 */
package lanvivo.com.likeituz.model;

import com.google.gson.annotations.SerializedName;

public class BetterFeaturedImage {

    /**
     * Gson fills this from the "source_url" key, the full size image's address.
     */
    @SerializedName("source_url")
    String source;


    public String getSource() {
        return source;
    }
}
