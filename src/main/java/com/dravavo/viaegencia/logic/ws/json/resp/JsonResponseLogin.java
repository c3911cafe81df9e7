/*
 * Holds the token, traveller id and named permission flags of a login response.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import java.util.ArrayList;

public class JsonResponseLogin {
	public static class JsonTravellerPermission {
		private String name;
		private boolean value;
	}
	
	private String token;
	private String travellerID;
	private JsonTravellerPermission[] permissions;
	
	public String getToken() {
		return this.token;
	}
	
	public String getTravellerID() {
		return this.travellerID;
	}
	
	/**
	 * Returns null when permissions is null or empty, and an empty array when none has value true.
	 * For a, b and c with only b false, it returns a and c in input order.
	 */
	public String[] getPermissions() {
		String[] permissionNames = null;
		
		if (this.permissions != null && this.permissions.length != 0) {
			final ArrayList<String> pList = new ArrayList<String>(this.permissions.length);
			
			for (final JsonTravellerPermission permission : this.permissions) {
				if (permission.value) {
					pList.add(permission.name);
				}
			}
			
			permissionNames = pList.toArray(new String[pList.size()]);
		}
		
		return permissionNames;
	}
}
