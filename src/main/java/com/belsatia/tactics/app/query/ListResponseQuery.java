/*
 * Parses a successful response body as a JSON array of server entities, converts the list through
 * adapt and passes it to a list callback, or passes an error message. Subclasses provide the URL,
 * the element type reference and the conversion.
 */
package com.belsatia.tactics.app.query;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belsatia.tactics.app.App;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base query that reads in a list of server entities and returns a list of client entities once complete
 */
public abstract class ListResponseQuery<SE, CE> extends Query {

    private static final Logger LOG = LoggerFactory.getLogger(ListResponseQuery.class);

    /**
     * Separate from EntityQuery's interface of the same name; subclasses of this class resolve
     * this one and receive whole lists.
     */
    public interface QueryCallback<T> {
        void onQueryComplete(List<T> results);
        void onQueryError(String error);
    }

    private QueryCallback<CE> callback;

    public ListResponseQuery(App app, QueryCallback<CE> callback) {
        super(app);
        this.callback = callback;
    }

    protected void querySuccess(String response) {
        // There is no blank check here, so the empty text Query uses for a missing body reaches
        // Jackson, which reports no content as an IOException and so ends in queryError.
        ObjectMapper mapper = new ObjectMapper();
        try {
            List<SE> result = mapper.readValue(response, getServerEntityTypeReference());
            callback.onQueryComplete(adapt(result));
        } catch (IOException e) {
            queryError(e.getMessage());
        }
    }

    protected void queryError(String error) {
        callback.onQueryError(error);
    }

    /**
     * Receives null when the body is the JSON literal null.
     */
    protected abstract List<CE> adapt(List<SE> parsed);

    protected abstract String buildUrl();

    protected abstract TypeReference<List<SE>> getServerEntityTypeReference();
}
