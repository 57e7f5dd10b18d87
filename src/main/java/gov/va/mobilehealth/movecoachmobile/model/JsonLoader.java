package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import gov.va.mobilehealth.movecoachmobile.GenericWebViewActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is an abstract implementation of a class which loads a json file and parses it to an
 * object. The json file is loaded in the loadJson method. On success, it calls the parseJson
 * method.
 */
public abstract class JsonLoader<T> {
    private static final String TAG = "JsonLoader";

    /** The context of the parent class **/
    Context mContext;
    private AssetManager mAssets;

    JsonLoader(Context context){
        mContext = context;
        mAssets = context.getAssets();
    }

    /**
     * Return the filename of the json asset
     * @return the filename as a string
     */
    public abstract String getJsonFilename();

    /**
     * Opens and reads a file from the assets as a StringBuffer. It will block until the file  read
     * is complete.
     * @param filename  asset filename (assumes no root directory)
     * @return The file as a StringBuffer
     * @throws IOException If there is an issue reading the file.
     */
    private StringBuffer loadAssetFromFile(String filename) throws IOException {
        // Lines are rejoined with "\n". The reader decodes with the platform default charset.
        StringBuffer buf = new StringBuffer();
        InputStream json = mAssets.open(filename);
        try {
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(json));

            String str;

            while ((str=in.readLine()) != null) {
                buf.append(str).append("\n");
            }
        } finally {
            json.close();
        }

        return buf;
    }

    /**
     * Imports and loads the json file, then parses it based on the parseJson method of the
     * implementation class.
     * @param item The object which the json content is loaded into.
     */
    public void loadJson(T item) {
        // Declared outside the try so the parse error log can include the text read. It stays null
        // if the read fails.
        StringBuffer jsonBuf = null;
        // Failures are logged, not thrown. If parsing stops part way, item keeps whatever
        // parseJson had added before the exception.
        try {
            jsonBuf = loadAssetFromFile(getJsonFilename());

            JSONObject json = new JSONObject(jsonBuf.toString());
            // The whole parsed document is logged at debug level on every load.
            Log.d(TAG, json.toString());

            parseJson(item, json);

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Could not open asset: " + getJsonFilename(), e);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Could not parse json: " + jsonBuf, e);
        }
    }

    /**
     * Implementation parser for the JSON file. The get*Filename method returns the file that needs
     * to be loaded by loadJson
     * @param item class object to which the json is parsed.
     * @param json json object to be parsed.
     */
    abstract void parseJson(T item, JSONObject json) throws JSONException;

    /**
     * Parses the resources json array and creates links to the items stored in pdf form
     * @param containerList The list which the parsed resources added to
     * @param resources The json array which the parser pulls the data from.
     * @throws JSONException
     */
    void parseResources(List<ItemListItem> containerList, JSONArray resources) throws JSONException {
        // A missing "resources" array adds nothing.
        if(resources == null){
            return;
        }
        for(int i = 0; i < resources.length(); i++){
            JSONObject resourceObject = resources.getJSONObject(i);
            // Each entry's "url" is appended to a fixed base address and opened with
            // GenericWebViewActivity. The subtitle comes from "code" and the status stays null.
            ItemListItem resourceItem = new ItemListItem();
            resourceItem.setTitle(resourceObject.optString("title"));
            resourceItem.setSubtitle(resourceObject.optString("code"));
            resourceItem.setStatus(null);
            resourceItem.setActionData("http://www.move.va.gov/docs/veteranworkbook/"+resourceObject.optString("url"));
            resourceItem.setPerformAction(Intent.ACTION_VIEW);
            resourceItem.setActionClass(GenericWebViewActivity.class);
            containerList.add(resourceItem);
        }
    }

    /**
     * Parses a json items where the contents are html webpages. Similar to parseResources, but
     * where parseResources builds specific pdf filepaths, this does not.
     * @param containerList The list which the parsed resources added to
     * @param resources  The json array which the parser pulls the data from.
     * @throws JSONException
     */
    void parseWebsites(List<ItemListItem> containerList, JSONArray resources) throws JSONException {
        // Requires a non-null array. Missing fields in an entry become empty strings through
        // optString.
        for(int i = 0; i < resources.length(); i++){
            JSONObject websiteObject = resources.getJSONObject(i);
            String url = websiteObject.optString("source");
            String title = websiteObject.optString("title");
            String subtitle = websiteObject.optString("subtitle");
            ItemListItem website = new WebViewItem(mContext, url, title);
            website.setSubtitle(subtitle);
            containerList.add(website);
        }
    }
}
