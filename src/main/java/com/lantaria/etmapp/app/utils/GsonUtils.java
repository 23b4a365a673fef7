/*
 * Converts between beans and JSON through one lazily built Gson instance. The generic parsers wrap
 * the target class in a ParameterizedType from type(), so Gson can fill the typed payload of
 * ObjectResultBean, ReceiverObjectBean or ListResultBean. Those parsers print a
 * JsonSyntaxException and return null instead of throwing it.
 */
package com.lantaria.etmapp.app.utils;

import com.lantaria.etmapp.app.beans.BaseResultBean;
import com.lantaria.etmapp.app.beans.ListResultBean;
import com.lantaria.etmapp.app.beans.ObjectResultBean;
import com.lantaria.etmapp.app.beans.ReceiverObjectBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * <p>
 * Description: 通过 {@link Gson} 将bean对象与json字符串相互转换
 * </p>
 */
public class GsonUtils {
	private static Gson gson;

	private static Gson buildGson() {
		// The instance is built on first use and reused by every later call.
		if (gson == null) {
			GsonBuilder builder = new GsonBuilder();
			gson = builder.create();
		}
		return gson;
	}

	public static String buildJson(Object object) {
		return buildGson().toJson(object);
	}

	/**
	 * 直接返回一个类
	 */
	public static <T> T json2Result(String jsonStr, Class<T> cls) {
		T t = null;
		try {
			t = buildGson().fromJson(jsonStr, cls);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 返回一个对象
	 */
	public static <T> ObjectResultBean<T> json2Object(String jsonStr, Class<T> cls) {
		ObjectResultBean<T> t = null;
		try {
			Type type = type(ObjectResultBean.class, cls);
			t = buildGson().fromJson(jsonStr, type);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return t;
	}

	public static BaseResultBean json2BaseBean(String jsonStr) {
		// Unlike the other parsers, this one lets a JsonSyntaxException reach the caller.
		BaseResultBean b = buildGson().fromJson(jsonStr, BaseResultBean.class);
		return b;
	}
	
	public static <T> ReceiverObjectBean<T> json2ReceiverObjectBean(String jsonStr, Class<T> cls) {
		ReceiverObjectBean<T> t = null;
		try {
			Type type = type(ReceiverObjectBean.class, cls);
			t = buildGson().fromJson(jsonStr, type);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return t;
	}
	
	
	/**
	 * 返回一个集合
	 */
	public static <T> ListResultBean<T> json2List(String jsonStr, Class<T> cls) {
		ListResultBean<T> t = null;

		try {
			Type type = type(ListResultBean.class, cls);
			t = buildGson().fromJson(jsonStr, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return t;

	}

	/**
	 * 构造带泛型参数的类型，供解析使用
	 */
	static ParameterizedType type(final Class raw, final Type... args) {
		// Example: type(ReceiverObjectBean.class, TerAlarmBean.class) describes
		// ReceiverObjectBean<TerAlarmBean>, which a plain Class cannot express because of erasure.
		// The null owner marks a top-level type.
		return new ParameterizedType() {
			public Type getRawType() {
				return raw;
			}

			public Type[] getActualTypeArguments() {
				return args;
			}

			public Type getOwnerType() {
				return null;
			}
		};
	}
}
