package com.telsalin.login.channel;

/**
 * 페이스북 사용자 정보 (이름, 고유번호, 사진 URL, 앱 설치 여부)
 */
public class FacebookUserInfo {
	public String name; // 이름
	public String id; // 고유번호
	public String pictureUrl; // 사진 URL
	public boolean installed; // 앱 설치 여부

	/**
	 * Plain holder; the fields are public and can change after construction.
	 */
	public FacebookUserInfo(String name, String id, String pictureUrl, boolean installed) {
		this.name = name;
		this.id = id;
		this.pictureUrl = pictureUrl;
		this.installed = installed;
	}

	@Override
	public String toString() {
		return "FacebookUserInfo [name=" + name + ", id=" + id + ", pictureUrl=" + pictureUrl + ", installed=" + installed + "]";
	}
}
