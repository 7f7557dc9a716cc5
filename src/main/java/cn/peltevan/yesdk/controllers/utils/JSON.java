/*
 * Copies a bean's own declared fields into an org.json JSONObject, and back, by reflection, keyed
 * by field name. A field that cannot be read or set is skipped, so one bad field does not stop the
 * whole conversion.
 */
package cn.peltevan.yesdk.controllers.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSON {
	
    public static JSONObject BeanToJson(Object o) {
		JSONObject json = new JSONObject();
		// getDeclaredFields gives only the fields declared by this class, not inherited ones.
		java.lang.reflect.Field[] fields = o.getClass().getDeclaredFields();
		for (java.lang.reflect.Field field : fields){
			try {
				field.setAccessible(true);
				json.put(field.getName(), field.get(o));
			} catch (JSONException | IllegalAccessException e) {
				continue;
			}
		}
		return json;
	}
	
    /**
     * Returns null when the text is not valid JSON; otherwise the parsed object goes to the
     * JSONObject overload.
     */
    public static <T> T  JsonToBean(Class<?> clazz, String json) {
    	try {
			JSONObject o = new JSONObject(json);
			return JsonToBean(clazz, o);
		} catch (JSONException e) {
			return null;
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T JsonToBean(Class<?> clazz, JSONObject json) {
		T o = null;
		try {
			o = (T) clazz.newInstance();
			java.lang.reflect.Field[] fields = clazz.getDeclaredFields();
			for (java.lang.reflect.Field field : fields){
				// A field whose key is missing or whose value does not fit is skipped, as in
				// BeanToJson, so the fields after it are still filled.
				try {
					field.setAccessible(true);
					// A float field is read as a double and narrowed. Any other field gets the
					// value from opt exactly as it is.
					if(field.getType() == float.class){
						field.setFloat(o, (float)json.getDouble(field.getName()));
					}else{
						field.set(o, json.opt(field.getName()));
					}
				} catch (JSONException | IllegalArgumentException | IllegalAccessException e) {
					continue;
				}
			}
		} catch (Exception e) {
		}
		// This stays null if the class cannot be instantiated, because the outer catch swallows
		// that error.
		return o;
	}
}
