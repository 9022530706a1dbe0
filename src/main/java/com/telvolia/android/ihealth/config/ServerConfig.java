/*
 * Resolves the server host and port from system properties once, at class load, and derives the
 * base URL and any other server address from them.
 */
package com.telvolia.android.ihealth.config;

/**
 * 应用域名地址配置
 */
public class ServerConfig {
	// 可由系统属性 ihealth.host / ihealth.port 指向其他服务器（如本机的替身服务器）
	private static String host = System.getProperty("ihealth.host", "api.clinic.example");
	private static String port = System.getProperty("ihealth.port", "9023");
	private static String appPath="mhealth";
	public static String baseUrl ="http://"+ host+":"+port+"/"+appPath+"/";

	/**
	 * 代码中写明的其他服务器地址（host:port），设置了 ihealth.host 时指向同一服务器
	 */
	public static String address(String hostAndPort) {
		// Returns the given host:port unchanged unless ihealth.host is set, in which case the
		// configured host and port replace it.
		return System.getProperty("ihealth.host") == null ? hostAndPort : host + ":" + port;
	}
}
