/*
 * A list item that starts Active and holds its pages. getSublistItems returns that very list, so
 * edits made through either getter are seen by both.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import java.util.ArrayList;
import java.util.List;

public class Chapter extends ItemListItem implements ItemListInterface
{
    private List<ItemListItem> pages = new ArrayList<ItemListItem>();
    
    public Chapter()
    {
        setStatus(Status.Active);
    }
    
    public List<ItemListItem> getPages()
    {
        return pages;
    }
    
    public void setPages(List<ItemListItem> pages)
    {
        this.pages = pages;
    }
    
    @Override
    public List<ItemListItem> getSublistItems()
    {
        return pages;
    }
}
