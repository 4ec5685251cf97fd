/*
 * Converts any Throwable from a network call into an ApiException carrying a numeric code and a
 * display message wrapped in # marks. HTTP failures get 1003, and JSON or parse failures get 1001.
 * Connection, host, timeout and socket failures get 1002, each with its own message.
 * ServerException and ApiCodeException keep their own code and message, and anything else gets
 * 1000 with the throwable's text. Each branch builds and returns its result at once, so the first
 * matching instanceof test decides the outcome.
 */
package com.ixneren.webgame.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionEngine {
	/**
	 * These status values serve only as case labels below, and all of them lead to the same
	 * result.
	 */
	private static final int	UNAUTHORIZED			= 401;
	private static final int	FORBIDDEN				= 403;
	private static final int	NOT_FOUND				= 404;
	private static final int	REQUEST_TIMEOUT			= 408;
	private static final int	INTERNAL_SERVER_ERROR	= 500;
	private static final int	BAD_GATEWAY				= 502;
	private static final int	SERVICE_UNAVAILABLE		= 503;
	private static final int	GATEWAY_TIMEOUT			= 504;

	public static ApiException handleException(Throwable e) {
		ApiException ex;
		if (e instanceof HttpException) {
			HttpException httpException = (HttpException) e;
			ex = new ApiException(e, 1003);
			// Every status, listed or not, falls through to the same message, so the returned code
			// stays 1003 whatever the HTTP status was.
			switch (httpException.code()) {
			case UNAUTHORIZED:
			case FORBIDDEN:
			case NOT_FOUND:
			case REQUEST_TIMEOUT:
			case GATEWAY_TIMEOUT:
			case INTERNAL_SERVER_ERROR:
			case BAD_GATEWAY:
			case SERVICE_UNAVAILABLE:
			default:
				ex.setDisplayMessage("#HTTP错误#");
				break;
			}
			return ex;
		} else if (e instanceof ServerException) {
			ServerException serverException = (ServerException) e;
			ex = new ApiException(serverException, serverException.getCode());
			ex.setDisplayMessage(serverException.getMsg());
			return ex;
		} else if (e instanceof JsonParseException
				|| e instanceof JSONException
				|| e instanceof ParseException) {
			ex = new ApiException(e, 1001);
			ex.setDisplayMessage("#数据格式错误#");
			return ex;
		} else if (e instanceof ConnectException) {
			ex = new ApiException(e, 1002);
			ex.setDisplayMessage("#连接失败#");
			return ex;
		} else if (e instanceof UnknownHostException) {
			ex = new ApiException(e, 1002);
			ex.setDisplayMessage("#无法连接主机#");
			return ex;
		} else if (e instanceof SocketTimeoutException) {
			ex = new ApiException(e, 1002);
			ex.setDisplayMessage("#网络超时#");
			return ex;
		} else if (e instanceof SocketException) {
			ex = new ApiException(e, 1002);
			ex.setDisplayMessage("#连接被重置#");
			return ex;
		} else if (e instanceof ApiCodeException) {
			ex = new ApiException(e, ((ApiCodeException) e).getErrorCode());
			ex.setDisplayMessage(e.getMessage());
			return ex;
		} else {
			ex = new ApiException(e, 1000);
			// toString() gives the exception's class name, plus its message when it has one.
			ex.setDisplayMessage("#" + e.toString() + "#");
			return ex;
		}
	}

}
