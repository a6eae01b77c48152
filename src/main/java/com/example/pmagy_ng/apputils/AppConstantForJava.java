package com.example.pmagy_ng.apputils;

public class AppConstantForJava {

/**
 * This is the base URL for every Retrofit upload call, and Retrofit requires the trailing slash.
 */
public static String JAVA_BASE_URL = "https://portal.example/mobileApi/";

}
