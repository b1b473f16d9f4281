/*
 * Holds a fill colour, a stroke colour and an optional alpha for SVG drawing. A null alpha means
 * none was set, which hasTransparencyInformation reports and getAlphaTransparencyValue replaces
 * with 1.
 */
package es.dornenix.prog.svg;

import java.awt.Color;

public class SVGStyle {
	Color fillColor;
	Color strokeColor;
	Float alphaValue;
	
	SVGStyle() {
		
	}
	
	SVGStyle(Color fill, Color stroke) {
		this.fillColor=fill;
		this.strokeColor=stroke;
	}
	
	SVGStyle(Color fill, Color stroke, Float alpha) {
		this.fillColor=fill;
		this.strokeColor=stroke;
		this.alphaValue=alpha;
	}
	
	public boolean hasTransparencyInformation() {
		if (this.alphaValue==null)
			return false;
		else
			return true;
	}
	
	public void setFillColor(Color color) {
		this.fillColor=color;
	}
	
	public Color getFillColor() {
		return this.fillColor;
	}
	
	public void setBorderColor(Color color) {
		this.strokeColor=color;
	}
	
	public Color getBorderColor() {
		return this.strokeColor;
	}
	
	public void setAlphaTransparencyValue(Float alpha) {
		this.alphaValue=alpha;
	}
	
	/**
	 * Unboxes the stored alpha, falling back to 1 when none is set, so callers never receive null.
	 */
	public float getAlphaTransparencyValue() {
		if (this.alphaValue!=null)
			return this.alphaValue;
		else
			return 1;
	}
	
}
