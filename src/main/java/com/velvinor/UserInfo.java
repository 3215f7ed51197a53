/*
 * Immutable holder of the school, user name and user type that KeyGenService reads from a licence,
 * with a getter for each.
 */
package com.velvinor;

public class UserInfo {
	private String schoolName;
	private String userName;
	private String userType;

	public UserInfo(String schoolName, String userName, String userType) {
		this.schoolName = schoolName;
		this.userName = userName;
		this.userType = userType;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserType() {
		return userType;
	}
}
