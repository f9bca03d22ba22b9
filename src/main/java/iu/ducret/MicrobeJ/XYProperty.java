/*
 * Stores lists of arbitrary objects per (series, item) slot in a jagged array that grows on
 * demand. addObject appends to a slot, setObject replaces it, and getObjects reads one slot or
 * concatenates every slot of a series; reads outside the filled range return an empty array
 * instead of failing. itemsCount holds one past the highest item index touched in each series,
 * which is where the two-argument addObject appends.
 */
package iu.ducret.MicrobeJ;

import java.util.ArrayList;
import java.util.Arrays;

public class XYProperty {
	
	Object[][][] property;
	int seriesCount;
	int itemsCount[];
	
	public XYProperty(int seriesCount) {
		this.seriesCount 	= seriesCount;
		property 			= new Object[this.seriesCount][][];
		itemsCount			= new int[seriesCount];
	}

	/**
	 * Appends as a new item at the end of the series, one past the highest item index used so far.
	 */
	public void addObject(int serieIndex, Object object) {
		setSerieIndex(serieIndex);
		addObject(serieIndex, itemsCount[serieIndex], object);
	}
	
	/**
	 * Each call copies the slot's array into one a single element longer and puts the object last.
	 */
	public void addObject(int serieIndex, int itemIndex, Object object) {
		setItemIndex(serieIndex, itemIndex);
		int cnt = 0;
		if(property[serieIndex][itemIndex] == null) {
			property[serieIndex][itemIndex] = new Object[1];
		} else {
			cnt = property[serieIndex][itemIndex].length;
			property[serieIndex][itemIndex] = Arrays.copyOf(property[serieIndex][itemIndex], cnt + 1);
		}
		property[serieIndex][itemIndex][cnt] = object;
	}

	public void setObject(int serieIndex, int itemIndex, Object objects[]) {
		setItemIndex(serieIndex, itemIndex);
		property[serieIndex][itemIndex] = objects;
	}

	/**
	 * Raises the recorded series count; once it reaches the array length both arrays grow to ten
	 * times the count, e.g. writing series 5 into a length-3 table gives count 6 and length 60.
	 */
	private void setSerieIndex(int serieIndex) {
		seriesCount = Math.max(seriesCount, serieIndex + 1);
		if(seriesCount >= property.length) {
			property 	= Arrays.copyOf(property, seriesCount * 10);
			itemsCount	= Arrays.copyOf(itemsCount, seriesCount * 10);
		}
	}
	
	/**
	 * A series' item table starts at 1000 slots and, once an index reaches its length, grows to
	 * ten times that index.
	 */
	private void setItemIndex(int serieIndex, int itemIndex) {
		setSerieIndex(serieIndex);
		itemsCount[serieIndex] = Math.max(itemsCount[serieIndex], itemIndex + 1);
		if(property[serieIndex] == null) {
			property[serieIndex] = new Object[1000][];
		} 
		if(itemIndex >= property[serieIndex].length) {
			property[serieIndex] = Arrays.copyOf(property[serieIndex], itemIndex * 10);
		}
	}
	
	public Object[] getObjects(int serieIndex, int itemIndex) {
		if(serieIndex >= 0 && serieIndex < seriesCount && property[serieIndex] != null) {
			if(itemIndex >= 0 && itemIndex < property[serieIndex].length) {
				return property[serieIndex][itemIndex];
			}
		}
		return new Object[0];
	}

	/**
	 * Only the first itemsCount slots are scanned, and null slots are skipped.
	 */
	public Object[] getObjects(int serieIndex) {
		if(serieIndex >= 0 && serieIndex < seriesCount && property[serieIndex] != null) {
			ArrayList list = new ArrayList();
			for (int j=0; j<itemsCount[serieIndex]; j++) {
				if(property[serieIndex][j] != null) {
					list.addAll(Arrays.asList(property[serieIndex][j]));
				}
			}
			return list.toArray(new Object[0]);
		}
		return new Object[0];
	}
}
