/*
 * Receives music player broadcasts to track the current song, and controls playback by
 * broadcasting media button events. onReceive replaces currentSong with whatever parseSongInfo
 * extracts, which is null when no title is found. Each static control maps to one type code in
 * sendMediaKey. sendMediaKey then sends a key-down event followed by a key-up event as ordered
 * ACTION_MEDIA_BUTTON broadcasts.
 */
package com.evrotia.goscreenlock.theme.escapemice.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;

/**
 * <br>类描述:动力锁屏音乐控制
 */
public class MusicControlCenter extends BroadcastReceiver 
{
	private SongInfo currentSong = null;
	private ArrayList listeners = null;
	/**
	 * <br>功能简述:构造函数
	 */
	public MusicControlCenter()
	{
		listeners = new ArrayList();
		currentSong = new SongInfo();
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		if(action != null)
		{
			// A broadcast without a title sets currentSong to null rather than keeping the
			// previous song.
			currentSong = parseSongInfo(intent);
			if(currentSong != null)
			{
				for (int i = 0; i < listeners.size(); i++) 
				{
					listeners.get(i);
				}
			}			
		}
	}
	/**
	 * <br>功能简述:暂停或开始
	 */
	public static void togglePlayPause(Context context)
	{
		sendMediaKey(context, 0);
	}
	/**
	 * <br>功能简述:暂停播放
	 */
	public static void pause(Context context)
	{
		sendMediaKey(context, 1);
	}
	/**
	 * <br>功能简述:下一首
	 */
	public static void next(Context context)
	{
		sendMediaKey(context, 2);
	}
	/**
	 * <br>功能简述:上一首
	 */
	public static void previousTrack(Context context)
	{
		sendMediaKey(context, 3);
	}
	/**
	 * <br>功能简述:是否播放音乐
	 */
	public static boolean isMusicPlaying(Context context)
	{
		// Asks AudioManager whether any music stream is active, not whether a particular player is
		// playing.
		AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return manager.isMusicActive();
	}
	
	/**
	 * 
	 * <br>功能简述:解析音乐信息
	 * @param intent 播放器广播
	 * @return 音乐信息，无歌名时为null
	 */
	private static SongInfo parseSongInfo(Intent intent)
	{
		String artist = null;
		String title = null;
		String action = intent.getAction();
		try
		{
			// Action strings are matched by substring in this order, and the first match wins.
			// Each player stores the title and artist under its own extra keys or inside a Bundle
			// extra.
			if(action.contains("com.android.music"))
			{
				title = intent.getStringExtra("track");
				artist = intent.getStringExtra("artist");
			}
				
			else if(action.contains("com.skysoft.kkbox.android"))
			{
				title = intent.getStringExtra("com.skysoft.kkbox.android.EXTRA_SONG_NAME");
				artist = intent.getStringExtra("com.skysoft.kkbox.android.EXTRA_ARTIST_NAME");
			}
			else if(action.contains("com.kugou.android.music"))
			{
				title = intent.getStringExtra("track");
				artist = intent.getStringExtra("artist");
			}
			else if(action.contains("com.maxmpz.audioplayer"))
			{
				// If this Bundle is missing, the exception is caught below, and with no title read
				// the result is null.
				Bundle nameBundle = intent.getParcelableExtra("track");
				title = nameBundle.getString("title");
				artist = nameBundle.getString("artist");
			}
			else if(action.contains("com.sds.android.ttpod"))
			{
				Bundle nameBundle = intent.getParcelableExtra("com.sds.android.ttpod.bundle.mediaitem");
				if(nameBundle != null)
				{
					title = nameBundle.getString("title");
					artist = nameBundle.getString("artist");
				}
			}
		}
		catch(Exception e)
		{
			if(title == null)
				return null;
		}

		if(title == null)
			return null;
		else
		{
			SongInfo songInfo = new SongInfo();
			songInfo.setTitle(title);
			songInfo.setArtist(artist);
			return songInfo;
		}
	}
	/**
	 * <br>功能简述:发送按键行为
	 * @param context
	 * @param type 0:暂停或开始 1:暂停 2:下一首 3:上一首
	 */
	private static void sendMediaKey(Context context, int type)
	{
		// Unknown type values leave command null, so nothing is sent.
		String command = null;
		int keycode = 0;
    	switch (type) 
		{
			case 0:
				command = "togglepause";
				keycode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
				break;
			case 1:
				command = "pause";
				// Pause reuses the play/pause key code, so only the command extra tells it apart
				// from toggling.
				keycode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
				break;
			case 2:
				command = "next";
				keycode = KeyEvent.KEYCODE_MEDIA_NEXT;
				break;
			case 3:
				command = "previous";
				keycode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
				break;
			default:
				break;
		}
    	
    	if(command != null)
    	{
    		Log.i("musicplay", command);
    		// The down and up events are built with identical arguments except for the action and
    		// one numeric code.
    		KeyEvent keyDown = new KeyEvent(65535L, 67535L, KeyEvent.ACTION_DOWN, keycode, 0, 0, 248, 226, KeyEvent.FLAG_FROM_SYSTEM);
    		KeyEvent keyUp = new KeyEvent(65535L, 67535L, KeyEvent.ACTION_UP, keycode, 0, 0, 248, 0, KeyEvent.FLAG_FROM_SYSTEM);
    		
        	Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON,null);
    		
        	press.putExtra(Intent.EXTRA_KEY_EVENT, keyDown);
        	press.putExtra("command", command);
        	context.sendOrderedBroadcast(press, null);
        	
        	// The same Intent is reused, so putting the key event again replaces the down event
        	// with the up event before the second broadcast.
        	press.putExtra(Intent.EXTRA_KEY_EVENT, keyUp);
        	press.putExtra("command", command);
        	context.sendOrderedBroadcast(press, null);
    	}
	}
}
