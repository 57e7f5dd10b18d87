/*
 * List item for one graph, identified by a type string; its sublist holds only the item itself.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.ArrayList;
import java.util.List;

public class GraphItem extends ItemListItem implements ItemListInterface {
	
	private String graphType;

	public GraphItem(String graphType) {
		this.graphType = graphType;
	}


	@Override
	public List<ItemListItem> getSublistItems() {
		List<ItemListItem> graphItemList = new ArrayList<ItemListItem>();
		graphItemList.add(this);
		return graphItemList;
	}


	public String getGraphType() {
		return graphType;
	}
	

}
