/*
 * Pairs a list of ClassifyInfo entries with one chosen ClassifyInfo, and uses the chosen entry's
 * picker text as the key of the pair.
 */
package com.galrono.mango_client.entity;

import java.util.ArrayList;

public class ClassifyPayInfo {
	private ArrayList<ClassifyInfo> names;
	private ClassifyInfo roomCassifys;
	public ArrayList<ClassifyInfo> getNames() {
		return names;
	}
	public void setNames(ArrayList<ClassifyInfo> names) {
		this.names = names;
	}
	public ClassifyInfo getRoomCassifys() {
		return roomCassifys;
	}
	public void setRoomCassifys(ClassifyInfo roomCassifys) {
		this.roomCassifys = roomCassifys;
	}

	/**
	 * Delegates to roomCassifys, so it throws NullPointerException when setRoomCassifys has not
	 * been called or was given null.
	 */
	public String getKey(){
		return roomCassifys.getPickerViewText();
	}
}
