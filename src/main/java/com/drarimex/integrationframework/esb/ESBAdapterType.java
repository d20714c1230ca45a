package com.drarimex.integrationframework.esb;

/**
 * Identifies a kind of ESBAdapter: ESBFactory chooses the adapter by id, and names it in errors.
 */
public class ESBAdapterType {

	private int id;
	private String name;

	public ESBAdapterType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
