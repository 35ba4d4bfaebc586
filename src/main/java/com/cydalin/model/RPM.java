/*
 * Each constant carries three numbers, a resource id, a value and a duration, and in every
 * constant the first two equal the number in its name. Duration never rises as the number grows,
 * from 50 at FORTY down to 19 at ONEHUNDREDTWENTY.
 */
package com.cydalin.model;

public enum RPM {
	FORTY(40, 40, 50), 
	FORTYFIVE(45, 45, 44), 
	FIFTY(50, 50, 40), 
	FIFTYFIVE(55,55, 36), 
	SIXTY(60, 60, 33), 
	SIXTYFIVE(65, 65, 30), 
	SEVENTY(70, 70, 28), 
	SEVENTYFIVE(75, 75, 28), 
	EIGHTY(80, 80, 25), 
	EIGHTYFIVE(85, 85, 23), 
	NINETY(90, 90, 22), 
	NINETYFIVE(95, 95, 21), 
	ONEHUNDRED(100, 100, 20), 
	ONEHUNDREDFIVE(105, 105, 20), 
	ONEHUNDREDTEN(110, 110, 20), 
	ONEHUNDREDFIFTEEN(115, 115, 20), 
	ONEHUNDREDTWENTY(120, 120, 19);
	
	int resourceId;
	long value;
	int duration;
	
	private RPM(int resourceId, long value, int duration) {
		this.resourceId = resourceId;
		this.value = value;
		this.duration = duration;
	}
	
	public long getValue() {
		return this.value;
	}
	
	public int getResourceId() {
		return this.resourceId;
	}
	
	public int getDuration() {
		return this.duration;
	}
}
