// Stand-in for the Calligrapher font library (not served by the registries here): sets a font from
// the assets on every TextView of an activity.
package me.anwarshahriar.calligrapher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Calligrapher {
    private final Context context;

    public Calligrapher(Context context) {
        this.context = context;
    }

    /**
     * Sets the font on the whole window, the action bar included, when includeActionBar is true,
     * else only on the content view.
     */
    public void setFont(Activity activity, String fontPath, boolean includeActionBar) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        View root = includeActionBar ? activity.getWindow().getDecorView() : activity.findViewById(android.R.id.content);
        setFont(root, typeface);
    }

    private void setFont(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFont(group.getChildAt(i), typeface);
            }
        }
    }
}
