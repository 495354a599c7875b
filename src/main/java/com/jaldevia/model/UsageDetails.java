/*
 * Holds one row of energy-usage data for display: a plug name, usage figures and text, a color, an
 * icon drawable, a visibility flag and an increase-or-decrease marker. Fields are public, so
 * callers can set them directly as well as through the setters.
 */
package com.jaldevia.model;

import android.graphics.drawable.Drawable;

public class UsageDetails {
	public String Plugname;
	public String UsageKWH;
	public int color;
	public double usage;
	public String EnergyUsage;
	public String CompareUsage;
	public int increaseOrDecrease;
	public boolean isVisible;
	public Drawable imgTypeEnergy;
	
	
	public void setEnergyUsage(String energyUsage) {
		EnergyUsage = energyUsage;
	}
	
	public void setIncreaseOrDecrease(int increaseOrDecrease){
		this.increaseOrDecrease = increaseOrDecrease;
	}
	
	public Drawable getImgTypeEnergy() {
		return imgTypeEnergy;
	}

	public void setImgTypeEnergy(Drawable imgTypeEnergy) {
		this.imgTypeEnergy = imgTypeEnergy;
	}
	
	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	
	public String getPlugname() {
		return Plugname;
	}

	public void setPlugname(String plugname) {
		Plugname = plugname;
	}

	public int getColor() {
		return color;
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
	public double getUsage() {
		return usage;
	}
	
	public void setUsage(double usage) {
		this.usage = usage;
	}

	/**
	 * Stores into CompareUsage; there is no matching getter, so readers use the public field.
	 */
	public void setComparisonUsage(String CompareUsage) {

		this.CompareUsage= CompareUsage;
	}	
	
}
