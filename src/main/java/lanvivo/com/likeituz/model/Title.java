/*
 * Holds a post's title text, which Gson fills from the JSON field "rendered" and getRendered
 * returns.
 */
package lanvivo.com.likeituz.model;

import com.google.gson.annotations.SerializedName;

public class Title {

    @SerializedName("rendered")
    String rendered;


    public String getRendered() {
        return rendered;
    }

    public void setRendered(String title) {
        this.rendered = title;
    }
}
