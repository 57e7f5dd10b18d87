/*
 * Parses the guides JSON asset into a list of Guide objects, each holding chapters, each holding
 * one page item per page entry. parseJson walks the guides and calls parseChapters for each guide,
 * which calls parsePages for each chapter. The id of the guide being parsed and the title of the
 * chapter being parsed are kept in fields, so the nested parsers must run while those fields still
 * describe their guide and chapter. After a guide's content is built, its stored progress is
 * loaded, and a locked guide is unlocked and saved when the guide just before it is completed and
 * its duration is over.
 */
package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;

import gov.va.mobilehealth.movecoachmobile.guides.GuidesProgress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideLoader extends JsonLoader<List<Guide>> {
    private static final String TAG = "GuideLoader";
    
    private static final String GUIDE_URL_BASE = "file:///android_asset/content/guides/guide";
    private static final String TRANSCRIPT_URL_BASE = "file:///android_asset/content/videoTranscripts";
    
    /**
     * Set by parseChapters for each chapter and read by parsePages as the action bar subtitle of
     * every page in that chapter.
     */
    private String mChapterTitle;
    private String mChapterSubtitle;
    
    /**
     * Id of the guide currently being parsed; parsePages uses it in html page paths and tags each
     * item with it.
     */
    private int mGuideId;
    
    public GuideLoader(Context context) {
        super(context);
    }
    
    @Override
    void parseJson(List<Guide> superList, JSONObject jsonObject) throws JSONException {
        JSONArray guides = jsonObject.getJSONArray("guides");
        Guide guide = null;
        // Clearing first lets a caller pass the same list again to reload, so the list is replaced
        // and not appended to.
        superList.clear();
        // Starts false, so the first guide is never unlocked by the rule below.
        boolean previousUnlocked = false;
        for(int gdex=0; gdex<guides.length(); ++gdex) {
            JSONObject guideJson = guides.getJSONObject(gdex);
            guide = new Guide(mContext);
            // Must be set before parseChapters runs, because the page parser reads this field and
            // not the Guide.
            mGuideId = guideJson.getInt("id");
            guide.setGuideId(mGuideId);
            guide.setTitle(guideJson.getString("title"));
            guide.setSubtitle(guideJson.getString("subtitle"));
            guide.setActionbarTitle(guide.getTitle());
            guide.setStatus(guideJson.getString("status"));
            guide.setIconName(guideJson.getString("iconName"));
            guide.setHomeworkLink(guideJson.getString("homeworkLink"));
            guide.setObjectivesLink(guideJson.getString("objectivesLink"));
            // optString is used so a guide without these keys still loads, where getString would
            // throw JSONException and stop the whole parse.
            guide.setNextGuide(guideJson.optString("nextGuideTitle"), guideJson.optString("getReadyLink"), guideJson.optString("getReadySurvey"));
            superList.add(guide);
            parseChapters(guide.getTitle(), guide.getChapters(), guideJson.getJSONArray("chapters"));
            // Stored progress is loaded before the unlock check so the check sees the saved status
            // and not only the JSON "status" value.
            GuidesProgress.getProgress(mContext, guide);  // Load stored progress for this guide
            // Example: guide 1 is Completed with its duration over, so previousUnlocked is true;
            // guide 2 loads as Locked, so it is unlocked and the new state is persisted.
            if (guide.getStatus() == Status.Locked && previousUnlocked) {
                guide.unlock();
                GuidesProgress.updateProgress(mContext, guide);
            }
            // Reset on every guide, so only the guide directly before can unlock the next one.
            previousUnlocked = false;
            if (guide.getStatus() == Status.Completed && guide.isGuideDurationOver()) {
                previousUnlocked = true;
            }
        }
        // guide is null only when the "guides" array is empty; otherwise it is the last guide
        // parsed.
        if (guide != null) {
            // Finish up the last one with congratulations info
            guide.getGetReady().setTitle("Congratulations!");
        }
    }
    
    /**
     * Adds one Chapter per JSON entry; the "chapter" key becomes the title and "chapterTitle" the
     * subtitle, and the guide title becomes each chapter's action bar title.
     */
    private void parseChapters(String guideActionbarTitle, List<Chapter> superList, JSONArray chapters) throws JSONException {
        for (int conx=0; conx<chapters.length(); ++conx) {
            JSONObject chapterJson = chapters.getJSONObject(conx);
            Chapter chapter = new Chapter();
            mChapterTitle = chapterJson.getString("chapter");
            mChapterSubtitle = chapterJson.getString("chapterTitle");
            chapter.setTitle(mChapterTitle);
            chapter.setSubtitle(mChapterSubtitle);
            chapter.setActionbarTitle(guideActionbarTitle);
            chapter.setActionbarSubtitle(mChapterTitle);
            superList.add(chapter);
            // Pages are parsed right after the fields above are set, so mChapterTitle still holds
            // this chapter's title while its pages are built.
            parsePages(chapter.getPages(), chapterJson.getJSONArray("pages"));
        }
    }
    
    /**
     * Builds one item per page based on its "type" and appends it to the chapter's page list.
     */
    private void parsePages(List<ItemListItem> superList, JSONArray pages) throws JSONException {
        ItemListItem item;
        for (int pdex=0; pdex<pages.length(); ++pdex) {
            JSONObject pageJson = pages.getJSONObject(pdex);
            String type;
            type = pageJson.optString("type");
            if (type != null) {
                String actionbarSubtitle = mChapterTitle;
                if (type.equals("html")) {
                    String source = GUIDE_URL_BASE+mGuideId+"/"+pageJson.optString("source");
                    item = new WebViewItem(mContext, source, actionbarSubtitle);
                } else if (type.equals("video")) {
                    // Unlike html pages, the video source is passed on as written in the JSON,
                    // with no path prefix.
                    String videosource = pageJson.optString("source");
                    item = new VideoViewItem(mContext, videosource, actionbarSubtitle);
                    VideoViewItem vvi = (VideoViewItem) item;
                    vvi.setVideoTitle(pageJson.optString("pageTitle"));
                    vvi.setThumbnailName(pageJson.optString("thumbnail"));
                    vvi.setmTranscriptUrl(TRANSCRIPT_URL_BASE +"/"+ pageJson.optString("transcriptLink"));
                } else if (type.equals("shake")) {
                    // getJSONArray throws if "strings" is absent, so a shake page without it fails
                    // the whole guides parse.
                    JSONArray jarray = pageJson.getJSONArray("strings");
                    ArrayList<String> strings = new ArrayList<String>();
                    if (jarray != null) {
                       for (int i=0;i<jarray.length();i++){
                        strings.add(jarray.get(i).toString());
                       } 
                    }
                    item = new ShakeGameItem(strings, pageJson.optString("pageTitle"));
                } else if (type.equals("custom")) {
                    String customType = pageJson.optString("custom");
                    item = new CustomItem(customType, pageJson.optString("pageTitle"));
                    // actionData is optional; when optString and optJSONArray both yield null,
                    // setActionData is not called.
                    if (pageJson.optString("actionData", null) != null) {
                        item.setActionData(pageJson.optString("actionData"));
                    } else {
                        JSONArray objects = pageJson.optJSONArray("actionData");
                        if (objects != null) {
                            item.setActionData(pageJson.optJSONArray("actionData"));
                        }
                    }
                } else if (type.equals("web")) {
                    String websource = pageJson.optString("source");
                    item = new WebViewItem(mContext, websource, actionbarSubtitle);
                } else {
                    // Any other type still produces a WebViewItem with source "NOOP", so every
                    // page entry yields one item.
                    item = new WebViewItem(mContext, "NOOP", actionbarSubtitle);
                }
                // Every item is tagged with the id of the guide it came from.
                item.setGuideID(mGuideId);
                superList.add(item);
            }
        }
    }

    @Override
    public String getJsonFilename() {
        // Asset path read by JsonLoader, relative to the assets folder.
        return "content/guides.json";
    }
}
