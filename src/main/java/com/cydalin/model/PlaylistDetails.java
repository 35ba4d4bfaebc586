/*
 * Holds a named, ordered list of content strings and turns it into a fixed-size array of Uris for
 * playback. getContent returns a read-only view, so changes go through addContent.
 */
package com.cydalin.model;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistDetails implements Serializable {

	private static final long serialVersionUID = 8941827412224030275L;
	private List<String> content = new ArrayList<>();
	private String name;
	
	public PlaylistDetails(String playlistName) {
		this.name = playlistName;
	}
	
	public int getSize() {
		return content.size();
	}

	public void addContent(String string) {
		this.content.add(string);
	}

	public List<String> getContent() {
		return Collections.unmodifiableList(this.content);
	}
	
	public Uri[] getUriContent() {
		// The array always has MAX_PLAYLIST_SIZE slots. With 3 entries, indices 0 to 2 are parsed
		// and the rest stay null; entries beyond the array length are left out.
		Uri[] contentUris = new Uri[Activities.MAX_PLAYLIST_SIZE];
		
		for(int i = 0; i < contentUris.length; i++) {
			if(i < content.size()) {
				contentUris[i] = Uri.parse(content.get(i));
			} 
			
		}
		
		return contentUris;
		
	}

	public String getName() {
		return name;
	}
}
