/*
 * Sends a form-encoded POST on a new thread and reports the outcome to a Handler as a Message.
 * setResponseHandler has to run before send, because it both stores the target Handler and builds
 * the ResponseHandler that turns the response body into a what-0 message. Any exception during the
 * request becomes a what -1 message instead. An optional tag, set beforehand, is echoed back in
 * the message bundle.
 */
package com.dorratix.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * This class encapsulates sendRequest
 */
public class OhHttpRequest {

	Context _context;

	static final String Tag = "Dorratix httpReauest";
	
	static final String _server = "https://api.dorratix.com";
	
	private String _url;
	private String _originalUrl;
	private ArrayList<NameValuePair> _dictionary;
	private Handler _responseHandler;
	private ResponseHandler<String> _requestHandler;
	/**
	 * Copied into the result bundle under "tag" only when it is exactly a String or an Integer; a
	 * tag of any other type is left out.
	 */
	public Object _tag;
	
	public OhHttpRequest(Context context) {
		_context = context;
	}
	
	public void setTag(Object tag) {
		_tag = tag;
	}
	
	/**
	 * 반환 값을 처리하기 위한 핸들러
	 * @param responseHandler
	 */
	public void setResponseHandler(Handler responseHandler) {
		_responseHandler = responseHandler;
	
		_requestHandler = new ResponseHandler<String>() {
		     public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		       
		    	 HttpEntity entity = response.getEntity();
		         InputStream input = entity.getContent();
		         
		         // readLine drops line breaks, so a body with the two lines "{" and "}" reaches
		         // the handler as "{}".
		         BufferedReader bufReader = new BufferedReader(new InputStreamReader(input, "UTF-8"), 8);
		         StringBuilder sb = new StringBuilder();
		         String line = null;
		         while ((line = bufReader.readLine()) != null) {
		             sb.append(line);
		        	 OhLog.d(Tag, "response  : " + line);
		         }
		         input.close();
		         String resultstr = sb.toString();
		         
		         // obtainMessage targets _responseHandler, so the message is handled on that
		         // Handler's looper, not on this network thread.
		         Message msg = _responseHandler.obtainMessage();
		         msg.what = 0;
		         Bundle bundle = new Bundle();
		         bundle.putString("result", resultstr);
		         
		         if (_tag != null) {
		        	 if (_tag.getClass() == String.class) {
			
				         bundle.putString("tag", (String)_tag);
			        	 
				        } else if (_tag.getClass() == Integer.class) {
				        	bundle.putInt("tag", (Integer)_tag);
				        }
		         }
		         msg.setData(bundle);
		         _responseHandler.sendMessage(msg);
		         
		         // send ignores this return value; the message above is the only way the body gets
		         // out.
		         return resultstr;
		     }
		};
	}
	
	// 서버로 httpRequest 요청
	public void send(String url, String originalUrl, ArrayList<NameValuePair> dictionary){
		// These fields are read later by the new thread, so one object should carry one request at
		// a time.
		_url = url;
		_originalUrl = originalUrl;
		_dictionary = dictionary;

		new Thread() {
	        public void run() {
	        	
	        	// The response goes to _responseHandler's own looper, so the thread ends once it is
	        	// handed on.
	        	
	        	HttpClient httpclient = new DefaultHttpClient();
	        	try {
	        		
	        		String sendUrl;
	        		if (_originalUrl == null) {
	        			sendUrl = System.getProperty("dorratix.server", _server) + _url;
	        		} else sendUrl = _originalUrl;
	        		
	        		// A null dictionary throws here and ends as a what -1 message.
	        		OhLog.d(Tag, "request : "+sendUrl+"\n"+_dictionary.toString());
	        		
	        		// 서버의 반응이 일정시간 없으면 error 처리
	        		HttpParams httpparams = httpclient.getParams();
	    	        // Connecting and waiting for data are each limited to 10000 ms; running past
	    	        // either throws into the catch below.
	    	        HttpConnectionParams.setConnectionTimeout(httpparams, 10000);
	    	        HttpConnectionParams.setSoTimeout(httpparams, 10000);
	    	        
	    	        HttpPost httppost = new HttpPost(sendUrl);
	        		UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(_dictionary,"UTF-8");
	        		httppost.setEntity(entityRequest);
	        		// The status code isn't checked, so an error page's body is also posted with
	        		// what 0.
	        		httpclient.execute(httppost,_requestHandler);
	        		
	        	} catch (Exception e) {
	        		Message msg = new Message();
	        		msg.what = -1;
		        	msg.obj = "{\""+"ERROR"+"\" : "+"\""+e.toString()+"\""+"}";
	        		_responseHandler.sendMessage(msg);
		        	OhLog.e(Tag, msg.obj + "");		        	
	        	} finally {
		        	// Runs after both success and failure, releasing the client's connections.
		        	httpclient.getConnectionManager().shutdown();
				}
	        	
	        	
	        	
	        	OhLog.e(Tag, "HTTP EXIT");
	        }
	    }.start();	
	}

}
