/*
 * Plain result of a service status lookup, as returned by XmlParser in RequestClient; only
 * success, alive and the next check date have getters, so the ids, code and label are visible only
 * through toString.
 */
package com.dorvarix.model;

/*****
 * This class wraps the servicing server response.
 * 
 *
 */

public class ServiceStatus {
	
	private boolean success;
	private String serviceId;
	private String statisticId;
	private boolean alive;
	private String nextStatusCheckDate;
	private String code;
	private String label;
	
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public void setStatisticId(String statisticId) {
		this.statisticId = statisticId;
	}
	public boolean isAlive() {
		return alive;
	}
	public void setAlive(boolean alive) {
		this.alive = alive;
	}
	public String getNextStatusCheckDate() {
		return nextStatusCheckDate;
	}
	public void setNextStatusCheckDate(String nextStatusCheckDate) {
		this.nextStatusCheckDate = nextStatusCheckDate;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * Prints every field in one line, including those without getters.
	 */
	@Override
	public String toString() {
		return "ServiceStatus [success=" + success + ", id=" + serviceId
				+ ", statId=" + statisticId + ", isAlive=" + alive
				+ ", nextStausCheckingDate=" + nextStatusCheckDate + ", code="
				+ code + ", label=" + label + "]";
	}
	

}
