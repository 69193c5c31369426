/*
 * Wraps the Apache HttpClient for REST calls. Public helpers build a URL from urlBase, a noun, an
 * entity id and URL-encoded parameters, then funnel into doHttpMethod, which sends a GET, POST or
 * PUT and returns the response body as bytes. With USE_CLIENTS_CACHE off, each call creates its
 * own client and shuts it down afterwards. With it on, clients come from the static clientsMap,
 * keyed by the full URL.
 */
package com.galtaren.transport.multicast.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

public class RESTUtils {

	/** The log. */

	private static Logger log = Logger.getLogger(RESTUtils.class);

	/** Cached http clients, keyed by url. */
	static Map<String, HttpClient> clientsMap = new HashMap<String, HttpClient>();
	/**
	 * When false, which is the default, clientsMap is never consulted.
	 */
	static boolean USE_CLIENTS_CACHE = false;


	/** The url base. */
	private String urlBase = null;

	public RESTUtils(String urlBase) {
		super();
		this.urlBase = urlBase;
	}

	public enum HttpRequestType {
		Get, Put, Post, Delete
	};

	/**
	 * An existing client is removed from the map while in use and put back by doHttpMethod only
	 * after a successful call. A newly created client is stored at once.
	 */
	protected synchronized static HttpClient getClient(String url) {
		HttpClient client = clientsMap.remove(url);
		if (client == null) {
			client = new DefaultHttpClient();
			clientsMap.put(url, client);
		}
		return client;
	}

	public String getUrlBase() {
		return urlBase;
	}
	
	public byte[] doGet(String noun, String entityId, List<NameValuePair> params) throws Exception {
		String url = getUrlBase() + noun + (noun.endsWith("/") ? "" : "/") + entityId + formatParams(params);
		return doHttpGet(url);
	}

	public byte[] doGet(String noun, String entityId) throws Exception {
		// This overload inserts no "/", so noun must carry its own trailing slash when one is
		// needed.
		String url = getUrlBase() + noun + entityId;
		return doHttpGet(url);
	}

	public byte[] doPost(String noun, String entityId, byte[] data) throws Exception {
		String url = getUrlBase() + noun + (noun.endsWith("/") ? "" : "/") + entityId;
		return doHttpPost(url, data);
	}

	public byte[] doPost(String noun, String entityId, List<NameValuePair> params) throws Exception {
		String url = getUrlBase() + noun + (noun.endsWith("/") ? "" : "/") + entityId;
		// The parameters go in the request body rather than the URL. The leading "?" is stripped,
		// leaving e.g. "a=1&b=2", which is encoded with the platform default charset.
		return doHttpMethod(HttpRequestType.Post, url, formatParams(params).replaceFirst("^\\?", "").getBytes());
	}

	public byte[] doPut(String noun, String entityId, List<NameValuePair> params) throws Exception {
		String url = getUrlBase() + noun + (noun.endsWith("/") ? "" : "/") + entityId;
		return doHttpMethod(HttpRequestType.Put, url, formatParams(params).replaceFirst("^\\?", "").getBytes());
	}

	public byte[] doDelete(String noun, String entityId, byte[] data) throws Exception {
		// Always throws, whatever the arguments.
		throw new UnsupportedOperationException("Delete's not supported");
	}

	public byte[] doHttpPost(String host,int port,String uri, byte[] data) throws Exception {
		return doHttpPost("http://" + host + (port != 80 ? ":" + port : "") + uri, data);
	}

	public byte[] doHttpPost(String url, byte[] data) throws Exception {
		return doHttpMethod(HttpRequestType.Post, url, data);
	}

