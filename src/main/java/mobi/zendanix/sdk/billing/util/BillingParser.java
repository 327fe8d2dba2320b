package mobi.zendanix.sdk.billing.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import mobi.zendanix.sdk.json.JSONField;

/**
 * Fills the @JSONField fields of a model from JSON text: int, double, String, and lists of
 * annotated classes. A key that the JSON lacks leaves its field as it was.
 */
public class BillingParser {

	/**
	 * Returns null when the text is not JSON of the model's shape.
	 */
	public static <T> T parse(Class<T> cls, String json) {
		try {
			return fill(cls, new JSONObject(json));
		} catch (Exception e) {
			DebugSetting.toLog("解析失败：" + cls.getSimpleName() + " " + e);
			return null;
		}
	}

	private static <T> T fill(Class<T> cls, JSONObject json) throws Exception {
		Constructor<T> constructor = cls.getDeclaredConstructor();
		constructor.setAccessible(true);
		T model = constructor.newInstance();
		for (Field field : cls.getDeclaredFields()) {
			JSONField key = field.getAnnotation(JSONField.class);
			if (key == null || !json.has(key.value())) {
				continue;
			}
			field.setAccessible(true);
			Class<?> type = field.getType();
			if (type == int.class) {
				field.setInt(model, json.getInt(key.value()));
			} else if (type == double.class) {
				field.setDouble(model, json.getDouble(key.value()));
			} else if (type == String.class) {
				field.set(model, json.getString(key.value()));
			} else if (type == List.class) {
				Class<?> item = (Class<?>) ((ParameterizedType) field.getGenericType())
						.getActualTypeArguments()[0];
				JSONArray array = json.getJSONArray(key.value());
				List<Object> list = new ArrayList<Object>();
				for (int i = 0; i < array.length(); i++) {
					list.add(fill(item, array.getJSONObject(i)));
				}
				field.set(model, list);
			}
		}
		return model;
	}
}
