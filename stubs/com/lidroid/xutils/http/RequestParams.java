// Stands in for xUtils 2's com.lidroid.xutils.http.RequestParams: body parameters, strings or files.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private final List<Map.Entry<String, Object>> bodyParams = new ArrayList<Map.Entry<String, Object>>();

	/** A null value is not sent. */
	public void addBodyParameter(String name, String value) {
		if (value != null) bodyParams.add(new SimpleEntry<String, Object>(name, value));
	}

	public void addBodyParameter(String name, File file) {
		if (file != null) bodyParams.add(new SimpleEntry<String, Object>(name, file));
	}

	public List<Map.Entry<String, Object>> getBodyParams() {
		return bodyParams;
	}

	public boolean hasFile() {
		for (Map.Entry<String, Object> e : bodyParams) {
			if (e.getValue() instanceof File) return true;
		}
		return false;
	}
}
