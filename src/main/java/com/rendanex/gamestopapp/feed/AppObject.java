/*
 * Holds one app entry, built from a JSON object or filled through setters. It exposes the package
 * name, display name, icon reference, store link and a text shown as the developer line. The JSON
 * constructor reads each key only when it is present, so an absent key leaves its field null.
 */
package com.rendanex.gamestopapp.feed;

import org.json.JSONObject;

public class AppObject {	
	private String appName;
	private String packageName;
	private String iconURL;
	private String marketURL;
	private String developerName;
	
	public AppObject(JSONObject data) {
		// All lookups share one try block, so an exception from any getString skips the remaining
		// keys, and they stay null.
		try{
			if (data.has("package_name"))
				packageName = data.getString("package_name");
			
			if (data.has("name"))
				appName = data.getString("name");
			
			if (data.has("icon"))
				iconURL= data.getString("icon");
			
			if (data.has("market_url"))
				marketURL = data.getString("market_url");
			
			// The description key, not a developer key, fills developerName.
			if (data.has("description"))
				developerName = data.getString("description");
			
		}catch(Exception ex){}
	}
	
	public AppObject(){};
	
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getIconURL() {
		return iconURL;
	}
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}
	public String getMarketURL() {
		return marketURL;
	}
	public void setMarketURL(String marketURL) {
		this.marketURL = marketURL;
	}
	public String getDeveloperName() {
		return developerName;
	}
	public void setDeveloperName(String developerName) {
		this.developerName = developerName;
	}
	
}
