/*
 * A JSON-bound category with an id, a name and a running tactic count. Once the id is set,
 * equality and hashing depend only on it, so two instances with the same id act as one key in
 * hash-based collections.
 */
package com.belsatia.tactics.core.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.concurrent.atomic.AtomicLong;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Category {

    private Integer id;
    private String name;
    /**
     * AtomicLong lets concurrent callers add without locking. The count starts at zero, and
     * getTacticCount narrows it to int, so totals above Integer.MAX_VALUE wrap.
     */
    private AtomicLong tacticCount = new AtomicLong(0);

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTacticCount() {
        return tacticCount.intValue();
    }

    public void incrementTacticCount() {
        incrementTacticCount(1l);
    }

    public void incrementTacticCount(Long tacticCount) {
        this.tacticCount.addAndGet(tacticCount);
    }

    @Override
    public int hashCode() {
        // With a null id, this falls back to identity hashing, matching the identity equality in
        // equals.
        return id == null ? super.hashCode() : id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Category)) {
            return false;
        }

        return id == null ? super.equals(obj) : id.equals(((Category) obj).id);
    }
}
