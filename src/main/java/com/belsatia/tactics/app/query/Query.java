/*
 * Runs one HTTP GET per execute call. The work is a Runnable handed to App.executeHttp; it builds
 * the subclass URL, sends it with the app's client, reads the body as text and routes it to
 * querySuccess or queryError. The app supplies the base URL and client.
 */
package com.belsatia.tactics.app.query;

import com.belsatia.tactics.app.App;

import java.net.URI;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Query {

    private static final Logger LOG = LoggerFactory.getLogger(Query.class);

    private App app;

    Query(App app) {
        this.app = app;
    }

    public void execute() {
        App.executeHttp(new Runnable() {
            @Override
            public void run() {
                String urlString = buildUrl();
                LOG.info("URL is: " + urlString);
                // URI.create throws IllegalArgumentException on malformed syntax before the null
                // check is reached.
                HttpUrl url = HttpUrl.get(URI.create(urlString));

                if (url == null) {
                    // Like failures in buildUrl, this is thrown outside the try, so it leaves run
                    // rather than reaching queryError.
                    throw new IllegalArgumentException("Invalid URL: " + urlString);
                }

                try {
                    Request request = new Request.Builder().url(url).build();
                    Response response = app.getHttpClient().newCall(request).execute();
                    ResponseBody body = response.body();
                    String responseText;
                    // A missing body becomes empty text, so querySuccess always gets a non-null
                    // string.
                    if(body == null){
                        responseText = "";
                    }else{
                        responseText = body.string();
                    }
                    LOG.info("Response: " + responseText);
                    // Only exactly 200 counts as success; a 204, for example, reports "Error
                    // talking to server (204)".
                    if (response.code() == 200) {
                        querySuccess(responseText);
                    } else {
                        queryError("Error talking to server (" + response.code() + ")");
                    }
                } catch (Exception e) {
                    LOG.error("Error executing query: " + e.getMessage(), e);
                    queryError(e.getMessage());
                }
            }
        });
    }

    String getServerUrl() {
        return app.getServerUrl();
    }

    protected abstract String buildUrl();
    protected abstract void querySuccess(String response);
    protected abstract void queryError(String error);
}
