/*
 * Holds banner request settings: the HTTP method that BannerWebView uses to choose POST or GET,
 * and two banner page URLs.
 */
package com.cyvilor.solution.dialog;

public class BannerDefine {
	static final String MethodType = "POST";
	
	public static final String RecommenderBannerURL1 = "http://banner.example/invite/DataView.aspx";
	public static final String RecommenderBannerURL2 = "http://banner.example/invite/DataGift.aspx";
}
