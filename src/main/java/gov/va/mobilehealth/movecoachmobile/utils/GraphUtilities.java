package gov.va.mobilehealth.movecoachmobile.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles interface giving access to the message which is used to generate accessibility announcements
 * when a user swipes to a graph, or watches a demo.
 */
public class GraphUtilities {

    private static String TAG = "GRAPH UTILITIES";

    /**
     * Receives the text used for the accessibility announcement of a graph.
     */
    public interface graphAccessibilityStringChangedListener{
        void onAccessibilityStringChangedListener(String string);
    }

    /**
     * The list is static, so registrations outlive any screen until they are removed. Listeners
     * are called in registration order on the caller's thread. A listener added twice is called
     * twice, and each remove drops only one occurrence.
     */
    private static List<graphAccessibilityStringChangedListener> listeners = new ArrayList<>();
    public static void notifyListeners(String string){
        for (graphAccessibilityStringChangedListener listener : listeners){
            listener.onAccessibilityStringChangedListener(string);
        }
    }
    public static void addGraphAccessibilityStringChangeListener(graphAccessibilityStringChangedListener listener){
        listeners.add(listener);
    }
    public static void removeAccessibilityStringChangeListener(graphAccessibilityStringChangedListener listener){
        listeners.remove(listener);
    }



}
