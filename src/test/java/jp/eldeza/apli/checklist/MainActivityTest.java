/*
 * Robolectric tests that drive MainActivity through its views, buttons and options menu, then
 * check what the screen, toasts, dialogs and SQLite tables show. The helpers reach each widget by
 * fixed child positions under the content view, so a layout change must be matched there. Each
 * test builds its state by naming, typing, adding date columns, ticking and choosing menu items,
 * then reads it back from views or from query strings. start gives each test a fresh activity and
 * database connection, and close releases both.
 */
package jp.eldeza.apli.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives MainActivity as a user does, on a 1280 x 800 landscape tablet: 19 date columns, 8 item rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainActivityTest {
    /**
     * Address the web view must last have loaded after menu item 7 on the sheet screen or item 2
     * on the list screen.
     */
    private static final String POLICY = "https://apps.sampledev.example/android_appli/ex/privacy_policy.html";
    /**
     * Address expected after menu item 8 on the sheet screen or item 3 on the list screen.
     */
    private static final String HOME = "https://apps.sampledev.example/home/";

    /**
     * Kept so tests can drive pause, stop and destroy themselves.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * A second connection to the app's database, opened by the same helper class, so queries see
     * what the activity has saved.
     */
    private SQLiteDatabase db;

    @Before
    public void start() {
        // setup() runs create, start, resume and visible, so views and the options menu exist
        // before any test step.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        db = new DataBase(activity).getReadableDatabase();
    }

    @After
    public void close() {
        db.close();
        // startShowsTheSheetAndOpensTheDatabase destroys the activity itself, so the lifecycle
        // calls are skipped then.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /* ---- the screen, as the user sees it ---- */

    private View content() {
        // The sheet's outer TableLayout, or the ListView while the saved-sheet list is shown.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private TableLayout grid() {
        // Row 1 of the outer table holds the 前 button, this grid and the 後 button, in that order.
        return (TableLayout) ((TableRow) ((TableLayout) ((ViewGroup) content()).getChildAt(0)).getChildAt(1)).getChildAt(1);
    }

    private EditText title() {
        return (EditText) ((TableRow) grid().getChildAt(0)).getChildAt(0);
    }

    private String header(int col) {
        // Child 0 of the header row is the title, so date column col is child col + 1: 20 children
        // give 19 columns.
        return ((TextView) ((TableRow) grid().getChildAt(0)).getChildAt(col + 1)).getText().toString();
    }

    private TableRow row(int j) {
        // Grid row 0 is the header row, so item row j is grid row j + 1.
        return (TableRow) grid().getChildAt(j + 1);
    }

    private EditText item(int j) {
        return (EditText) row(j).getChildAt(1);
    }

    private RadioButton radio(int j) {
        return (RadioButton) ((ViewGroup) row(j).getChildAt(0)).getChildAt(0);
    }

    private CheckBox box(int j, int col) {
        // Children 0 and 1 are the radio holder and the item field, so box(1, 0) is child 2 of
        // grid row 2.
        return (CheckBox) row(j).getChildAt(col + 2);
    }

    /** 行の削除, 前 and 後. */
    private Button[] buttons() {
        TableLayout table = (TableLayout) ((ViewGroup) content()).getChildAt(0);
        // The delete button is child 1 of outer row 0, and 前 and 後 flank the grid in outer row 1.
        return new Button[] {(Button) ((TableRow) table.getChildAt(0)).getChildAt(1),
                (Button) ((TableRow) table.getChildAt(1)).getChildAt(0), (Button) ((TableRow) table.getChildAt(1)).getChildAt(2)};
    }

    private void click(String text) {
        // Clicks each button with that text, and none if the text matches nothing.
        for (Button button : buttons()) {
            if (button.getText().equals(text)) {
                button.performClick();
            }
        }
    }

    private void menu(int id) {
        // Sends the id to the activity as a chosen options item; the same id does different things
        // on the sheet and list screens.
        shadowOf(activity).clickMenuItem(id);
    }

    /**
     * Idling the main looper runs the work the click posts before the test asserts anything.
     */
    private void answer(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void name(String text) {
        title().setText(text);
    }

    /** Types the items into rows 0, 1, ..., each row committing its text as it loses focus. */
    private void type(String... items) {
        // Rows open one at a time, so they are typed in order; moving focus back to the title
        // makes each item field lose focus and commit its text.
        for (int j = 0; j < items.length; j++) {
            item(j).requestFocus();
            item(j).setText(items[j]);
            title().requestFocus();
        }
    }

    /** 現在日時列の追加, past a second boundary: date_table holds one column per second. */
    private void addDate() throws InterruptedException {
        // Sleeps to 10 ms past the next second: at 300 ms past a second it sleeps 710 ms. The
        // sleep is 11 to 1010 ms.
        Thread.sleep(1010 - System.currentTimeMillis() % 1000);
        menu(3);
    }

    private ListView list() {
        // Valid only while the list screen is shown; on the sheet screen the cast fails.
        return (ListView) content();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String query(String sql) {
        // Puts ',' between columns and ';' after each row: rows (0, 窓) and (1, ガス) give
        // "0,窓;1,ガス;". No rows give "".
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // A null column appends "null", as StringBuilder does with a null String.
                    out.append(i == 0 ? "" : ",").append(c.getString(i));
                }
                out.append(';');
            }
        }
        return out.toString();
    }

    /** A saved sheet: 窓 and ガス under two dates, 窓 ticked on the older one. */
    private void saveSheet(String sheet) throws InterruptedException {
        name(sheet);
        type("窓", "ガス");
        addDate();
        addDate();
        // After two dates the newer one heads column 0, and 前 shifts the older one into column 0,
        // so the tick is on 窓 under the older date.
        click("前");
        box(0, 0).setChecked(true);
        menu(5);
    }

    /* ---- what the app does ---- */

    @Test
    public void startShowsTheSheetAndOpensTheDatabase() throws Exception {
        // The manifest's launcher intent must name MainActivity.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("jp.eldeza.apli.checklist").getComponent().getClassName());
        assertTrue(title().isEnabled());
        // Header row: the title plus 19 date headers; grid: the header row plus 8 item rows.
        assertEquals(20, ((TableRow) grid().getChildAt(0)).getChildCount());
        assertEquals(9, grid().getChildCount());
        // On a fresh sheet only the first item field is editable; radios and boxes wait for an
        // item and a date.
        assertTrue(item(0).isEnabled());
        assertFalse(item(1).isEnabled());
        assertFalse(radio(0).isEnabled());
        assertFalse(box(0, 0).isEnabled());
        Button[] buttons = buttons();
        assertEquals("行の削除前後", "" + buttons[0].getText() + buttons[1].getText() + buttons[2].getText());
        assertEquals("check_table;date_table;item_table;list_table;",
                query("select name from sqlite_master where type = 'table' and name like '%_table' order by name"));
        // Keep-screen-on is set while resumed and must be cleared by pause.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        controller.pause();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Reads the activity's own private connection, since the test's db is a different one, to
        // check that destroy closes it.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("db");
        field.setAccessible(true);
        // Leaves the activity destroyed, so close() skips its lifecycle calls.
        controller.stop().destroy();
        assertFalse(((SQLiteDatabase) field.get(activity)).isOpen());
    }

    @Test
    public void typedItemsOpenTheNextRow() {
        name("点検");
        type("窓", "ガス");
        assertEquals("点検", title().getText().toString());
        // Filling rows 0 and 1 enables their radios and opens row 2 only.
        assertTrue(radio(0).isEnabled() && radio(1).isEnabled());
        assertTrue(item(2).isEnabled());
        assertFalse(radio(2).isEnabled() || item(3).isEnabled());
    }

    @Test
    public void addDateHeadsAColumnWithTheTime() {
        type("窓", "ガス");
        // Headers are three lines: year, month/day, time. Formatting before and after the menu
        // call allows for a second that ticks over between them.
        SimpleDateFormat format = new SimpleDateFormat("yyyy\nMM/dd\nHH:mm:ss");
        String before = format.format(new Date());
        menu(3);
        String after = format.format(new Date());
        assertTrue(header(0), header(0).equals(before) || header(0).equals(after));
        assertEquals("", header(1));
        assertTrue(box(0, 0).isEnabled() && box(1, 0).isEnabled());
        // A box is enabled only where its row has an item and its column has a date.
        assertFalse(box(2, 0).isEnabled() || box(0, 1).isEnabled());
    }

    @Test
    public void ticksStayWhilePrevAndNextScroll() throws InterruptedException {
        type("窓", "ガス");
        addDate();
        String older = header(0);
        addDate();
        String newer = header(0);
        box(0, 0).setChecked(true);
        // 前 moves every column right by one, so the tick made under the newer date follows it from
        // column 0 to column 1.
        click("前");
        assertEquals(Arrays.asList(older, newer), Arrays.asList(header(0), header(1)));
        assertFalse(box(0, 0).isChecked());
        assertTrue(box(0, 1).isChecked());
        box(1, 0).setChecked(true);
        // A second 前 finds the older date already in column 0 and leaves it there.
        click("前");
        assertEquals(older, header(0));
        click("後");
        assertEquals(newer, header(0));
        assertTrue(box(0, 0).isChecked());
        assertFalse(box(1, 0).isChecked());
        // A second 後 keeps the newest date in column 0, and the ticks under both dates survive the
        // scrolling.
        click("後");
        assertEquals(newer, header(0));
        click("前");
        assertTrue(box(1, 0).isChecked() && box(0, 1).isChecked());
    }

    @Test
    public void deleteNewestDateAsksFirst() throws InterruptedException {
        type("窓");
        addDate();
        String older = header(0);
        addDate();
        String newer = header(0);
        // Item 4 deletes the newest date column only after a positive answer; a negative one
        // leaves it in place.
        menu(4);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(newer, header(0));
        menu(4);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(older, ""), Arrays.asList(header(0), header(1)));
        menu(4);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", header(0));
        // With no date left, the boxes are disabled again.
        assertFalse(box(0, 0).isEnabled());
    }

    /** Also the ticks made since the last save stay on their rows. */
    @Test
    public void deleteRowRemovesOnlyTheChosenRow() throws InterruptedException {
        name("点検");
        type("窓", "ガス", "電気");
        addDate();
        menu(5);
        box(0, 0).setChecked(true);
        box(2, 0).setChecked(true);
        // Row 0 keeps its tick, and 電気 moves up into row 1 with its tick, ahead of the emptied
        // last row.
        radio(1).performClick();
        click("行の削除");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("窓", "電気", ""),
                Arrays.asList(item(0).getText().toString(), item(1).getText().toString(), item(2).getText().toString()));
        assertTrue(box(0, 0).isChecked() && box(1, 0).isChecked());
        assertFalse(radio(2).isEnabled() || item(3).isEnabled());
    }

    @Test
    public void saveWritesTheSheetAndKeepsItsKey() throws InterruptedException {
        saveSheet("点検");
        assertEquals("チェックシートを保存しました", toast());
        assertEquals("1,点検;", query("select _id, name from list_table"));
        assertEquals("0,窓;1,ガス;", query("select _id, name from item_table where list_id = 1 order by _id"));
        assertEquals("2;", query("select count(*) from date_table where list_id = 1"));
        // Ordered by item and then time: 窓 is ticked under the older date and not the newer, and
        // ガス under neither.
        assertEquals("0,1;0,0;1,0;1,0;", query("select item_id, checkFlg from check_table where list_id = 1"
                + " order by item_id, year, month, day, hour, minute, second"));
        name("点検2");
        box(1, 1).setChecked(true);
        menu(5);
        // The second save keeps list key 1 and replaces the name instead of adding a sheet.
        assertEquals("1,点検2;", query("select _id, name from list_table"));
        // The tick on ガス under the newer column sets the flag of check row _id 3.
        assertEquals("1;", query("select checkFlg from check_table where item_id = 1 and _id = 3"));
    }

    @Test
    public void openBringsBackASavedSheet() throws InterruptedException {
        saveSheet("点検");
        menu(1);
        // Item 1 with a positive answer starts a blank sheet, so 二番 is saved as a second list.
        answer(DialogInterface.BUTTON_POSITIVE);
        name("二番");
        type("水");
        menu(5);
        menu(2);
        assertEquals(2, list().getCount());
        // The list shows the sheet saved later first.
        assertEquals(Arrays.asList("二番", "点検"), Arrays.asList(list().getItemAtPosition(0), list().getItemAtPosition(1)));
        shadowOf(list()).performItemClick(1);
        assertEquals("点検", title().getText().toString());
        assertEquals(Arrays.asList("窓", "ガス", ""),
                Arrays.asList(item(0).getText().toString(), item(1).getText().toString(), item(2).getText().toString()));
        // A reopened sheet shows its newest date in column 0, so the older date's tick appears
        // only after 前.
        assertFalse(box(0, 0).isChecked());
        assertFalse(header(0).isEmpty());
        click("前");
        assertTrue(box(0, 0).isChecked());
        assertFalse(box(1, 0).isChecked() || box(0, 1).isChecked());
    }

    @Test
    public void newSheetClearsAndCountsAsNotSaved() throws InterruptedException {
        saveSheet("点検");
        menu(1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", title().getText().toString());
        assertEquals("", item(0).getText().toString());
        assertEquals("", header(0));
        assertFalse(item(1).isEnabled() || box(0, 0).isEnabled());
        // A blank sheet has no key, so discarding it only shows the not-saved toast.
        menu(6);
        assertEquals("このチェックシートはまだ保存されていません", toast());
    }

    @Test
    public void discardDeletesTheSavedSheet() throws InterruptedException {
        saveSheet("点検");
        menu(6);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("チェックシートを削除しました", toast());
        assertEquals("", title().getText().toString());
        // Discarding removes the sheet's rows from all four tables.
        assertEquals("0,0,0,0;", query("select (select count(*) from list_table), (select count(*) from item_table),"
                + " (select count(*) from date_table), (select count(*) from check_table)"));
        menu(6);
        assertEquals("このチェックシートはまだ保存されていません", toast());
    }

    /** The cleared sheet counts as not saved, and its next save takes a new key. */
    @Test
    public void saveAfterDiscardKeepsTheOtherSheets() throws InterruptedException {
        name("A");
        menu(5);
        menu(1);
        answer(DialogInterface.BUTTON_POSITIVE);
        name("B");
        menu(5);
        menu(2);
        // Position 0 is B, the sheet saved later.
        shadowOf(list()).performItemClick(0);
        menu(6);
        answer(DialogInterface.BUTTON_POSITIVE);
        menu(2);
        assertEquals("A", list().getItemAtPosition(0));
        menu(1);
        name("C");
        type("水");
        menu(5);
        menu(2);
        // C gets a new key, and A survives the discard of B.
        assertEquals(Arrays.asList("C", "A"), Arrays.asList(list().getItemAtPosition(0), list().getItemAtPosition(1)));
    }

    /** An item typed after the date columns saves with its flags under the right dates. */
    @Test
    public void itemTypedAfterTheDatesSavesItsTicks() throws InterruptedException {
        menu(1);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The dates come before any item, so 窓's flags must still be saved for both.
        addDate();
        addDate();
        type("窓");
        name("点検");
        box(0, 0).setChecked(true);
        menu(5);
        menu(2);
        shadowOf(list()).performItemClick(0);
        // Reopened with the newest date in column 0, where the tick was made.
        assertTrue(box(0, 0).isChecked());
        click("前");
        assertFalse(box(0, 0).isChecked());
        assertTrue(box(0, 1).isChecked());
    }

    /** Items typed while the newest date is out of view keep their ticks on their own rows. */
    @Test
    public void itemTypedLeftOfTheNewestDatesSavesAFlagPerDate() {
        // Values fill the tables' columns in order: 20 dates, seconds 0 to 19, one more than the
        // 19 columns shown, each with an unticked flag for 窓.
        db.execSQL("insert into list_table values (1, '点検')");
        db.execSQL("insert into item_table values (0, 1, '窓')");
        for (int second = 0; second < 20; second++) {
            db.execSQL("insert into date_table values (1, 2026, 12, 18, 9, 0, ?)", new Object[] {second});
            db.execSQL("insert into check_table values (?, 1, 0, 2026, 12, 18, 9, 0, ?, 0)", new Object[] {second, second});
        }
        menu(2);
        shadowOf(list()).performItemClick(0);
        // Scrolls left so the newest date is out of view before new items are typed.
        for (int column = 19; column > 0; column--) {
            click("前");
        }
        type("窓", "ガス", "電気");
        box(2, 0).setChecked(true);
        menu(5);
        menu(2);
        shadowOf(list()).performItemClick(0);
        // After the save and a reopen, ガス must not carry the tick made on 電気.
        assertFalse(box(1, 0).isChecked());
    }

    @Test
    public void privacyPolicyLoadsFromBothScreens() {
        name("点検");
        menu(5);
        menu(7);
        assertEquals(POLICY, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        menu(2);
        // The first item 2 opens the list of saved sheets, and there item 2 loads the policy.
        menu(2);
        assertEquals(POLICY, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void homePageLoadsWithJavaScriptFromBothScreens() {
        name("点検");
        menu(5);
        menu(8);
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        menu(2);
        // On the list screen the home page is item 3.
        menu(3);
        webView = activity.findViewById(R.id.webview);
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void backFromTheListShowsTheSheetAsItWas() throws InterruptedException {
        saveSheet("点検");
        name("未保存");
        // Item 2 opens the list and item 1 on the list returns to the sheet, with the unsaved name
        // and ticks kept.
        menu(2);
        menu(1);
        assertEquals("未保存", title().getText().toString());
        assertTrue(box(0, 0).isChecked());
    }

    /* ---- mistakes the code checks for ---- */

    @Test
    public void mistakesGetAToastAndChangeNothing() {
        // Saving without a name shows a toast and writes nothing.
        menu(5);
        assertEquals("チェックシート名を入力してください", toast());
        assertEquals("", query("select * from list_table"));
        click("行の削除");
        assertEquals("削除したい行をラジオボタンで選択してください", toast());
        // No dialog is shown, so there is nothing to confirm.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        View sheet = content();
        menu(2);
        assertEquals("保存されているチェックシートはありません", toast());
        // With nothing saved, item 2 keeps the same sheet view and does not switch to the list.
        assertTrue(sheet == content());
        menu(6);
        assertEquals("このチェックシートはまだ保存されていません", toast());
    }
}
