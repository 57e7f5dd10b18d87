/*
 * Turns a JSON object holding shared fields and an "options" object into one
 * ActivitySelectionModel per option key, added to the caller's map under that key.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;

import gov.va.mobilehealth.movecoachmobile.howtosolveproblems.ActivitySelectionModel;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BPBSWheelDataLoader extends JsonLoader<Map<String, ActivitySelectionModel>>
{
    public BPBSWheelDataLoader(Context context)
    {
        super(context);
    }
    
    @Override
    void parseJson(Map<String, ActivitySelectionModel> results, JSONObject obj) throws JSONException
    {
        // The fields options, imagesrc and title, and each option's TextBody, are required and
        // throw JSONException when absent. The fields instructions, help and Source use optString
        // and become empty strings instead.
        JSONObject options = obj.getJSONObject("options");
        String instructions = obj.optString("instructions");
        String imageName = obj.getString("imagesrc");
        String title = obj.getString("title");
        String help = obj.optString("help");
        Iterator<String> iterator = options.keys();
        String key;
        
        while(iterator.hasNext())
        {
            key = iterator.next();
            JSONObject option = options.getJSONObject(key);
            String desc = option.getString("TextBody");
            String source = option.optString("Source");
            
            ActivitySelectionModel model = new ActivitySelectionModel();
            model.setInstructions(instructions);
            model.setContentSource(source);
            model.setContent(desc);
            model.setImageName(imageName);
            model.setTitle(title);
            model.setContextHelp(help);
            
            // Every model shares the same instructions, image, title and help, and only content
            // and source differ between them. A key already in the map is replaced.
            results.put(key, model);
        }
    }
}
