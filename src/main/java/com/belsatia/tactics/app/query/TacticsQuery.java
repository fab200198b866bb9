/*
 * Chooses the URL for the next tactic: a signed-in user with a category gets the next tactic after
 * the last one seen, and otherwise a sample tactic is requested. Parsing and mapping come from
 * BaseTacticQuery.
 */
package com.belsatia.tactics.app.query;

import com.google.firebase.auth.FirebaseAuth;
import com.belsatia.tactics.app.App;
import com.belsatia.tactics.app.model.TacticModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TacticsQuery extends BaseTacticQuery {

    private static final Logger LOG = LoggerFactory.getLogger(TacticsQuery.class);

    public TacticsQuery(App app, QueryCallback<TacticModel> callback, Integer serverCategoryId,
                        Long lastTacticId) {
        super(app, callback, serverCategoryId, lastTacticId);
    }

    @Override
    protected String buildUrl() {
        String url;
        // The current Firebase user is checked each time the URL is built, so signing out sends
        // later queries to the sample endpoint.
        if (getServerCategoryId() != null && FirebaseAuth.getInstance().getCurrentUser() != null) {
            url = String.format(getServerUrl() + "/tactics/nextTacticSingle?categoryId=%s", getServerCategoryId());
            // With category 3 and last id 10 the URL ends
            // nextTacticSingle?categoryId=3&tacticId=10.
            if (getLastTacticId() != null) {
                url += "&tacticId=" + getLastTacticId();
            }
            LOG.info("Next tactic URL: {}", url);
        } else {
            url = String.format(getServerUrl() + "/tactics/sample");
        }
        return url;
    }
}
