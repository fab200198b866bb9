/*
 * Plain holder of a user's completed count for one category, keeping a local id alongside the
 * server's category id. Every field is a boxed type that stays null until its setter is called.
 */
package com.belsatia.tactics.app.model;

public class CategoryCountModel {
	  
	private Integer id;
	
	private Integer serverCategoryId;
	
    private String username;

    private Integer userCompleteCount;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getServerCategoryId() {
		return serverCategoryId;
	}

	public void setServerCategoryId(Integer serverCategoryId) {
		this.serverCategoryId = serverCategoryId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Integer getUserCompleteCount() {
		return userCompleteCount;
	}

	public void setUserCompleteCount(Integer userCompleteCount) {
		this.userCompleteCount = userCompleteCount;
	}

}
