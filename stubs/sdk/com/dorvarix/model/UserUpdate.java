/*
 * Stands in for the user update bean of the bundled S4M ("dorvarix") tracker, missing from the
 * recovered code. Plain stand-in: one value per user parameter that trackUserUpdate reads
 * (getParamUa for "ua", and so on). The tracker only sends empty updates, so the only setter is
 * the one trackUserUpdate calls.
 */
package com.dorvarix.model;

public class UserUpdate {

	private String paramUa;
	private String paramUy;
	private String paramUaa;
	private String paramUab;
	private String paramUs;
	private String paramUn;
	private String paramUh;
	private String paramUi;
	private String paramUj;
	private String paramUk;
	private String paramUl;
	private String paramUm;
	private String paramUo;
	private String paramUq;
	private String paramUp;
	private String paramUr;
	private String paramUz;

	public String getParamUa() {
		return paramUa;
	}

	public String getParamUy() {
		return paramUy;
	}

	public String getParamUaa() {
		return paramUaa;
	}

	public String getParamUab() {
		return paramUab;
	}

	public String getParamUs() {
		return paramUs;
	}

	public void setParamUs(String paramUs) {
		this.paramUs = paramUs;
	}

	public String getParamUn() {
		return paramUn;
	}

	public String getParamUh() {
		return paramUh;
	}

	public String getParamUi() {
		return paramUi;
	}

	public String getParamUj() {
		return paramUj;
	}

	public String getParamUk() {
		return paramUk;
	}

	public String getParamUl() {
		return paramUl;
	}

	public String getParamUm() {
		return paramUm;
	}

	public String getParamUo() {
		return paramUo;
	}

	public String getParamUq() {
		return paramUq;
	}

	public String getParamUp() {
		return paramUp;
	}

	public String getParamUr() {
		return paramUr;
	}

	public String getParamUz() {
		return paramUz;
	}
}
