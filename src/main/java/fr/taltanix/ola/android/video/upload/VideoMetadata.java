/*
 * Mutable holder for a video's title, description and tags, which VideoUploader.buildVideo reads.
 * Every field starts null, and setTags keeps the given list without copying it.
 */
package fr.taltanix.ola.android.video.upload;

import java.util.List;

public class VideoMetadata {
	private String title;
	private String description;
	private List<String> tags;


	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(final List<String> tags) {
		this.tags = tags;
	}

	

}
