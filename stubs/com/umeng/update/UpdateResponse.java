/* Plain stand-in for Umeng update's answer. */
package com.umeng.update;

public class UpdateResponse {
}
