/*
 * Shows a preference row whose icon and label come from the public iconResId and text fields. The
 * values are applied to the recommend_image and recommend_text views each time the row is bound.
 * The row saves no value.
 */
package today.live_wallpaper.lady_bugs_magic_wallpaper_2015;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Pictext_Preference extends Preference {
	private ImageView iconView;
	public Pictext_Preference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Pictext_Preference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Pictext_Preference(Context context) {
		super(context);
	}

	/**
	 * Set these before the row is bound, because onBindView reads them on each bind.
	 */
	public String text;
	public int iconResId;
	private TextView textView;

	/**
	 * Returning false keeps this row from writing any value to SharedPreferences.
	 */
	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	protected void onBindView(View view) {
		// The bound layout must contain both ids, or the lookups return null and the setters fail.
		super.onBindView(view);
		iconView = view.findViewById(R.id.recommend_image);
		textView =  view.findViewById(R.id.recommend_text);

		iconView.setImageResource(iconResId);
		textView.setText(text);
	}

}
