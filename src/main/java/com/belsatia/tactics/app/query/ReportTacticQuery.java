/*
 * Builds the report URL for one tactic id and version; the class stays abstract, so subclasses
 * must supply querySuccess and queryError.
 */
package com.belsatia.tactics.app.query;

import com.belsatia.tactics.app.App;

public abstract class ReportTacticQuery extends Query {

    private final Long tacticId;
    private final Integer version;

    public ReportTacticQuery(App app, Long tacticId, Integer version) {
        super(app);
        this.tacticId = tacticId;
        this.version = version;
    }

    @Override
    protected String buildUrl() {
        // A null id or version is formatted as the text null.
        return String.format(
                getServerUrl() + "/tactics/report?tacticId=%s&version=%s",
                tacticId,
                version);
    }
}
