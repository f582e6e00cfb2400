/*
 * Holds the title and artist that MusicControlCenter parses from a player broadcast. Both start
 * null, and the artist stays null when a player sends none.
 */
package com.evrotia.goscreenlock.theme.escapemice.util;

/**
 * <br>类描述:音乐信息类，用于存放音乐信息
 */
public final class SongInfo{
	private String artist = null;
	private String subtitle = null;
	private String title = null;

	/**
	 * <br>功能简述:构造函数
	 */
	public SongInfo() {
	}
	/**
	 * 
	 * <br>功能简述:设置歌手名称
	 * @param artist
	 */
	public void setArtist(String artist) {
		this.artist = artist;
	}

	/**
	 * 
	 * <br>功能简述:设置歌名
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