	public static byte[] formatParamsToBytes(List<NameValuePair> params) throws Exception {
		// Unlike formatParams, there is no null or empty check here. An empty list yields the
		// single byte of "?", and a null list fails at params.size().
		StringBuilder strParams = new StringBuilder(params.size() * 60);

		strParams.append("?");
		int i = 0;
		for (NameValuePair pair : params) {
			if (i++ > 0) {
				strParams.append("&");
			}
			strParams.append(URLEncoder.encode(pair.getName(), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
		}
		try {
			return strParams.toString().getBytes();
		} catch (Exception e) {
			log.error("Error encoding url ", e);
			throw e;
		}
	}

	/**
	 * Names and values are URL-encoded (UTF-8), e.g. [a=1, b=x y] gives "?a=1&b=x+y". A null or
	 * empty list gives "" so the URL is unchanged.
	 */
	public static String formatParams(List<NameValuePair> params) throws Exception {
		if (params == null || params.size() == 0) {
			return "";
		}
		StringBuilder strParams = new StringBuilder(params.size() * 60);

		strParams.append("?");
		int i = 0;
		for (NameValuePair pair : params) {
			if (i++ > 0) {
				strParams.append("&");
			}
			strParams.append(URLEncoder.encode(pair.getName(), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
		}
		return strParams.toString();
	}

	private byte[] doHttpPut(String url, List<NameValuePair> params) throws Exception {
		return doHttpMethod(HttpRequestType.Post, url, formatParams(params).getBytes());
	}

	public byte[] doHttpGet(String host,int port,String uri) throws Exception {
		return doHttpGet("http://" + host + (port != 80 ? ":" + port : "") + uri);
	}

	public byte[] doHttpGet(String url) throws Exception {
		return doHttpMethod(HttpRequestType.Get, url, null);
	}

	/**
	 * Returns null when the response has no entity. The status code is only logged, so a body is
	 * returned whatever the status. Delete ends in the "not supported" exception.
	 */
	protected byte[] doHttpMethod(HttpRequestType requestType, String url, byte[] postData) throws Exception {
		byte[] result = null;
		log.debug(url);

		HttpClient httpClient = null;
		HttpClient client;
		if (USE_CLIENTS_CACHE) {
			client = getClient(url);
		} else {
			client = new DefaultHttpClient();
		}

		HttpRequestBase request = null;
		HttpUriRequest uriRequest;

		HttpResponse response = null;
		try {
			if (requestType == HttpRequestType.Get) {
				uriRequest = new HttpGet(url);
			} else if (requestType == HttpRequestType.Post) {
				uriRequest = new HttpPost(url);
				// postData is only wrapped for Post and Put; Get passes null, which never reaches
				// this branch.
				HttpEntity entity = new ByteArrayEntity(postData);
				((HttpPost) uriRequest).setEntity(entity);
			} else if (requestType == HttpRequestType.Put) {
				uriRequest = new HttpPut(url);
				HttpEntity entity = new ByteArrayEntity(postData);
				((HttpPut) uriRequest).setEntity(entity);
			} else {
				throw new Exception("Http method not supported " + requestType);
			}

		} catch (IllegalArgumentException ie) {
			// A malformed URL makes the request constructor throw IllegalArgumentException, which
			// is logged with the URL and rethrown.
			log.error("Illegal url for REST services: " + url);
			throw ie;
		}
		try {
			response = client.execute(uriRequest);

			log.debug("Response Status is " + response.getStatusLine());

			// HttpEntity loaded with data object
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// stores raw byte stream
				ByteArrayOutputStream gbos = null;
				try {
					/* Log the entity content length */
					log.debug("getContentLength() = " + entity.getContentLength());

					/* Write it */
					gbos = new ByteArrayOutputStream(500);
					entity.writeTo(gbos);
					result = gbos.toByteArray();
				} catch (IOException ex) { 
					throw ex;
				} catch (RuntimeException ex) {
					((HttpRequestBase) uriRequest).abort();
					throw ex;
				} finally {
					/* Clean up output stream */
					if (gbos != null) {
						gbos.close();
					}
				}
			}
			// The client is returned to the cache only on this success path. If an exception
			// escapes, a reused client stays out of the map.
			if (USE_CLIENTS_CACHE) {
				clientsMap.put(url, client);
			}
			return result;
		} finally {
			if (!USE_CLIENTS_CACHE) {
				// Runs on both success and failure, releasing the per-call client's connections.
				client.getConnectionManager().shutdown();
			}
		}
	}

}
