/*
 * Maps JSON text onto objects by reflection, filling public fields marked with Property. The
 * String entry points check the leading character and build a JSONObject or JSONArray. Objects
 * then go through parseInToObject(JSONObject, T), which recurses into nested objects and typed
 * lists. Target classes need a public no-argument constructor, because nested values and list
 * elements are created with newInstance.
 */
package cn.nordenex.net.util;

import android.text.TextUtils;

import cn.nordenex.net.annotation.Property;
import cn.nordenex.net.exception.ParseException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {


    /**
     * Fills an existing instance instead of creating one. The text must start with '{' exactly,
     * because this overload does not trim.
     */
    public static <T> T parseInToObject(String json, T instance) throws IllegalAccessException, NoSuchMethodException,
            InstantiationException, InvocationTargetException, JSONException {
        if (json.charAt(0) != '{') {
            throw new JSONException(
                    "Error JsonFormat At Char 0:"
                            + json.charAt(0));
        }
        JSONObject jsonObject = new JSONObject(json);

        return parseInToObject(jsonObject, instance);
    }

    public static <T> Object parseToObject(String json, Class<T> valueType) throws ParseException {

        // A String target skips parsing and gets the raw text back, untrimmed.
        if(String.class.equals(valueType))
        {
            return json;
        }
        try {
            json = json.trim();

            // The first non-blank character picks the shape: '{' yields one T and '[' yields an
            // ArrayList<T>, which is why the return type is Object.
            if (json.charAt(0) == '{') {
                JSONObject jsonObject = new JSONObject(json);
                return parseToObject(jsonObject, valueType);
            } else if (json.charAt(0) == '[') {
                JSONArray jsonArray = new JSONArray(json);
                return parseToArrayList(jsonArray, valueType);
            } else {
                throw new JSONException(
                        "Error JsonFormat At Char 0:"
                                + json.charAt(0));
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            throw new ParseException(exp);
        }
    }

    public static <T> T parseInToObject(JSONObject jsonObject, T instance) throws IllegalAccessException,
            NoSuchMethodException, InstantiationException, InvocationTargetException {
        if (instance != null && jsonObject != null) {
            // getFields returns only public fields, inherited ones included, so annotated private
            // fields are never set.
            Field[] fields = instance.getClass().getFields();
            for (Field field : fields) {
                Property property = field.getAnnotation(Property.class);
                if (property != null) {
                    String name = property.value();
                    // For example, @Property("user_name") reads the key user_name, while a bare
                    // @Property on a field named age reads the key age.
                    if (TextUtils.isEmpty(name)) {
                        name = field.getName();
                    }

                    Class<?> fieldType = field.getType();

                    // Branch order matters: the final Object branch matches every reference type,
                    // so String, Date and List are tested before it. Missing keys get the opt
                    // defaults, such as "" for strings, 0 for int and long, and false for boolean.
                    if (String.class.isAssignableFrom(fieldType)) {
                        field.set(instance, jsonObject.optString(name));
                    } else if (int.class.isAssignableFrom(fieldType)) {
                        field.set(instance, jsonObject.optInt(name));
                    } else if (long.class.isAssignableFrom(fieldType)) {
                        field.set(instance, jsonObject.optLong(name));
                    } else if (float.class.isAssignableFrom(fieldType)) {
                        // optDouble gives NaN for a missing key, so float and double fields become
                        // NaN, not 0.
                        field.set(instance, (float) jsonObject.optDouble(name));
                    } else if (double.class.isAssignableFrom(fieldType)) {
                        field.set(instance, jsonObject.optDouble(name));
                    } else if (boolean.class.isAssignableFrom(fieldType)) {
                        field.set(instance, jsonObject.optBoolean(name));
                    } else if (Date.class.isAssignableFrom(fieldType)) {
                        field.set(instance, parseDate(jsonObject.optString(name)));
                    } else if (List.class.isAssignableFrom(fieldType)) {
                        // Only a parameterized declaration such as List<Item> yields Item as the
                        // element class; a raw List field is left untouched.
                        if (ParameterizedType.class.isAssignableFrom(field.getGenericType().getClass())) {
                            Type[] types = ((ParameterizedType) field.getGenericType()).getActualTypeArguments();
                            if (types != null && types.length > 0) {
                                field.set(instance, parseToArrayList(jsonObject.optJSONArray(name), (Class<?>) types[0]));
                            }
                        }
                    } else if (Object.class.isAssignableFrom(fieldType)) {
                        field.set(instance, parseToObject(jsonObject.optJSONObject(name), fieldType));
                    }
                }
            }
        }
        return instance;
    }

    private static <T> T parseToObject(JSONObject jsonObject, Class<T> valueType) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        if (jsonObject == null) {
            return null;
        }
        T instance = valueType.newInstance();

        return parseInToObject(jsonObject, instance);
    }

    private static <T> ArrayList<T> parseToArrayList(JSONArray jsonArray, Class<T> valueType) throws ParseException {
        ArrayList<T> resultList = null;

        // A null array gives null, and an empty array gives an empty list.
        if (jsonArray != null) {
            try {
                resultList = new ArrayList<T>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Elements that are not JSON objects come back as null and are stored as null
                    // entries, so list indices stay aligned with the array.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    T instance = parseToObject(jsonObject, valueType);
                    resultList.add(instance);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
                throw new ParseException(exp);
            }
        }

        return resultList;
    }

    private static Date parseDate(String dateString) {
        // TODO : 此处进行日期解析
        return null;
    }
}
