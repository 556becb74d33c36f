/*
 * Declares a Retrofit service with one GET call that takes the URL for each request and parses the
 * JSON body into a list of News using Gson. Factory builds a single shared instance on the first
 * call to getInstance, resolves relative URLs against KEYS.BASE_URL, and returns that same
 * instance on every later call.
 */
package lanvivo.com.likeituz.rest;

import lanvivo.com.likeituz.KEYS;
import lanvivo.com.likeituz.model.News;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiInterface {
    @GET
    Call<List<News>> getNews(@Url String url);


    class Factory {

        public static ApiInterface service;

        public static ApiInterface getInstance() {
            if (service == null) {
                Retrofit retrofit = new Retrofit.Builder()
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(KEYS.BASE_URL)
                        .build();
                service = retrofit.create(ApiInterface.class);
                return service;
            } else {
                return service;
            }
        }
    }
}
