// Stand-in for Umeng's UpdateResponse (update server client): a new version's description.
package com.umeng.update;

public class UpdateResponse {
}
