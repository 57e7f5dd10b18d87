package gov.va.mobilehealth.movecoachmobile.model;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.widget.RelativeLayout;

import gov.va.mobilehealth.movecoachmobile.R;

/**
 * A text view set as the custom view of the action bar, showing a large title and an optional subtitle.
 */
public class TitleBarTextView extends AppCompatTextView
{
	private String title;
	private String subtitle;

	/**
	 * Constructor for the TextView used in the ActionBar
	 * 
	 * @param context activity whose action bar shows this view
	 */
	public TitleBarTextView(AppCompatActivity context)
	{
		super(context);

		// Fill the width and wrap the height of the text widget
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		setTextColor(getResources().getColor(R.color.white));
		// Without a unit, setTextSize takes the value as scaled pixels.
		setTextSize(12);

		ActionBar actionBar = context.getSupportActionBar();
		// Without an action bar, the view is still styled but is never attached.
		if (actionBar != null)
		{
			// setDisplayOptions replaces every display flag, so the up arrow must be enabled after
			// it, not before.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(this);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	public void setTitle(String title)
	{
		this.title = title;
		setText();
	}

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
		setText();
	}

	/**
	 * Builds simple HTML with the title in <big> and the subtitle after a line break. For example,
	 * "Goals" and "Week 1" give "<big>Goals</big><br/>Week 1". Text is inserted as is, so any
	 * markup in it is interpreted.
	 */
	private void setText()
	{
		StringBuilder sb = new StringBuilder();
		if (title != null)
		{
			sb.append("<big>");
			sb.append(title);
			sb.append("</big>");
		}
		if (subtitle != null)
		{
			sb.append("<br/>");
			sb.append(subtitle);
		}
		setText(Html.fromHtml(sb.toString()));
	}
}
