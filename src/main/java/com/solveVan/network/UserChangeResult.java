/*
 * Holds the outcome of a user-change call as three strings, which UserChangeResultParser
 * overwrites from the reply. Fields the reply lacks keep their success defaults, so a reply with
 * only the root element reads as Successful.
 */
package com.solveVan.network;

public final class UserChangeResult 
{
	public UserChangeResult() {}

	public static String successStatus = "Successful";
	public static String failedStatus = "Failed";
	private String description = "Completed Successfully";
	private String details = "";
	private String status = successStatus;

	public final String getStatus() { return this.status; }

	public final void setStatus(String status) { this.status = status; }

	public final String getDescription() { return this.description; }

	public final void setDescription(String description) { this.description = description; }

	public final String getDetails() { return this.details; }

	public final void setDetails(String details) { this.details = details; }
}
