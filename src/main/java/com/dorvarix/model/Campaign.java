/*
 * Holds a campaign's label, keyword and source; only the label has a setter, so keyword and source
 * stay null through this class.
 */
package com.dorvarix.model;

/*****
 * This class represents the campaign values informations.
 * 
 *
 */

public class Campaign {
	
	private String label;
	private String keyword;
	private String source;
	
	public Campaign() {
	}
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getSource() {
		return source;
	}
	public String getKeyword() {
		return keyword;
	}

}
