/* Plain stand-in for Umeng update's answer: the newer version found. */
package com.umeng.update;

public class UpdateResponse {
	public String version;
}
