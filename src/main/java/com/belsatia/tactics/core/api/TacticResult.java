/*
 * A JSON-bound bean holding an id, a correctness flag, a category id, a FEN string, a move list
 * and a version. Unknown properties are ignored, so extra input fields do not fail
 * deserialization.
 */
package com.belsatia.tactics.core.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TacticResult {
    /**
     * Wrapper types let any field stay null when it is absent, instead of defaulting to 0 or
     * false.
     */
    private Long id;
    private Boolean correct;
    private Integer categoryId;
    private String fen;
    private String moveList;
    private Integer version;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getCorrect() {
        return correct;
    }

    public void setCorrect(Boolean correct) {
        this.correct = correct;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getFen() {
        return fen;
    }

    public void setFen(String fen) {
        this.fen = fen;
    }

    public String getMoveList() {
        return moveList;
    }

    public void setMoveList(String moveList) {
        this.moveList = moveList;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
