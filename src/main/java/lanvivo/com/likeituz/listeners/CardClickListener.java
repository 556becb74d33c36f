/*
 * Callback that receives the News item of the card that was clicked.
 */
package lanvivo.com.likeituz.listeners;

import lanvivo.com.likeituz.model.News;

public interface CardClickListener {
    void Onclick(News news);

}
