/*
 * Turns a raw response string into a PhalApiClientResponse.
 */
package cn.peltevan.yesdk.controllers.utils.phal;

public interface PhalApiClientParser {
	public abstract PhalApiClientResponse parse(String response);
}
