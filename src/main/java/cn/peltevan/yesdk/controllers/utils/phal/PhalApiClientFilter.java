/*
 * Callback that receives a service name and its map of string parameters.
 */
package cn.peltevan.yesdk.controllers.utils.phal;

import java.util.Map;

public interface PhalApiClientFilter {
	public abstract void filter(String service, Map<String, String> params);
}
