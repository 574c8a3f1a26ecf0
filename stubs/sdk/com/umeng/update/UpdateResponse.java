// Stand-in for Umeng's UpdateResponse (update server client): a new version's name and description.
package com.umeng.update;

public class UpdateResponse {
	public String version;
	public String updateLog;
}
