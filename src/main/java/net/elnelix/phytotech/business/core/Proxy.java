/*
 * Synchronous HTTP client for the app's remote API, built on Retrofit 1 and Gson. Every request
 * carries French Accept-Language and JSON Accept headers, and full request and response logging
 * goes to Log under the PT-Proxy tag. Each Get method calls the matching Service endpoint, reads
 * the body as a string and parses it into its response type. Each returns null on any failure, so
 * callers must check for null. Calls run on the caller's thread and so cannot be made from
 * Android's main thread.
 */
package net.elnelix.phytotech.business.core;

import android.util.Log;

import com.google.gson.Gson;

import dev.yvessoro_toolkit.Utility.Utilities;

import net.elnelix.phytotech.business.interfaces.IProxy;
import net.elnelix.phytotech.data.ResponseCultures;
import net.elnelix.phytotech.data.ResponseLangues;
import net.elnelix.phytotech.data.ResponseNews;
import net.elnelix.phytotech.data.ResponsePosters;
import net.elnelix.phytotech.data.ResponseProducts;
import net.elnelix.phytotech.service.Service;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Response;

@SuppressWarnings("SpellCheckingInspection")
public class Proxy implements IProxy {

    /**
     * One Gson instance is shared by every parse call below.
     */
    Gson gson = new Gson();

    RequestInterceptor requestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
                request.addHeader("Accept-Language", "fr-FR,fr");
                request.addHeader("Accept", "application/json");
        }
    };

    /**
     * Field initializers run in declaration order, so the interceptor must stay above this builder
     * and this adapter above service, or a null would be passed. The endpoint comes from the
     * phytotech.api.url system property and falls back to the built-in address when it is unset.
     */
    RestAdapter restAdapter = new RestAdapter.Builder()
            .setEndpoint(System.getProperty("phytotech.api.url", "http://beta.agri-service.example/phytotech-api/v1"))
            .setRequestInterceptor(requestInterceptor)
            .setLogLevel(RestAdapter.LogLevel.FULL)
            .setLog(new RestAdapter.Log() {
                @Override
                public void log(String msg){
                    Log.i("PT-Proxy",msg);
                }
            })
            .build();

    /**
     * Retrofit builds a proxy that implements Service and routes each call through the adapter
     * above.
     */
    Service service =  restAdapter.create(Service.class);

    @Override
    public ResponseLangues GetLanguages() {
        // If the call or the body read throws, json and resp both stay null. Gson also returns
        // null for a null input, so no exception leaves this method.
        ResponseLangues resp = null;
        String json = null;
        try {
            json = Utilities.getBodyString(service.GetLanguages());
            resp = gson.fromJson(json,ResponseLangues.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logged after the try, so a failed call logs the text null.
        Log.i("response","GetLanguages response json--------------->" + json);
        return resp;
    }

    @Override
    public ResponseCultures GetCultures(String idLangue) {
        ResponseCultures resp = null;
        String json = null;
        try {
            // The language id is passed through to the endpoint. The log line after it prints the
            // Response object itself, not its body.
            Response response = service.GetCultures(idLangue);
            Log.i("response","response json--------------->" + response);
            json = Utilities.getBodyString(response);
            resp = gson.fromJson(json,ResponseCultures.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("response","GetCultures response json--------------->" + json);
        return resp;
    }

    @Override
    public ResponseProducts GetProducts(String idLangue) {
        ResponseProducts resp = null;
        String json = null;
        try {
            Response response = service.GetProducts(idLangue);
            Log.i("response","response json--------------->" + response);
            json = Utilities.getBodyString(response);
            resp = gson.fromJson(json, ResponseProducts.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("response","GetProducts response json--------------->" + json);
        return resp;
    }

    @Override
    public ResponsePosters GetPosters() {
        ResponsePosters resp = null;
        String json = null;
        try {
            json = Utilities.getBodyString(service.GetPosters());
            resp = gson.fromJson(json, ResponsePosters.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("response","GetPosters response json--------------->" + json);
        return resp;
    }

    @Override
    public ResponseNews GetNews() {
        ResponseNews resp = null;
        String json = null;
        try {
            json = Utilities.getBodyString(service.GetNews());
            resp = gson.fromJson(json, ResponseNews.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("response","GetPosters response json--------------->" + json);
        return resp;
    }

}
