package com.belsatia.tactics.app.model;

/**
 * Plain holder for one category and its tactic count. All fields are boxed and stay null until
 * set.
 */
public class CategoryModel {

	private Integer id;

	private String name;

	private Integer count;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return String.format("Category: id: %s, name: %s, count: %s", this.id, this.name, this.count);
	}
}
