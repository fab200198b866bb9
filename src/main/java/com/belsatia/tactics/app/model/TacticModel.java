/*
 * Plain holder for one tactic problem and a user's outcome on it: the position string, move list,
 * version, result, the time the result was recorded, and whether it was sent to the server. All
 * fields are boxed and start as null, so callers of getResult or getSentToServer must handle null
 * before unboxing.
 */
package com.belsatia.tactics.app.model;

public class TacticModel {
	  
	private Long id;
	
	private Integer categoryId;
	
	private String fen;
	
	private Integer version;

	private String moveList;
	  
	private Boolean result;
	  
	private Long resultTimestamp;
	  
	private Boolean sentToServer;
	  
	private String username;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getMoveList() {
		return moveList;
	}

	public void setMoveList(String moveList) {
		this.moveList = moveList;
	}

	public Boolean getResult() {
		return result;
	}

	public void setResult(Boolean result) {
		this.result = result;
	}

	public Long getResultTimestamp() {
		return resultTimestamp;
	}

	public void setResultTimestamp(Long resultTimestamp) {
		this.resultTimestamp = resultTimestamp;
	}

	public Boolean getSentToServer() {
		return sentToServer;
	}

	public void setSentToServer(Boolean sentToServer) {
		this.sentToServer = sentToServer;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	@Override
	public String toString() {
		// Only id, categoryId and result are printed, and %s writes any null field as "null".
		return String.format("Tactic: id: %s, categoryId: %s, result: %s", this.id, this.categoryId, this.result);
	}

}
