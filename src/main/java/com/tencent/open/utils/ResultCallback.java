/*
 * Callback with two result overloads, one carrying icon paths, one a message.
 */
package com.tencent.open.utils;

import java.util.ArrayList;

public interface ResultCallback {
	public void onResult(int resultCode, ArrayList<String> iconPaths);


	public void onResult(int resultCode, String msg);
}
