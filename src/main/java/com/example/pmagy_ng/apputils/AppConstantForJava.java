/*
 * Holds the base URL, read once from AppConstants when the class loads, for Java callers.
 */
package com.example.pmagy_ng.apputils;

import com.landaren.landaren.apputils.AppConstants;

public class AppConstantForJava {

public static String JAVA_BASE_URL = AppConstants.Companion.getBASE_URL();

}
