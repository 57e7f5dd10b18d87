package gov.va.mobilehealth.movecoachmobile.model;

import java.io.Serializable;
import java.util.List;

/**
 * Arbitrary list which can contain nested lists. This establishes a standard based on which
 * arbitrary nested lists can be implemented.
 */
public interface ItemListInterface extends Serializable {

    /**
     * Extends Serializable, so implementations and every item in their sublists must serialize as
     * well.
     */
    String getActionbarTitle();

    String getActionbarSubtitle();

    List<ItemListItem> getSublistItems();
}
