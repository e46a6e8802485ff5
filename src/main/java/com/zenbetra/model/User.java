package com.zenbetra.model;

/**
 * One user row as the crontabs read it; gameid is set only for a game build row.
 */
public class User {
	private int id;
	private String refCode;
	private String userName;
	/**
	 * Stays 0 when the three-argument constructor is used, so updateBuildGame would then match
	 * gameId 0.
	 */
	private int gameid;

	public User(int id, String refCode, String userName) {
		this.id = id;
		this.refCode = refCode;
		this.userName = userName;
	}

	public User(int id, String refCode, String userName, int gameid) {
		this(id, refCode, userName);
		this.gameid = gameid;
	}

	public int getId() {
		return id;
	}

	public String getRefCode() {
		return refCode;
	}

	public String getUserName() {
		return userName;
	}

	public int getGameid() {
		return gameid;
	}
}
