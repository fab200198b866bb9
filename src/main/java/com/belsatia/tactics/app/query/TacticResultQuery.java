/*
 * Sends whether a tactic was answered correctly, and only prints the server's reply or the error
 * to standard output.
 */
package com.belsatia.tactics.app.query;

import com.belsatia.tactics.app.App;

public class TacticResultQuery extends Query {

    private Long tacticId;
    private boolean correct;

    public TacticResultQuery(App app, Long tacticId, boolean correct) {
        super(app);
        this.tacticId = tacticId;
        this.correct = correct;
    }

    @Override
    protected String buildUrl() {
        StringBuilder url = new StringBuilder();
        // For id 42 and correct true this yields
        // <server>/tactics/answer?tacticId=42&correct=true&hash=-1.
        url.append(getServerUrl()).append("/tactics/answer?");
        url.append("tacticId=").append(tacticId).append("&");
        url.append("correct=").append(correct).append("&");
        // The hash parameter is always sent as -1.
        url.append("hash=").append(-1);
        return url.toString();
    }

    @Override
    protected void querySuccess(String response) {
        System.out.println("Query success: " + response);
    }

    @Override
    protected void queryError(String error) {
        System.out.println("Query error: " + error);
    }
}
