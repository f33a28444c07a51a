/*
 * Stand-in for the browser engine behind WebView.postUrl and loadUrl (Robolectric's WebView loads
 * no page): it really posts the form data to the URL, or gets an http page, reads the answer's
 * <title> (a page without one is titled by its URL, as WebView does) and reports the load to
 * the view's clients on the UI thread, in a browser's order: onPageStarted, onReceivedTitle,
 * onPageFinished; a failed connection gives onReceivedError before onPageFinished.
 */
package com.cyvilor.stubs;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class PageWebView extends ShadowWebView {
	private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	@RealObject
	private WebView view;
	private String title;

	@Implementation
	protected void loadUrl(String url) {
		super.loadUrl(url);
		if (url.startsWith("http")) load(url, null);
	}

	@Implementation
	protected void postUrl(final String url, byte[] postData) {
		load(url, postData);
	}

	private void load(final String url, byte[] postData) {
		String page = null;
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
			http.setConnectTimeout(2000);
			http.setReadTimeout(2000);
			if (postData != null) {
				http.setDoOutput(true);
				http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = http.getOutputStream();
				out.write(postData);
				out.close();
			}
			InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) in.transferTo(body);
			page = body.toString(StandardCharsets.UTF_8);
		} catch (IOException e) {
			page = null;
		}
		Matcher m = TITLE.matcher(page == null ? "" : page);
		final String loaded = page;
		final String pageTitle = m.find() ? m.group(1).trim() : url;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				WebViewClient client = getWebViewClient();
				WebChromeClient chrome = getWebChromeClient();
				if (client != null) client.onPageStarted(view, url, null);
				if (loaded == null) {
					if (client != null) client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "connection failed", url);
				} else {
					title = pageTitle;
					if (chrome != null) chrome.onReceivedTitle(view, pageTitle);
				}
				if (client != null) client.onPageFinished(view, url);
			}
		});
	}

	@Implementation
	protected String getTitle() {
		return title != null ? title : super.getTitle();
	}
}
