package com.telvolia.android.ihealth.config;

/**
 * 应用域名地址配置
 */
public class ServerConfig {
	private static String host = "api.clinic.example";
	private static String port = "9023";
	private static String appPath="mhealth";
	public static String baseUrl ="http://"+ host+":"+port+"/"+appPath+"/";
	
}
