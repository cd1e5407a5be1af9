package com.welvino.graph_lib;

/**
 * One bar of a GraphView: its count and its colour.
 */
public class GraphValues {
	private int value;
	private int colorCode;

	public GraphValues(int value, int colorCode) {
		this.value = value;
		this.colorCode = colorCode;
	}

	public int getValue() {
		return value;
	}

	public int getColorCode() {
		return colorCode;
	}
}
