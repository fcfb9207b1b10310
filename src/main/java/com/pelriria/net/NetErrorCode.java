/*
 * Holds integer error codes for network results: ClientError is 9999 and ServerError 1000, while
 * the other codes run from 10001 to 10006.
 */
package com.pelriria.net;

/**
 * 网络错误码
 */
public class NetErrorCode {

	/**
	 * 客户错误
	 */
	public static final int ClientError = 9999;

	/**
	 * 服务器错误
	 */
	public static final int ServerError = 1000;

	/**
	 * URL 地址错误
	 */
	public static final int URLError = 10004;

	/**
	 * 网络错误
	 */
	public static final int NetworkError = 10001;

	/**
	 * 网络超时
	 */
	public static final int TimeoutError = 10002;

	/**
	 * 没有发现主机
	 */
	public static final int UnKnownHostError = 10003;

	/**
	 * 没有发现缓存的数据
	 */
	public static final int NotFoundCacheError = 10006;

	public static final int TMError = 10005;

}
