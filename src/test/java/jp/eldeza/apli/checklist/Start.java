package jp.eldeza.apli.checklist;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

/**
 * The start: Robolectric, the app's host here, launches the activity that the manifest names for
 * the launcher on a 1280 x 800 landscape tablet and prints what the sheet screen shows, one table
 * row a line: [the title or an item field], a radio button ("( )", "(-)" disabled), a date header
 * ("|" blank), a box per date column (x ticked, o open, . disabled), &lt;a button&gt;; then the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class Start {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("jp.eldeza.apli.checklist");
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        print(activity.findViewById(android.R.id.content));
        RoboMenu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            System.out.println("menu " + item.getItemId() + ": " + item.getTitle());
        }
    }

    private static void print(View view) {
        if (view instanceof TableRow) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < ((TableRow) view).getChildCount(); i++) {
                line.append(cell(((TableRow) view).getChildAt(i))).append(' ');
            }
            System.out.println(line.toString().replace('\n', ' ').trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String cell(View view) {
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof RadioButton) {
            return view.isEnabled() && ((ViewGroup) view).getChildAt(0).isEnabled() ? "( )" : "(-)";
        }
        if (view instanceof CheckBox) {
            return !view.isEnabled() ? "." : ((CheckBox) view).isChecked() ? "x" : "o";
        }
        if (view instanceof EditText) {
            return "[" + ((EditText) view).getText() + "]";
        }
        if (view instanceof android.widget.Button) {
            return "<" + ((TextView) view).getText() + ">";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() == 0 ? "|" : ((TextView) view).getText().toString();
        }
        return "";
    }
}
