/*
 * Calls SOAP 1.1 services over HttpURLConnection. envelope serialises the SoapObject's name,
 * namespace and properties into XML, call posts that XML, and readResult extracts the text of the
 * <name>Result element from the reply. The public wrappers turn any exception into the
 * CONNECTION_ERROR text, so callers check the returned string instead of catching exceptions.
 * parseXmlAttributes then flattens a returned XML fragment into one attribute map per element.
 */
package com.telvolia.android.ihealth.util;

import android.util.Xml;

import com.telvolia.android.ihealth.config.ServerConfig;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SOAP 1.1 web service 调用（阻塞，在调用者的后台线程中执行）
 */
public class SoapClient {
	/** 调用失败时返回给调用者的文本 */
	private static final String CONNECTION_ERROR = "连接错误";

	/**
	 * 调用服务，返回结果文本的第一个字符（如"0"表示成功）；失败时返回"连接错误"
	 */
	public static String callSoapFirstChar(String url, SoapObject request, String soapAction) {
		try {
			String result = call(url, request, soapAction);
			// An empty result is returned unchanged; for example, "0 ok" gives "0".
			return result.length() > 0 ? result.substring(0, 1) : result;
		} catch (Exception e) {
			e.printStackTrace();
			return CONNECTION_ERROR;
		}
	}

	/**
	 * 调用服务，返回结果文本（一段XML）；失败时返回"连接错误"
	 */
	public static String callSoapXml(String url, SoapObject request, String soapAction) {
		try {
			return call(url, request, soapAction);
		} catch (Exception e) {
			e.printStackTrace();
			return CONNECTION_ERROR;
		}
	}

	/**
	 * 按文档顺序把每个元素的属性读成一个Map，第一个是根元素的
	 */
	public static List<Map<String, String>> parseXmlAttributes(String xml) {
		List<Map<String, String>> elements = new ArrayList<Map<String, String>>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					Map<String, String> attributes = new LinkedHashMap<String, String>();
					// Elements without attributes still add an empty map, so list positions follow
					// element order.
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					elements.add(attributes);
				}
			}
		} catch (XmlPullParserException | IOException e) {
			// A parse error returns the maps collected up to that point.
			e.printStackTrace();
		}
		return elements;
	}

	/**
	 * POST请求信封，返回应答中 &lt;方法名Result&gt; 的文本
	 */
	private static String call(String url, SoapObject request, String soapAction) throws Exception {
		URL given = new URL(url);
		// 代码中写明的服务地址经 ServerConfig.address 设置，可指向本机
		URL target = new URL(given.getProtocol() + "://" + ServerConfig.address(given.getAuthority()) + given.getFile());
		byte[] body = envelope(request).getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) target.openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// The length is known in advance, so the body is sent with a fixed Content-Length
			// instead of chunked.
			connection.setFixedLengthStreamingMode(body.length);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// SOAP 1.1 expects the action header value to be in double quotes.
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// The result element name is the request name plus "Result"; for example, a "GetUser"
			// request is read from <GetUserResult>.
			return readResult(connection.getInputStream(), request.getName() + "Result");
		} finally {
			connection.disconnect();
		}
	}

	private static String envelope(SoapObject request) {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		xml.append('<').append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			Object value = request.getProperty(i);
			xml.append('<').append(name).append('>');
			// Null properties become empty elements. Values are escaped, but property names are
			// written as given.
			xml.append(value == null ? "" : escape(value.toString()));
			xml.append("</").append(name).append('>');
		}
		xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>");
		return xml.toString();
	}

	private static String escape(String text) {
		// & is replaced first, so the ampersands added by the later entities are not escaped a
		// second time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	private static String readResult(InputStream in, String resultName) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && resultName.equals(parser.getName())) {
				// Returns the text of the first matching element only.
				return parser.nextText();
			}
		}
		// A reply without the element counts as an error, which the public wrappers turn into
		// CONNECTION_ERROR.
		throw new IOException("no " + resultName + " in the reply");
	}
}
