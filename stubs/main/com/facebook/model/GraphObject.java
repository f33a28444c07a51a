/*
 * Stand-in for the Facebook SDK 3 GraphObject: a graph JSON object read through typed interfaces.
 * Factory.create makes a java.lang.reflect.Proxy whose getters read the property named by
 * @PropertyName, or else by the getter's name (getFooBar reads "foo_bar"), turning nested objects
 * into GraphObjects and arrays into GraphObjectLists of the getter's element type.
 */
package com.facebook.model;

import com.facebook.FacebookException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();

	final class Factory {
		private Factory() {
		}

		public static <T extends GraphObject> T create(JSONObject json, Class<T> graphObjectClass) {
			return graphObjectClass.cast(Proxy.newProxyInstance(graphObjectClass.getClassLoader(), new Class<?>[] { graphObjectClass },
					new Handler(json)));
		}

		private static final class ListImpl<T> extends ArrayList<T> implements GraphObjectList<T> {
			private static final long serialVersionUID = 1L;
		}

		private static final class Handler implements InvocationHandler {
			private final JSONObject json;

			Handler(JSONObject json) {
				this.json = json;
			}

			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (method.getDeclaringClass() == Object.class) {
					if (name.equals("equals")) {
						return proxy == args[0];
					}
					return name.equals("hashCode") ? (Object) System.identityHashCode(proxy) : "GraphObject" + json;
				}
				if (name.equals("getInnerJSONObject")) {
					return json;
				}
				PropertyName propertyName = method.getAnnotation(PropertyName.class);
				return coerce(json.opt(propertyName != null ? propertyName.value() : propertyOf(name)), method.getReturnType(),
						method.getGenericReturnType());
			}

			private static String propertyOf(String getter) {
				StringBuilder property = new StringBuilder();
				// Here any method other than getInnerJSONObject reads a property, setters
				// included; the Facebook SDK writes properties through setX methods and rejects
				// interfaces with other method names.
				String name = getter.startsWith("get") ? getter.substring(3) : getter;
				for (int i = 0; i < name.length(); i++) {
					char c = name.charAt(i);
					if (Character.isUpperCase(c) && i > 0) {
						property.append('_');
					}
					property.append(Character.toLowerCase(c));
				}
				return property.toString();
			}

			@SuppressWarnings({ "unchecked", "rawtypes" })
			private static Object coerce(Object value, Class<?> type, Type genericType) {
				if (value == null || value == JSONObject.NULL) {
					if (type == boolean.class) {
						return false;
					}
					return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : type == double.class ? (Object) 0.0 : null;
				}
				if (GraphObjectList.class.isAssignableFrom(type) && value instanceof JSONArray) {
					Type elementType = genericType instanceof ParameterizedType ? ((ParameterizedType) genericType).getActualTypeArguments()[0]
							: Object.class;
					Class<?> elementClass = elementType instanceof Class ? (Class<?>) elementType : Object.class;
					JSONArray array = (JSONArray) value;
					ListImpl<Object> list = new ListImpl<Object>();
					for (int i = 0; i < array.length(); i++) {
						list.add(coerce(array.opt(i), elementClass, elementClass));
					}
					return list;
				}
				if (GraphObject.class.isAssignableFrom(type) && value instanceof JSONObject) {
					return create((JSONObject) value, (Class<GraphObject>) type);
				}
				if (type == String.class) {
					return value.toString();
				}
				if ((type == boolean.class || type == Boolean.class) && value instanceof String) {
					return Boolean.valueOf((String) value);
				}
				if ((type == int.class || type == Integer.class) && value instanceof Number) {
					return ((Number) value).intValue();
				}
				if ((type == long.class || type == Long.class) && value instanceof Number) {
					return ((Number) value).longValue();
				}
				if ((type == double.class || type == Double.class) && value instanceof Number) {
					return ((Number) value).doubleValue();
				}
				if (type == Object.class || type.isInstance(value) || (type == boolean.class && value instanceof Boolean)) {
					return value;
				}
				throw new FacebookException("Can't read " + value + " as " + type.getName());
			}
		}
	}
}
