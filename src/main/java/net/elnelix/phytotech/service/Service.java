/*
 * Retrofit endpoints for the API. Each method returns the raw Response and leaves parsing of the
 * body to the caller; with no callback argument, each call blocks its thread. idLangue fills the
 * path segment.
 */
package net.elnelix.phytotech.service;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

public interface Service {

    @GET("/languages")
    Response GetLanguages();

    @GET("/cultures/{idLangue}")
    Response GetCultures(@Path("idLangue") String idLangue);

    @GET("/products/{idLangue}")
    Response GetProducts(@Path("idLangue") String idLangue);

    @GET("/posters")
    Response GetPosters();

    @GET("/news")
    Response GetNews();
}
