/*
 * Sends one HTTP request through a client wrapped by UtilityFunction.sslClient and returns the
 * status code and body as a ResultCode. The method argument picks one of the int constants. Every
 * request carries the token under a header name obtained from AESUtility.decrypt, and POST, POST2
 * and PUT send jsonString as a UTF-8 body. For POST and GET the code depends on the response
 * Content-Type, while the other methods use the raw status. response is also an instance field, so
 * a call that fails before reading the body returns the previous body.
 */
package com.lanvoria.snappycab.passenger.Services;

import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.ResultCode;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Performs one HTTP call per makeServiceCall and returns the status code with the body. code
 * keeps its previous value when a call does not set it.
 */
public class ServiceHandler {
	public String response = null;
	/**
	 * A method value outside 1 to 6 sends nothing; httpResponse stays null, the body read throws,
	 * and the general catch returns the earlier code and response.
	 */
	public final static int GET = 1;
	public final static int POST = 2;
	public final static int PUT = 3;
	public final static int DELETE = 4;
	public final static int DUTY_PUT = 5;
	public final static int POST2 = 6;
	public int code=0;
	public UtilityFunction utilityFunction;
	public AESUtility aesUtility;
	public ServiceHandler() {

	}

	/**
	 * Meant for GET, DUTY_PUT and DELETE, which never read jsonString.
	 */
	public ResultCode makeServiceCall(String url, int method, String Token) {
        return this.makeServiceCall(url, method, Token, null);
    }

	public ResultCode makeServiceCall(String url, int method, String token, String jsonString) {
		try {
			utilityFunction = new UtilityFunction(SnappyCabApplication.getActivity());
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpEntity httpEntity = null;
			HttpResponse httpResponse = null;
			// Requests run on the client returned by sslClient; the plain httpClient is only its
			// input.
			DefaultHttpClient myClient = (DefaultHttpClient) utilityFunction.sslClient(httpClient);
			aesUtility = new AESUtility();
			// Checking http request method type
			if (method == POST) {
				HttpPost httpPost = new HttpPost(url);
				System.out.println("header "+ url);
				// The header name is computed by AESUtility.decrypt on each call; the token is
				// passed as the value unchanged.
				httpPost.setHeader(AESUtility.decrypt("56B3E6E8D432FB7116AFDDF90D48D1F9"), token);
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");

				// adding post params
				httpPost.setEntity(new StringEntity(jsonString, "UTF-8"));

				httpResponse = myClient.execute(httpPost);
				
				try{
					
					Header contentType = httpResponse.getFirstHeader("Content-Type");
					System.out.println("header "+ contentType);
					// The status is used only for JSON replies; an HTML reply becomes 502 and any
					// other type becomes 522, whatever the real status, so a 200 HTML page yields
					// 502. If Content-Type is missing, the NullPointerException is caught here,
					// code keeps its earlier value, and the body is still read.
					if (contentType.getValue().contains("application/json")) {
						code = httpResponse.getStatusLine().getStatusCode();				
					} else{
						if(contentType.getValue().contains("text/html"))
							code = 502;
						else
							code=522;
					}
					System.out.println("header "+ code);
				}catch(NullPointerException e){e.printStackTrace();}
							
						} else if(method == POST2){
                    // POST2 is POST without the Content-Type check, so the server's status is
                    // returned as is.
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setHeader(AESUtility.decrypt("56B3E6E8D432FB7116AFDDF90D48D1F9"), token);
                    httpPost.setHeader("Accept", "application/json");
                    httpPost.setHeader("Content-type", "application/json");
                    httpPost.setEntity(new StringEntity(jsonString, "UTF-8"));
                    httpResponse = myClient.execute(httpPost);
                    code = httpResponse.getStatusLine().getStatusCode();
                    }else if (method == GET) {
					HttpGet httpGet = new HttpGet(url);
					
					httpGet.setHeader("Content-type", "application/json" );
					httpGet.setHeader(AESUtility.decrypt("56B3E6E8D432FB7116AFDDF90D48D1F9"),token);
					httpResponse = myClient.execute(httpGet);
					Header contentType = httpResponse.getFirstHeader("Content-Type");
					// GET maps every non-JSON reply to 522, with no 502 case. A missing
					// Content-Type here is not caught locally, so the general catch takes it and
					// the body is not read.
					if (contentType.getValue().contains("application/json")) {
						code = httpResponse.getStatusLine().getStatusCode();
						
					} else{
						code = 522;
					}

				} else if (method == PUT) {
					HttpPut httpPut = new HttpPut(url);
					httpPut.setHeader("Accept", "application/json");
					httpPut.setHeader(AESUtility.decrypt("56B3E6E8D432FB7116AFDDF90D48D1F9"), token);
					httpPut.setHeader("Content-Type", "application/json");
					StringEntity se = new StringEntity(jsonString, "UTF-8");
					// The entity carries its own JSON content type in addition to the request
					// header.
					se.setContentType("application/json");
					httpPut.setEntity(se);
					httpResponse = myClient.execute(httpPut);
					code = httpResponse.getStatusLine().getStatusCode();

				} else if (method == DUTY_PUT) {
					// DUTY_PUT is a PUT with no body, so jsonString is ignored.
					HttpPut httpPut = new HttpPut(url);
					httpPut.setHeader("Accept", "application/json");
					httpPut.setHeader("Content-Type", "application/json");
					httpPut.setHeader(AESUtility.decrypt("56B3E6E8D432FB7116AFDDF90D48D1F9"), token);
					httpResponse = myClient.execute(httpPut);
					code = httpResponse.getStatusLine().getStatusCode();
					
				} else if (method == DELETE) {
					HttpDelete httpDelete = new HttpDelete(url);
					httpDelete.setHeader("Accept", "application/json");
					httpDelete.setHeader(AESUtility.decrypt("56B3E6E8D432FB7116AFDDF90D48D1F9"), token);
					httpDelete.setHeader("Content-Type", "application/json");
					httpResponse = myClient.execute(httpDelete);
					code = httpResponse.getStatusLine().getStatusCode();
					
				}

			// reading the response body
			httpEntity = httpResponse.getEntity();
			// The body is read for every method.
			response = EntityUtils.toString(httpEntity);
			
			
		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException and ClientProtocolException are IOException subclasses
			// caught before it, so they skip the null return and yield a ResultCode with the
			// current code and response.
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Any other I/O failure returns null instead of a ResultCode, so callers must check
			// for null.
			return null;
		}catch (Exception e) {
			
			e.printStackTrace();
		}

		// Also reached after caught failures, carrying whatever code and response remain from this
		// or an earlier call.
		return new ResultCode(code, response);
	}
}
