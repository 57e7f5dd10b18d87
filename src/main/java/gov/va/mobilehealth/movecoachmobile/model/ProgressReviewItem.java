/*
 * Keeps a typed, keyed list of strings and converts it to and from one text value whose entries
 * are joined by LIST_SEPARATOR.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.ArrayList;
import java.util.List;

public class ProgressReviewItem 
{   
	private String type;
	private String id;
	private List<String> items;
	private static String LIST_SEPARATOR = "__,__";
	
	public ProgressReviewItem(String type, String id, String values)
	{
		this.type = type;
		this.id = id;		
		if (items==null) items = new ArrayList<String>();		
		// split drops trailing empty entries, yet an empty values string still gives one empty
		// item.
		String[] array = values.split(LIST_SEPARATOR);
		for (String s : array) items.add(s);
	}
	
	public void addDataItem(String item, int index)
	{
		if (items==null) items = new ArrayList<String>();
		
		if (index > -1)
		{
			// A non-negative index replaces that entry and must be below the list size; a negative
			// index puts the item at the front.
			items.set(index, item);
		}
		else
		{		
			items.add(0, item);
		}
	}
	
	public List<String> getItems()
	{
		return items;
	}
	
	public String getItemsAsString()
	{
		StringBuffer b = new StringBuffer();
		for (String i : items)
		{
			b.append(i);
			b.append(LIST_SEPARATOR);
		}
		// Trims the final separator. For items a and b, the buffer is a__,__b__,__ and the last
		// separator starts at 7; the end 13 is clamped to the length 12, which leaves a__,__b.
		int x = b.lastIndexOf(LIST_SEPARATOR);
		if (x>=0) b.delete(x, x + LIST_SEPARATOR.length()+1);
		return b.toString();
	}
	
	public String getType() 
	{
	    return type;
    }

	public void setType(String type) 
	{
	    this.type = type;
    }

	
	public String getId() 
	{
	    return id;
    }

	public void setId(String id) 
	{
	    this.id = id;
    }
    
}
