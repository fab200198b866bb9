/*
 * Holds the category id and last tactic id shared by the single-tactic queries and turns one
 * parsed TacticResult into a TacticModel. Subclasses supply only the URL and read both ids through
 * the protected getters.
 */
package com.belsatia.tactics.app.query;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belsatia.tactics.app.App;
import com.belsatia.tactics.app.model.TacticModel;
import com.belsatia.tactics.core.api.TacticResult;

public abstract class BaseTacticQuery extends EntityQuery<TacticResult, TacticModel> {

    private final Integer serverCategoryId;
    /**
     * May be null; both subclasses then leave the tacticId parameter out of the URL.
     */
    private final Long lastTacticId;

    public BaseTacticQuery(App app, QueryCallback<TacticModel> callback, Integer serverCategoryId, Long lastTacticId) {
        super(app, callback);
        this.serverCategoryId = serverCategoryId;
        this.lastTacticId = lastTacticId;
    }

    @Override
    protected TacticModel adapt(TacticResult parsed) {
        TacticModel model = new TacticModel();
        model.setId(parsed.getId());
        model.setCategoryId(parsed.getCategoryId());
        model.setFen(parsed.getFen());
        model.setMoveList(parsed.getMoveList());
        // The server's correct flag is stored as the model's result.
        model.setResult(parsed.getCorrect());
        model.setVersion(parsed.getVersion());
        return model;
    }

    @Override
    protected TypeReference<TacticResult> getTypeReference() {
        // The anonymous subclass keeps the generic type at runtime, so Jackson can bind the JSON
        // object to TacticResult.
        return new TypeReference<TacticResult>() {};
    }

    protected Integer getServerCategoryId() {
        return serverCategoryId;
    }

    protected Long getLastTacticId() {
        return lastTacticId;
    }
}
