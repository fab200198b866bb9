/*
 * Parses a successful response body as one server entity with Jackson, converts it through adapt
 * and reports the result or an error to a single callback. Subclasses provide the type reference,
 * the conversion and the URL.
 */
package com.belsatia.tactics.app.query;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belsatia.tactics.app.App;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * Base query that reads in a server entity and returns a second entity type once complete
 */
public abstract class EntityQuery<SE, CE> extends Query {

    /**
     * List queries use the separate interface of the same name in ListResponseQuery; this one
     * receives a single result.
     */
    public interface QueryCallback<T> {
        void onQueryComplete(T result);
        void onQueryError(String error);
    }

    private QueryCallback<CE> callback;

    public EntityQuery(App app, QueryCallback<CE> callback) {
        super(app);
        this.callback = callback;
    }

    protected void querySuccess(String response) {
        // A blank body, such as the empty text Query uses when there is no body, completes with
        // null and skips both parsing and adapt.
        if (StringUtils.isBlank(response)) {
            callback.onQueryComplete(null);
        } else {
            ObjectMapper mapper = new ObjectMapper();
            try {
                SE result = mapper.readValue(response, getTypeReference());
                callback.onQueryComplete(adapt(result));
            } catch (IOException e) {
                queryError(e.getMessage());
            }
        }
    }

    protected void queryError(String error) {
        callback.onQueryError(error);
    }

    protected abstract CE adapt(SE parsed);

    protected abstract TypeReference<SE> getTypeReference();
}
