/*
 * Sends HTTP GET or POST requests with form parameters through Apache HttpClient and writes the
 * response body to the verbose log; nothing is returned to the caller. The list-based Send starts
 * a new thread that calls Post or Get, while the string-based Send parses "name=value&..." text
 * and runs the request on the calling thread. Each call creates its own DefaultHttpClient, so no
 * connection state is shared between requests.
 */
package com.cyvilor.solution;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpCall {
	
	/**
	 * Returns at once because the request runs on a new thread. Any exception there is only
	 * printed, including a NullPointerException from a null method.
	 */
	public static void Send( final String url, final List<NameValuePair> paramsLists, final String method )
	{
		//--------------------------
	    // 쓰레드 클래스 선언하기
	    //-------------------------- 
	    Thread requestThread = new Thread(){
	    	
	    	    public void run(){
	    	    	
	    	    	 try
	    			 {		 
	    	    		 // Any method other than POST, matched without regard to case, is sent as
	    	    		 // GET.
	    	    		 if( method.equalsIgnoreCase("POST") )
	    	    		 {
		    				 Post( url, paramsLists );
	    	    		 }
	    	    		 else
	    	    		 {
	    	    			 Get( url, paramsLists );
	    	    		 }
	    			 } 
	    			 catch ( Exception e) 
	    			 {
	    				e.printStackTrace();
	    			 }
	    	    }
	    };
	    
	    /////////////
	    // 쓰레드 시작
	    ///////////// 
	    requestThread.start();
	}
	
	
	public static void Post( String url, List<NameValuePair> paramsLists ) throws Exception {
		
		HttpClient client = new DefaultHttpClient();
		// Parameters go in the request body, URL-encoded as UTF-8 form data.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsLists, "UTF-8");
         
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        HttpResponse responsePOST = client.execute(post);
        HttpEntity resEntity = responsePOST.getEntity();
        if (resEntity != null)
        {
	       // The whole body is read into a string only to be logged.
	       Log.v("HttpCall", EntityUtils.toString(resEntity));
	    }
	}
	
	public static void Get( String url, List<NameValuePair> paramsLists ) throws Exception
	{
		HttpClient client = new DefaultHttpClient();
		
		// The parameters are appended as a UTF-8 query string; with an empty list the URL ends in
		// a bare "?".
		HttpGet get = new HttpGet(url + "?" + URLEncodedUtils.format(paramsLists, "UTF-8"));
		
		HttpResponse responseGET = client.execute(get);
		
		 HttpEntity resEntity = responseGET.getEntity();
		 if (resEntity != null)
         {
	       Log.v("HttpCall", EntityUtils.toString(resEntity));
	     }
	}
	
	/**
	 * Runs synchronously on the caller's thread. Every exception is caught and printed, including
	 * one from a null params or method.
	 */
	public static void Send( String url, String params, String method )
	{
	        try
	        {
	        	HttpClient client = new DefaultHttpClient();
	        	HttpEntity resEntity = null;
	        	 
	        	if( method.equalsIgnoreCase("POST") )
	        	{
	        		List<NameValuePair> paramsLists = new ArrayList<NameValuePair>();
	        		 String[] paramsList = params.split("&");
	        		 
	        		 for( String aparametor : paramsList )
	        		 {
	        			 // Each pair is split on "=": "a=1&b=2" yields a=1 and b=2. "c=x=y" has
	        			 // three parts and is skipped, and so is "d=", because split drops the
	        			 // trailing empty part and leaves one. Values are used as given, without
	        			 // decoding.
	        			 String[] parametor = aparametor.split("=");
	        			 
	        			 if( parametor.length == 2 )
	        			 {
		        			 String name = parametor[0];
		        			 String value = parametor[1];
			        		 
		        			 paramsLists.add( new BasicNameValuePair( name, value ) );
	        			 }
	        		 }
	        		
	        		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsLists, "UTF-8");
		             
	                HttpPost post = new HttpPost(url);
	                post.setEntity(entity);
	                HttpResponse responsePOST = client.execute(post);
	                resEntity = responsePOST.getEntity();
	                if (resEntity != null)
	                {
	    	        	 	Log.v("HttpCall", EntityUtils.toString(resEntity));
	    	        	 	
	    	           }
	        	}
	        	else
	        	{
	        		
	        		List<NameValuePair> paramsLists = new ArrayList<NameValuePair>();
	        		 String[] paramsList = params.split("&");
	        		 
	        		 for( String aparametor : paramsList )
	        		 {
	        			 String[] parametor = aparametor.split("=");
	        			 
	        			 if( parametor.length == 2 )
	        			 {
		        			 String name = parametor[0];
		        			 String value = parametor[1];
			        		 
		        			 paramsLists.add( new BasicNameValuePair( name, value ) );
	        			 }
	        		 }
	        		 
	        		HttpGet get = new HttpGet(url + "?" + URLEncodedUtils.format(paramsLists, "UTF-8"));
	        		
	        		HttpResponse responseGET = client.execute(get);
	        		
	       	        resEntity = responseGET.getEntity();
	    	        if (resEntity != null)
	    	        {
	    	        	 	Log.v("HttpCall", EntityUtils.toString(resEntity));
	    	        	 	
	    	        }
	        	}
	        }
	        catch (Exception e) 
	        {
	        	  e.printStackTrace();
	        }
	}
}
