/*
 * Requests the tactic before the given one in a category, reusing BaseTacticQuery's parsing; the
 * constructor prints the last id to standard output.
 */
package com.belsatia.tactics.app.query;

import com.belsatia.tactics.app.App;
import com.belsatia.tactics.app.model.TacticModel;

public class PrevTacticQuery extends BaseTacticQuery {

    public PrevTacticQuery(App app, QueryCallback<TacticModel> callback, Integer serverCategoryId,
                           Long lastTacticId) {
        super(app, callback, serverCategoryId, lastTacticId);
        System.out.println("Last tactic id: " + lastTacticId);
    }

    @Override
    protected String buildUrl() {
        String url = String.format(
                getServerUrl() + "/tactics/prevTacticSingle?categoryId=%s", getServerCategoryId());
        // Without a last id only the category parameter is sent; a null category is formatted as
        // the text null.
        if (getLastTacticId() != null) {
            url += "&tacticId=" + getLastTacticId();
        }
        return url;
    }
}
