/*
 * Fetches HTTP data on AsyncTask background threads and hands each result or cancellation to one
 * listener, optionally serving it from a memory and disk cache keyed by URL. downloadData wraps
 * its arguments in a GalaxyHttpRequest and starts a GalaxyHttpDataDownloadTask, which tries the
 * memory cache, then the disk cache, then the network; network bytes are cached only when the
 * request asked for caching. Image types are decoded and re-encoded as PNG or JPEG bytes, while
 * binary types are read raw. sendPost is a separate blocking POST that returns the response body
 * line by line.
 */
package com.telsalin.login.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class GalaxyHttpTaskManager {

	/**
	 * Data type codes for downloadData: 1 and 2 decode an image and re-encode it as PNG or JPEG, 3
	 * to 8 all take the same raw byte path, and any other value yields null data.
	 */
	public final static int HTTP_IMAGE_PNG = 1;
	public final static int HTTP_IMAGE_JPEG = 2;
	public final static int HTTP_BINARY = 3;
	public final static int HTTP_BINARY_FACEBOOK_RECEIVER_LIST = 4;
	public final static int HTTP_BINARY_FACEBOOK_RESULT_COUNT = 5;
	public final static int HTTP_BINARY_FACEBOOK_REQUEST_INVITOR_TO_ME = 6;
	public final static int HTTP_BINARY_ANALYTICS_UV = 7;
	public final static int HTTP_BINARY_ANALYTICS_USER = 8;
	
	/**
	 * Sent as the User-Agent header by both task download methods when not null; sendPost does not
	 * use it.
	 */
	private String userAgent = null;
	private GalaxyHttpCache mHttpCache = null;	
	private GalaxyHttpDataTaskListener mListener;
	public static String TAG = "GalaxyHttpDataDownloader";
	
	public GalaxyHttpTaskManager(Context context, String userAgent, String uniqueName, int diskCacheMegaSize, int memCacheMegaSize) {
		this.userAgent = userAgent;
		GalaxyHttpCache.GalaxyHttpCacheParams cacheParams = new GalaxyHttpCache.GalaxyHttpCacheParams(uniqueName);
		// Sizes arrive in megabytes and are converted to bytes, e.g. 10 becomes 10 * 1024 * 1024 =
		// 10485760; the int product overflows from 2048 megabytes up.
		cacheParams.diskCacheSize = diskCacheMegaSize * 1024 * 1024;
		cacheParams.memCacheSize = memCacheMegaSize * 1024 * 1024;
		
		initHttpCache(context, cacheParams);
	}

	private void initHttpCache(Context context, GalaxyHttpCache.GalaxyHttpCacheParams cacheParams) {
		// mHttpCache is set only here and is shared by every task of this manager and by
		// clearCache, deleteCache and getDataFinished.
		mHttpCache = GalaxyHttpCache.findOrCreateCache(context, cacheParams);
	}
	
	public void clearCache() {
		mHttpCache.clearCaches();
	}
	
	public void deleteCache(String urlStr) {
		mHttpCache.deleteCaches(urlStr);
	}
	
	public void setHttpListener(GalaxyHttpDataTaskListener listener) {
		mListener = listener;
	}

	/**
	 * Returns at once; the result reaches the listener's OnHttpDataTaskFinish on the main thread.
	 * A null postData means GET, otherwise POST. Each call runs its own task, and each result
	 * carries its URL and data type so the listener can tell results apart.
	 */
	public void downloadData(boolean isUseCache, int dataType, String urlStr, byte[] postData) {
		if (urlStr == null) { 
			throw new NullPointerException("url is null!!");
		}

		new GalaxyHttpDataDownloadTask().execute(new GalaxyHttpRequest(isUseCache, urlStr, dataType, postData));	
	}
	
	// Keeps skipping even when the wrapped stream skips zero bytes before EOF
	static class FlushedInputStream extends FilterInputStream {
	    public FlushedInputStream(InputStream inputStream) {
	        super(inputStream);
	    }

	    @Override
	    public long skip(long n) throws IOException {
	        // Example: skip(10) on a stream whose skip returns 0 reads one byte through read() and
	        // counts it as skipped, so the loop continues until 10 bytes are passed or read()
	        // returns -1, and the return value can be less than n at EOF.
	        long totalBytesSkipped = 0L;
	        while (totalBytesSkipped < n) {
	            long bytesSkipped = in.skip(n - totalBytesSkipped);
	            if (bytesSkipped == 0L) {
	            	  int readByte = read();
		                if (readByte < 0) {
		                    break;  // we reached EOF
		                } else {
		                    bytesSkipped = 1; // we read one byte
		                }
	            }
	            totalBytesSkipped += bytesSkipped;
	        }
	        return totalBytesSkipped;
	    }
	}
	
	class GalaxyHttpDataDownloadTask extends AsyncTask<GalaxyHttpRequest, Integer, GalaxyHttpDataTaskResult> {
		
		/**
		 * Set from the first argument in doInBackground; only one request is handled per task.
		 */
		GalaxyHttpRequest requestData = null;
	     
		@Override
		protected GalaxyHttpDataTaskResult doInBackground(GalaxyHttpRequest... requestDatas) {	
			requestData = requestDatas[0];
			// Cache lookup runs only when the request asked for it and a cache exists: memory
			// first, then disk, and a disk hit is passed to addDataToCache before it is returned.
			if (requestData.isUseCache() && mHttpCache != null) {
				if (!isCancelled()) {
					//첨에 메모리 캐쉬에서 이미지 얻기를 시도 한다. 
					byte[] memBytes = mHttpCache.getDataFromMemCache(requestData.getUrl());
					if (memBytes != null) {
						return new GalaxyHttpDataTaskResult(requestData.getDataType(), requestData.getUrl(), HttpStatus.SC_OK, memBytes);
					}

					//메모리 캐쉬 없으면 디스크 캐쉬 얻기를 시도한다. 
					byte[] diskBytes = mHttpCache.getDataFromDiskCache(requestData.getUrl());					
					mHttpCache.addDataToCache(requestData.getUrl(), diskBytes);

					if (diskBytes != null) {
						return new GalaxyHttpDataTaskResult(requestData.getDataType(), requestData.getUrl(), HttpStatus.SC_OK, diskBytes);
					}
					//디스코드 캐쉬도 없으면,  web에서 데이터를 가져오도록 한다.
				}
			}
			
			// Cancellation is checked only before each stage, so a download that has started runs
			// to the end. When cancelled, null is returned and AsyncTask calls onCancelled instead
			// of onPostExecute.
			if (!isCancelled()) {
				Integer responseStatusCode = HttpStatus.SC_OK;
				byte[] responseBytes = downloadHttpData(requestData.getDataType(), requestData.getUrl(), requestData.getPostData(), responseStatusCode);
			 	
				//캐쉬 옵션이 사용될때만 캐쉬에 저장한다.
				if (mHttpCache != null && requestData.isUseCache()) {
					mHttpCache.addDataToCache(requestData.getUrl(), responseBytes);
				}
				
				// A failed download or an unknown data type gives null data in this result.
				return new GalaxyHttpDataTaskResult(requestData.getDataType(), requestData.getUrl(), responseStatusCode, responseBytes);	
			}
			
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		  
		@Override
		    protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			if(mListener != null){
				mListener.OnHttpDataTaskProgressUpdate(progress[0]);
			}
		}
		  
		/**
		 * Runs on the main thread; mListener is read here, so a listener set after downloadData
		 * was called still receives the result.
		 */
		@Override
		protected void onPostExecute(GalaxyHttpDataTaskResult result) {
			super.onPostExecute(result);
			if(mListener != null){
				mListener.OnHttpDataTaskFinish(result);
			}	
		}
		
        /**
         * Called in place of onPostExecute once the task is cancelled, so a listener gets either a
         * finish or a cancel for each task.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
			if(mListener != null){
				mListener.OnHttpDataTaskCancel();
			}
        } 

		private byte[] downloadHttpData(int dataType, String url, byte[] postData, Integer responseStatusCode) {
			byte[] resultData = null;
			Bitmap bitmap;
			
			GalaxyNetUtil.disableConnectionReuseIfNecessary();
			
			switch (dataType) {
				case  GalaxyHttpTaskManager.HTTP_IMAGE_PNG:
					bitmap = downloadBitmap(url, postData, responseStatusCode);
					if (bitmap != null) {
						// The decoded bitmap is re-encoded at quality 100, which PNG ignores; the
						// bytes returned and cached are this re-encoding, not the server's
						// original bytes.
						ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
						resultData = byteArrayBitmapStream.toByteArray();
						bitmap.recycle() ;//Source Bitmap object to reduce memory usage
					}
					break;
				case  GalaxyHttpTaskManager.HTTP_IMAGE_JPEG:
					bitmap = downloadBitmap(url, postData, responseStatusCode);
					if (bitmap != null) {
						ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
						resultData = byteArrayBitmapStream.toByteArray();
						bitmap.recycle() ;//Source Bitmap object to reduce memory usage
					}
					break;
				// Types 3 to 8 differ only for the listener; all are read by the same raw byte
				// download.
				case  GalaxyHttpTaskManager.HTTP_BINARY:
				case  GalaxyHttpTaskManager.HTTP_BINARY_FACEBOOK_RECEIVER_LIST:
				case  GalaxyHttpTaskManager.HTTP_BINARY_FACEBOOK_RESULT_COUNT:
				case  GalaxyHttpTaskManager.HTTP_BINARY_FACEBOOK_REQUEST_INVITOR_TO_ME:
				case  GalaxyHttpTaskManager.HTTP_BINARY_ANALYTICS_UV:
				case  GalaxyHttpTaskManager.HTTP_BINARY_ANALYTICS_USER:
					resultData = downloadData(url, postData, responseStatusCode);
					break;
			}	
				
			return resultData;
		}

		/**
		 * Sends GET when postData is null, otherwise POST with the bytes as the raw body. Returns
		 * null on a non-200 status, a missing entity, an undecodable image or any exception. A new
		 * client is created per call and its connection manager shut down in the finally block.
		 */
		Bitmap downloadBitmap(String urlStr, byte[] postData, Integer responseStatusCode) {
			final HttpClient client = new DefaultHttpClient();
			final HttpRequestBase request;

			if (postData == null)
			{
				request = new HttpGet(urlStr);
			}
			else
			{
				request = new HttpPost(urlStr);
				InputStreamEntity reqEntity = new InputStreamEntity(new ByteArrayInputStream(postData), postData.length);
				((HttpPost) request).setEntity(reqEntity);
			}
			
			try {
				if(userAgent != null)request.setHeader("User-Agent", userAgent);
				HttpResponse response = client.execute(request);
				Integer statusCode = response.getStatusLine().getStatusCode();
				
				if (statusCode != HttpStatus.SC_OK) {
					Log.w(TAG, "downloadBitmap():Error " + statusCode + " while retrieving bitmap from " + urlStr);
					return null;
				}

				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					try {
						inputStream = entity.getContent(); 
					   // decodeStream returns null when the bytes are not an image; the inner
					   // finally still closes the stream and consumes the entity before the value
					   // leaves the method.
					   return BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
					} finally {
						if (inputStream != null) {
							inputStream.close();  
						}
						entity.consumeContent();
					}
				}
			} catch (IOException e) {
				// abort releases the request's connection before the outer finally shuts the
				// client down.
				request.abort();
				Log.w(TAG, "downloadBitmap():I/O error while retrieving bitmap from " + urlStr, e);
			} catch (IllegalStateException e) {
				request.abort();
				Log.e(TAG, "downloadBitmap():Incorrect URL: " + urlStr);
			} catch (Exception e) {
				request.abort();
				Log.w(TAG, "downloadBitmap():Error while retrieving bitmap from " + urlStr, e);
			} finally {
				client.getConnectionManager().shutdown();
			}
			return null;
		}
		
		/**
		 * Unlike downloadBitmap, POST bytes are not sent raw: they are decoded as UTF-8 form text,
		 * split into name=value pairs and re-encoded as a form entity.
		 */
		byte[] downloadData(String url, byte[] postData, Integer responseStatusCode) {
			final HttpClient client = new DefaultHttpClient();
			final HttpRequestBase request;
			
			if (postData != null) {
				request = new HttpPost(url);

				try {					
					String strPostData = new String(postData, HTTP.UTF_8);
					Log.i(TAG, "downloadData() postData: "+strPostData);
					
					List<NameValuePair> postParams = new ArrayList<NameValuePair>();
					// Only pieces with exactly one '=' survive: for "a=1&b=x=y&c&d=" only a=1 is
					// kept, since "b=x=y" splits into three parts, "c" into one and "d=" into one
					// after split drops the trailing empty string. UrlEncodedFormEntity then
					// URL-encodes each pair, so an already percent-encoded value such as %20 is
					// sent as %2520.
					String[] multiForm = strPostData.split("&");
				   
					for(String aparametor : multiForm) {
						String[] parametor = aparametor.split("=");
						if(parametor.length == 2) {
							String name = parametor[0];
							String value = parametor[1];
							postParams.add(new BasicNameValuePair(name, value));
						}
					}
					UrlEncodedFormEntity paramEntity = new UrlEncodedFormEntity(postParams, HTTP.UTF_8); 
					((HttpPost) request).setEntity(paramEntity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Log.w(TAG, "downloadData():Error UnsupportedEncodingException postData");
					return null;
				}
			} else {	
				request = new HttpGet(url);
			}
			
			try {
				if(userAgent != null)request.setHeader("User-Agent", userAgent);
				HttpResponse response = client.execute(request);
				Integer statusCode = response.getStatusLine().getStatusCode();
				
				if (statusCode != HttpStatus.SC_OK) {
					Log.w(TAG, "downloadData():Error " + statusCode + " while retrieving data from " + url);
					return null;
				}

				final HttpEntity entity = response.getEntity();
				// With no entity the try block falls through and the method returns null.
				if (entity != null) {
					InputStream inputStream = null;
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						inputStream = entity.getContent();
						byte[] buffer = new byte[1024];
						// Copies the body in 1024-byte reads until read returns -1, so the whole
						// response is held in memory; an empty body gives a zero-length array, not
						// null.
						for (int n; (n = inputStream.read(buffer)) != -1;) 
							baos.write(buffer, 0, n);
				      baos.close();
				      return baos.toByteArray(); 
					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
						entity.consumeContent();
					}
				}
			} catch (IOException e) {
				request.abort();
				Log.w(TAG, "downloadData():I/O error while retrieving data from " + url, e);
			} catch (IllegalStateException e) {
				request.abort();
				Log.e(TAG, "downloadData():Incorrect URL: " + url);
			} catch (Exception e) {
				request.abort();
				Log.w(TAG, "downloadData():Error while retrieving data from " + url, e);
			} finally {
				client.getConnectionManager().shutdown();
			}
			return null;
		}
	}

	/**
	 * Synchronous cache-only lookup on the calling thread: memory first, then disk, with the
	 * result passed to addDataToCache; returns null when neither cache holds the URL and never
	 * touches the network.
	 */
	public byte[] getDataFinished(String urlStr) {
		byte[] byteArray = mHttpCache.getDataFromMemCache(urlStr);
		if (byteArray == null) {
			byteArray = mHttpCache.getDataFromDiskCache(urlStr);
		}
		mHttpCache.addDataToCache(urlStr, byteArray);
		return byteArray;
	}
	
	/**
	 * Holds one downloadData call's arguments until the task's doInBackground reads them.
	 */
	private class GalaxyHttpRequest {
		private boolean useHttpCache;
	   	private int httpDataType;
	   	private String httpDataUrl;
        private byte[] httpPostData;
	   
	   	public GalaxyHttpRequest(boolean useCache, String url, int dataType, byte[]postData) {
	   		useHttpCache = useCache;
	   		httpDataType = dataType;
	   		httpDataUrl = url;
            httpPostData = postData;
	   	}
	   
	   	public int getDataType() {
	   		return httpDataType;
	   	}

		public boolean isUseCache() {
			return useHttpCache;
		}
		
		public String getUrl() {
			return httpDataUrl;
		}

        public byte[] getPostData() {
            return httpPostData;
        }
	}
		
	/**
	 * Blocking POST through HttpURLConnection that uses neither the cache nor the listener, so it
	 * must not run on the main thread. postData is written as-is under a form-urlencoded content
	 * type, or no body is written when it is null. A malformed URL throws IllegalArgumentException
	 * and any code other than 200 throws IOException. Returns the body as lines without their
	 * terminators, each also logged.
	 */
	public  static List<String> sendPost(String url, byte[] postData) throws IOException {
		List<String> response = new ArrayList<String>();

        HttpURLConnection conn = null;
		
        URL parsedUrl = null;
        try {
            parsedUrl = new URL(url);
        } catch (MalformedURLException e) {
                throw new IllegalArgumentException("invalid url: " + url);
        }

        try {
            conn = (HttpURLConnection) parsedUrl.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",  "application/x-www-form-urlencoded;charset=UTF-8");

             if (postData != null) {
                // Content-Length counts bytes, not characters, so it matches what out.write sends.
                conn.setRequestProperty("Content-Length",  Integer.toString(postData.length));
                OutputStream out = conn.getOutputStream();
                out.write(postData);
                out.flush();
                out.close();
            }
				          
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("sendPost(): 페이지 요청 중 에러가 발생하였습니다.\nURL:"+url+"\n error code " + responseCode);
            }          
				
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String inputLine;

            while ((inputLine = in.readLine()) != null) {
                    response.add(inputLine);
                    Log.d(TAG, inputLine);
            } 			
        } finally {
            if (conn != null) {
                // Runs after success or an exception; on success the body has already been read
                // fully into the list.
                conn.disconnect();
            }
        }
        return response;
	}
}
