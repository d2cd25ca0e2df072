/*
 * Runs a checklist editor: a grid whose rows are items with an edit field and a radio button, and
 * whose columns are saved timestamps, with one checkbox per item and timestamp, kept in a SQLite
 * database opened through the DataBase helper. onCreate builds the fixed outer table once with
 * dspCheckSheetOutside and then fills the inner grid with dspCheckSheetInside, which is rebuilt
 * from scratch after each change. The model lives in the shared fields CheckSheetName, Items,
 * Dates and Checks, and the grid shows a window of chkW date columns that starts at the Dates
 * index baseX. saveMemory copies the widgets back into that model and is called before most
 * actions that rebuild or store it, and putSheet, getSheet, getList and deleteSheet move the model
 * to and from the list, item, date and check tables keyed by the sheet id. scrn records whether
 * the grid or the saved-sheet list from dspScrnList is showing, and the options menu is built and
 * handled per screen.
 */
package jp.eldeza.apli.checklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends Activity {
    /**
     * Display size in pixels, read once in onCreate; the width fixes chkW and the height fixes
     * chkH.
     */
    private int   SCREEN_WIDTH = 0;
    private int   SCREEN_HEIGHT = 0;
    private ListView        listView = null;
    /**
     * Root view of the sheet screen; it holds table and is passed to setContentView again whenever
     * the list screen returns to the grid.
     */
    private LinearLayout    layout_2 = null;
    /**
     * Outer table built once by dspCheckSheetOutside: a row with the delete-row button, then a row
     * holding the previous button, checkTable and the next button.
     */
    private TableLayout     table = null;
    /**
     * Inner grid rebuilt by dspCheckSheetInside: child 0 is the header row (sheet name and date
     * labels), followed by chkH item rows.
     */
    private TableLayout     checkTable = null;
    private Context         ctxt = this;
    private Window          window = null;
    /**
     * One RadioGroup per grid row, indexed by row; each group holds a single button whose id is
     * that row number.
     */
    private ArrayList<RadioGroup>  radioList = null;
    /**
     * The single radio button of each row, same index as radioList; a button is enabled only for a
     * row that holds an item.
     */
    private ArrayList<RadioButton> radioBtnList = null;
    /**
     * Item edit fields by grid row; saveMemory reads them in this order to rebuild Items.
     */
    private ArrayList<EditText>  editViewList = null;
    /**
     * Per grid row, the chkW checkboxes of the visible window, where box i of a row shows the date
     * at Dates index baseX + i.
     */
    private ArrayList<ArrayList<CheckBox>> checkAll = null;
    /**
     * Scratch list for the row being built; each finished row is added to checkAll.
     */
    private ArrayList<CheckBox> checkRow = null;
    /**
     * Header date labels of the current window, cleared and refilled on each rebuild.
     */
    private ArrayList<TextView> colItemList = null;
    /**
     * Outer-table buttons stored under their label text.
     */
    private Hashtable<String, Button> buttonHash = null;
    /**
     * Number of date columns shown: (SCREEN_WIDTH - 330) / CHKWIDTH, so a 1280 pixel wide screen
     * gives 950 / 50 = 19 columns.
     */
    private int    chkW = 0;
    /**
     * Number of item rows in the grid; zero until the first build, after which it also tells the
     * next rebuild how many old rows to remove.
     */
    private int    chkH = 0;
    /**
     * Counts calls of the linked radio listener and is reset to 0 each time it reaches chkH.
     */
    private int    radioCnt = 0;
    /**
     * Title field of the header row, recreated on every rebuild from CheckSheetName.
     */
    private EditText sheetName = null;
    /**
     * Primary keys of the saved sheets in the order dspScrnList shows their names.
     */
    private ArrayList<String>  CheckSheetKeys = new ArrayList<String>();
    /**
     * Grid row picked with the radio buttons, or -1 when none is picked; used as an index into
     * Items and Checks when a row is deleted.
     */
    private int    selRow = -1;
    /**
     * Dates index of the leftmost visible column, -1 while Dates is empty; loading or adding a
     * date sets it to the last index, so the newest date is shown first and the columns right of
     * it stay blank.
     */
    private int    baseX = 0;
    /**
     * Position in Lists of the sheet on screen, or -1 while the sheet has not been saved.
     */
    private int    list_num = 0;
    /**
     * Which confirmation dialog is open (0 to 3); the Yes handler reads it when tapped.
     */
    private int    sel_num = 0;
    /**
     * Current screen, SCRN_SHEET or SCRN_LIST; onPrepareOptionsMenu and onOptionsItemSelected both
     * switch on it.
     */
    private int    scrn = 0;
    private final  static int SCRN_SHEET  = 0;
    private final  static int SCRN_LIST   = 1;
    /**
     * Rows of list_table as tables holding the primary key and the name, filled by getList in
     * descending id order.
     */
    private ArrayList<Hashtable<String, String>>  Lists = null;
    /**
     * Item names by grid row.
     */
    private ArrayList<String>  Items = null;
    /**
     * One entry per timestamp column, mapping the year, month, day, hour, minute and second keys
     * to unpadded decimal strings, so May is "5".
     */
    private ArrayList<Hashtable<String, String>>  Dates = null;
    /**
     * Checks[row][dateIndex] is "1" for a checked box and "0" otherwise; rows line up with Items
     * and columns with Dates.
     */
    private ArrayList<ArrayList<String>>  Checks = null;
    private String CheckSheetName = "";
    /**
     * Single database handle opened in onCreate and closed in onDestroy; every query and update in
     * this class goes through it.
     */
    private SQLiteDatabase db = null;
    /**
     * Short aliases for the layout size constants used by the many LayoutParams below.
     */
    private final static int FP = ViewGroup.LayoutParams.FILL_PARENT;
    private final static int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Cell sizes in pixels, passed to setWidth, setHeight and the row LayoutParams.
     */
    private final static int ITEMHEIGHT = 70;
    private final static int ITEMHWIDTH = 140;
    private final static int CHKHEIGHT = 56;
    private final static int CHKWIDTH = 50;
    private final static int RDOHEIGHT = 50;
    private final static int RDOWIDTH = 50;
    private final static int BUTTONHEIGHT = 30;
    private final static int BUTTONWIDTH = 70;
    private final static int BUTTONHEIGHT_KOSUU = 1;	/* ボタン上下の行数 */
    private final static int ADROW = 3;
    
    /*****************************
     *  super interface
     *****************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Switches the window to full screen before any content is set.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setTheme(android.R.style.Theme_Holo);
        // The model lists start empty, so a fresh launch shows an unsaved, blank sheet.
        Items = new ArrayList<String>();          //item init
        Dates = new ArrayList<Hashtable<String, String>>();          //date init
        Checks = new ArrayList<ArrayList<String>>();       //check init
        db = new DataBase(this).getReadableDatabase();
        Lists = new ArrayList<Hashtable<String, String>>();
        
        // -1 marks the sheet on screen as not saved, which the save and discard menu items check.
        list_num = -1;

        Display display = ((WindowManager)this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        SCREEN_WIDTH  = display.getWidth();
        SCREEN_HEIGHT = display.getHeight();
        // chkW is fixed here for the life of the activity; every rebuild shows this many date
        // columns.
        chkW  = (SCREEN_WIDTH - 330) / CHKWIDTH;

        // Dates is still empty, so baseX starts at -1 and the first build shows blank date labels
        // and disabled checkboxes.
        baseX = Dates.size() -1;
        radioList    = new ArrayList<RadioGroup>();
        radioBtnList = new ArrayList<RadioButton>();
        editViewList = new ArrayList<EditText>();
        checkAll     = new ArrayList<ArrayList<CheckBox>>();
        colItemList  = new ArrayList<TextView>();
        buttonHash   = new Hashtable<String, Button>();

        scrn = SCRN_SHEET;
        listView = new ListView(this);
        layout_2  = new LinearLayout(this);
        layout_2.setOrientation(LinearLayout.VERTICAL);
        layout_2.setGravity(Gravity.CENTER);
        layout_2.setScrollbarFadingEnabled(false);
        table    = new TableLayout(this);
        table.setOrientation(LinearLayout.VERTICAL);
        table.setGravity(Gravity.CENTER);
        table.setBackgroundColor(Color.BLACK);
        layout_2.addView(table);
		
		/*関数実行*/
		dspCheckSheetOutside();
        // dspCheckSheetOutside has to run first because it creates checkTable, which this call
        // fills.
        dspCheckSheetInside();
		
		
		// layout_2 already holds table, so the whole grid appears once it is set as content.
		setContentView(layout_2);

    }
    @Override
    protected void onStart() {
        super.onStart();
        
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The window is cached here for onPause, which clears the same flag; onResume always runs
        // before onPause, so the field is set by then.
        window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Lets the screen turn off again while the activity is in the background.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    @Override
    protected void onStop() {
        super.onStop();
        
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in onCreate; no database method may run after this.
        db.close();
        
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        
    }
    
    /***************************
     *  original function
     ***************************/
    public void br(ViewGroup layout) {
        // Adds an empty single-line TextView to the given layout as a blank spacer line.
        TextView textline = new TextView(this);
        textline.setText("");
        textline.setSingleLine();
        layout.addView(textline);
    }
    /**
     * Shows the saved sheets as a list of names; if there are none it only shows a toast and
     * leaves the grid and scrn unchanged. Tapping a name loads that sheet into the model and
     * returns to the grid.
     */
    public void dspScrnList() {
    
    	/*	チェックシート一覧画面の表示	*/
    
        List<String> items = new ArrayList<String>();
        
        // getList refills the shared Lists, so list positions and the list_num stored below refer
        // to this fresh order.
        getList(Lists);
        
        if(Lists.size() == 0){
        	Toast.makeText(this, "保存されているチェックシートはありません", Toast.LENGTH_SHORT).show();
        	return;
        }
        
        scrn = SCRN_LIST;

        // Keys and names are collected in the same loop so the adapter position of a name is also
        // its index in Lists and CheckSheetKeys.
        CheckSheetKeys = new ArrayList<String>();
        for (final Hashtable<String, String> list : Lists) {
            CheckSheetKeys.add(list.get("主キー"));
            items.add(list.get("名前"));
        }
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>( this,
                R.layout.listview, items);
        
        // A new ListView is built on each call and set as the content view.
        ListView listview = new ListView(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adpView, View view, int position, long id) {
                // The tapped position becomes list_num, so a later save updates this sheet under
                // its existing key instead of creating a new one.
                list_num = position;                    /* 選択されたリスト位置 */
                // getSheet replaces CheckSheetName, Items, Dates and Checks and sets baseX to the
                // newest date before the grid is rebuilt from them.
                getSheet(position, Lists, Items, Dates, Checks);           /* 選択されたリストを展開 */
                scrn = SCRN_SHEET;
                dspCheckSheetInside();
                // Switches back to the sheet root, which still holds the grid just rebuilt.
                setContentView(layout_2);
            }
        });
        
        setContentView(listview);
    }
    /**
     * Builds the two fixed rows of the outer table and creates checkTable between the previous and
     * next buttons; onCreate calls it once, before the first grid build.
     */
    public void dspCheckSheetOutside() {
    
	
        // Shared params for the top row: wrap-content width overridden to BUTTONWIDTH, full
        // height.
        TableRow.LayoutParams tableRowParams =
                new TableRow.LayoutParams(WC, FP);
        tableRowParams.span   = 1;
        tableRowParams.width  = BUTTONWIDTH;
        TableRow tableRow = new TableRow(this);    
        
        //文字
        TextView lab_spc = new TextView(this);
        lab_spc.setText("");
        lab_spc.setWidth(BUTTONWIDTH);
        lab_spc.setHeight(BUTTONHEIGHT);
        lab_spc.setBackgroundColor(Color.DKGRAY);
        tableRow.addView(lab_spc, tableRowParams);
        
        Button deleteRowButton = new Button(this);
        deleteRowButton.setText("行の削除");
        deleteRowButton.setTextSize(10);
        deleteRowButton.setWidth(BUTTONWIDTH);
        deleteRowButton.setHeight(BUTTONHEIGHT);
        deleteRowButton.setEnabled(true);
        deleteRowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a picked row only a toast is shown; otherwise saveMemory first brings
                // the model in line with the screen, so dialog 3 removes the row from current
                // data.
                if (selRow == -1) {
                    Toast toast =
                            Toast.makeText(ctxt, "削除したい行をラジオボタンで選択してください", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    saveMemory();
                    dspDialog(3);
                }
            }
        });
        // Returning false leaves the long click unconsumed, so it is handled as if no listener
        // were set.
        deleteRowButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return false;
            }
        });
        tableRow.addView(deleteRowButton, tableRowParams);
        buttonHash.put("上", deleteRowButton);
        
        //文字
        TextView lab_spc2 = new TextView(this);
        lab_spc2.setText("");
        lab_spc2.setWidth(BUTTONWIDTH);
        lab_spc2.setHeight(BUTTONHEIGHT);
        lab_spc2.setBackgroundColor(Color.DKGRAY);
        tableRow.addView(lab_spc2, tableRowParams);
        
        table.addView(tableRow);
        
        TableRow.LayoutParams tableRowParams2 =
                new TableRow.LayoutParams(WC, FP);
        tableRowParams2.span   = 1;
        tableRowParams2.width  = BUTTONWIDTH;
        // Full-width params let checkTable take the space between the two buttons.
        TableRow.LayoutParams tableRowParams3 =
                new TableRow.LayoutParams(FP, FP);
        tableRowParams3.span   = 1;
    
        TableRow tableRow2 = new TableRow(this);
        Button prevButton = new Button(this);
        prevButton.setText("前");
        prevButton.setTextSize(10);
        prevButton.setEnabled(true);
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Moves the window one date back when one exists; saveMemory runs first because
                // the rebuild recreates every checkbox from Checks and would drop ticks not yet
                // stored.
                if (baseX > 0) {
                    saveMemory();
                    baseX--;
                    dspCheckSheetInside();
                    listView.invalidateViews();
                }
            }
        });
        prevButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return false;
            }
        });
        tableRow2.addView(prevButton, tableRowParams2);
        // checkTable is created here, once; dspCheckSheetInside only fills it.
        checkTable = new TableLayout(this);
        tableRow2.addView(checkTable, tableRowParams3);
        buttonHash.put("前", prevButton);

        Button nextButton = new Button(this);
        nextButton.setText("後");
        nextButton.setTextSize(10);
        nextButton.setEnabled(true);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops when the leftmost column is the last date: with 3 dates baseX can reach 2,
                // showing that date and blanks to its right.
                if (baseX < Dates.size() - 1) {
                    saveMemory();
                    baseX++;
                    dspCheckSheetInside();
                    listView.invalidateViews();
                }
            }
        });
        nextButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return false;
            }
        });
        tableRow2.addView(nextButton, tableRowParams2);
        buttonHash.put("後", nextButton);
        table.addView(tableRow2);

    }
    /**
     * Rebuilds the grid from the model: a new header row goes in at index 0, the old header and
     * rows are removed, and chkH fresh item rows are added. Every widget and id list is recreated,
     * so any state not saved into the model beforehand is lost.
     */
    public void dspCheckSheetInside() {
        
        
        checkTable.setOrientation(LinearLayout.VERTICAL);
        checkTable.setGravity(Gravity.CENTER);
        checkTable.setBackgroundColor(Color.BLACK);
        
        // The title cell spans two columns, covering the radio and edit columns of the rows below.
        TableRow.LayoutParams tableRowParams =
                new TableRow.LayoutParams(FP, FP);
        tableRowParams.span   = 2;
        tableRowParams.width  = ITEMHWIDTH + CHKWIDTH;
        tableRowParams.height = ITEMHEIGHT;
        tableRowParams.setMargins(1,  1,  1,  1);
        
        TableRow tableRow = new TableRow(this);
        tableRow.setGravity(Gravity.CENTER);
        tableRow.setBackgroundColor(Color.GRAY);
    
    
    
             
        // タイトル
        sheetName = new EditText(this);
        sheetName.setWidth(ITEMHWIDTH + CHKWIDTH);
        sheetName.setHeight(ITEMHEIGHT);
        sheetName.setTextSize(10);
        sheetName.setMaxLines(1);
        sheetName.setText(CheckSheetName);
        sheetName.setBackgroundColor(Color.DKGRAY);
        // Sheet names are capped at 10 characters.
        InputFilter[] filters = { new InputFilter.LengthFilter(10) };
        sheetName.setFilters(filters);
        sheetName.setFocusable(true);
        sheetName.setEnabled(true);
        
        tableRow.addView(sheetName, tableRowParams);

        // 横軸
        colItemList.clear();
        // Labels start at baseX; indexes past the end of Dates, or any label while baseX is -1,
        // get an empty string.
        int dateIndex = baseX;
        for (int i = 0; i < chkW; i++) {
            TableRow.LayoutParams tableRowParams2 =
                    new TableRow.LayoutParams(FP, FP);
            tableRowParams2.span   = 1;
            tableRowParams2.height = ITEMHEIGHT;
            tableRowParams2.setMargins(0,  1,  1,  1);

            TextView dateLabel = new TextView(this);
            dateLabel.setGravity(Gravity.CENTER);
            String tmpStr;
            if (baseX >= 0 && dateIndex < Dates.size()) {
                // Builds three lines, year, then MM/DD, then HH:MM:SS, padding one-digit parts
                // with a zero; month "5" and day "9" give "05/09".
                tmpStr = Dates.get(dateIndex).get("年") + "\n";
                tmpStr += Dates.get(dateIndex).get("月").length() == 1 ?      "0" + Dates.get(dateIndex).get("月")  : Dates.get(dateIndex).get("月");
                tmpStr += "/";
                tmpStr += Dates.get(dateIndex).get("日").length() == 1 ?      "0" + Dates.get(dateIndex).get("日")  : Dates.get(dateIndex).get("日");
                tmpStr += "\n";
                tmpStr += Dates.get(dateIndex).get("時").length() == 1 ?      "0" + Dates.get(dateIndex).get("時")  : Dates.get(dateIndex).get("時");
                tmpStr += ":";
                tmpStr += Dates.get(dateIndex).get("分").length() == 1 ?      "0" + Dates.get(dateIndex).get("分")  : Dates.get(dateIndex).get("分");
                tmpStr += ":";
                tmpStr += Dates.get(dateIndex).get("秒").length() == 1 ?      "0" + Dates.get(dateIndex).get("秒")  : Dates.get(dateIndex).get("秒");
            } else {
                tmpStr = "";
            }
            dateLabel.setText(tmpStr);
            dateLabel.setTextSize(10);
            dateLabel.setTextColor(Color.YELLOW);
            dateLabel.setHeight(ITEMHEIGHT);
            dateLabel.setBackgroundColor(Color.BLACK);


            tableRow.addView(dateLabel, tableRowParams2);
            colItemList.add(dateLabel);

            dateIndex++;
        }
        // Inserting at index 0 pushes the previous header, if any, to index 1, where the removal
        // loop below takes it out with the old rows.
        checkTable.addView(tableRow, 0); // 先頭に追加
        
        
        int i = 0, j;
    
        // 現行削除
        if (chkH != 0) { //既に描画済みの場合
            // Uses the old chkH before it is recomputed: chkH + 1 removals at index 1 take the old
            // header and all old item rows, each removal shifting the next view down to index 1;
            // with chkH 8 that is 9 removals.
            for (j = 0; j < chkH + 1; j++) {  //既存タイトル・既存チェックシートの削除
                checkTable.removeViewAt(1);
            }
            
            // The widget lists are emptied so their indexes match the rows about to be built.
            checkAll.clear();
            radioList.clear();
            radioBtnList.clear();
            editViewList.clear();
    
        }
    
        // Rows that fit the height: a 800 pixel screen gives (700 / 56) - 4 = 12 - 4 = 8 rows.
        chkH = (SCREEN_HEIGHT - 100) / CHKHEIGHT - 4;
        // Gives each checkbox a running id across the whole grid.
        int checkCnt = 0;

        // k walks Checks one stored row at a time, while i counts the flags read from the current
        // stored row.
        int k = 0;
        // 縦軸
        for (j = 0; j < chkH; j++) {
        
            TableRow tableRow_inner = new TableRow(this);
            
            tableRow_inner.setGravity(Gravity.CENTER);
            tableRow_inner.setBackgroundColor(Color.GRAY);
            
            RadioGroup radioGroup = new RadioGroup(this);
            // Each row has its own RadioGroup, so the checked id is pushed into every group to
            // make them act as one choice; each time radioCnt reaches chkH it resets and selRow
            // takes the id checked in the first group.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup r, int checkpos) {
                    for (int i = 0; i < chkH; i++) { //すべてのラジオボタン(checkID)の選択状態を連動させる
                        radioList.get(i).check(checkpos); //変化させたラジオボタンのIDをすべてのラジオボタンのIDに設定する
                    }
                    if (++radioCnt == chkH) { //連動操作によるの選択状態を記録
                        radioCnt = 0;
                        selRow = radioList.get(0).getCheckedRadioButtonId(); //radioview のIDを取得
                        listView.invalidateViews();
                    }
                }
            });
            TableRow.LayoutParams tableRowParams4 =
                    new TableRow.LayoutParams(FP, FP);
            tableRowParams4.span = 1;
            tableRowParams4.width = RDOWIDTH;
            tableRowParams4.height = RDOHEIGHT;
            tableRowParams4.setMargins(0,  1,  1,  1);
            
            RadioButton radio = new RadioButton(this);
            radio.setWidth(RDOWIDTH);
            radio.setHeight(RDOHEIGHT);
            // The button id equals the row number, so the id read back as selRow is the row to
            // delete.
            radio.setId(j);
            // Starts disabled; it is enabled below, or in the focus listener, once the row holds
            // an item.
            radio.setEnabled(false);
            
            radioGroup.addView(radio);
            tableRow_inner.addView(radioGroup,tableRowParams4);
            
            radioBtnList.add(radio);
            radioList.add(radioGroup);
            
            
            ///////////
            //TextEdit
            TableRow.LayoutParams textViewParams = new TableRow.LayoutParams(FP, FP);
            textViewParams.span = 1;
            textViewParams.width = ITEMHWIDTH;
            textViewParams.height = CHKHEIGHT;
            textViewParams.setMargins(0,  1,  1,  1);
            
            EditText textEdit = new EditText(this);
            textEdit.setWidth(ITEMHWIDTH);
            textEdit.setHeight(CHKHEIGHT);
            textEdit.setTextSize(10);
            textEdit.setMaxLines(1);
            // Item names are capped at 7 characters.
            InputFilter[] filters2 = { new InputFilter.LengthFilter(7) };
            textEdit.setFilters(filters2);
            textEdit.setFocusable(true);
            // Fields start disabled and are enabled below for existing items plus one blank row;
            // the id is the row index the focus listener relies on.
            textEdit.setEnabled(false);
            textEdit.setId(j);
            
            //項目読込
            if(Items.size() > j){
                textEdit.setText(Items.get(j));
            }
            
            // On focus loss with non-empty text: the row's old entry in Items, if any, is removed
            // and the text is appended; the next field and the radio of the last item are enabled;
            // for a row with no stored flags, boxes whose column has a date are enabled and a "0"
            // collected for each.
            textEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {  // hasFocusはフォーカスを得た場合にtrue、フォーカスを失った場合にfalseとなる
                    
                    if(!hasFocus) {
                        
                        EditText tmpEdit = (EditText)v;
                        
                        String tmpString = tmpEdit.getText().toString();
                        if(!"".equals(tmpString) && tmpString.length() != 0){
                            
                            if(Items.size() > tmpEdit.getId()){
                                Items.remove(tmpEdit.getId());
                            }
                            Items.add(tmpString);
                            
                            // Enabling the field right after the last item opens the next blank
                            // row for typing.
                            if(editViewList.size() > Items.size()){
                                editViewList.get(Items.size()).setEnabled(true);
                            }
                            
                            radioBtnList.get(Items.size() - 1).setEnabled(true);
                            
                            Iterator<CheckBox>  checkAllItr1 = checkAll.get(tmpEdit.getId()).iterator();
    
                            ArrayList<String> checks = null;
                            // The flag list is only created when this row has no stored flags; the
                            // loop below adds to it only in that same case.
                            if(Checks.size() <=  tmpEdit.getId()){
                                checks  = new ArrayList<String>();
                            }
                            
                            int col = baseX;
                            while(checkAllItr1.hasNext()) {
                                CheckBox checkbox = checkAllItr1.next();
                                // A box is enabled only when a date exists for its column; columns
                                // beyond Dates stay disabled.
                                if(baseX >= 0 && Checks.size() <= tmpEdit.getId() && Dates.size() > col){
                                        checkbox.setEnabled(true);
                                        checks.add("0");
                                }
                                col++;
                            }
                            
                            // The new flag list is inserted only when Checks already has rows;
                            // with Checks empty nothing is added here and saveMemory creates the
                            // row on the next save.
                            if(Checks.size() != 0) {
                                if (Checks.size() <= tmpEdit.getId()){
                                    Checks.add(tmpEdit.getId(), checks);
                                }
                            }
                        }
                    }
                }
            });
    
            // The field goes into the row and into editViewList at the same index as its radio
            // group.
            tableRow_inner.addView(textEdit, textViewParams);
            editViewList.add(textEdit);
            
    
            //checkboxline
            
            TableRow.LayoutParams tableRowParams5 =
                    new TableRow.LayoutParams(FP, FP);
            tableRowParams5.span = 1;
            tableRowParams5.width = CHKWIDTH;
            tableRowParams5.height = CHKHEIGHT;
            tableRowParams5.setMargins(0,  1,  1,  1);
    
            checkRow = new ArrayList<CheckBox>();
            
            ArrayList<String> tmpCheckList = null;
            String checkSt;
            
            // Stored row k supplies the flags for grid row j, and the column counter i restarts at
            // 0 for it.
            if(Checks.size() > k){
                tmpCheckList = Checks.get(k); //タイトル数と項目数の関連付け
                k++;
                i = 0;
            }
            // Rows that hold an item get a usable radio button, so they can be picked for
            // deletion.
            if(Items.size() > j){
                radioBtnList.get(j).setEnabled(true);
            }
            
            // Rows 0 to Items.size() are editable: with 3 items rows 0 to 3 are enabled, the last
            // one blank for a new item.
            if(Items.size() >= j && editViewList.size() > j){
                editViewList.get(j).setEnabled(true);
            }

            // Visible columns run from baseX to baseX + chkW - 1; with baseX -1 the first column
            // maps to no date.
            for (int col = baseX; col < baseX + chkW; col++) {
                CheckBox checkbox = new CheckBox(this);
                checkbox.setBackgroundColor( Color.BLACK );
                checkbox.setWidth(CHKWIDTH);
                checkbox.setHeight(CHKHEIGHT);
                checkbox.setId(checkCnt);
        
                // A box is disabled when its column has no date, which includes baseX -1, or its
                // row has no item.
                if(col < 0 || col >= Dates.size() || j >= Items.size()){
                    checkbox.setEnabled(false);
                    checkbox.setChecked(false);
                } else {
                    checkbox.setEnabled(true);
                }
                
                //CheckBoxの中身のチェックの有無を読み込み
                if(baseX >= 0 && tmpCheckList != null && tmpCheckList.size() > baseX + i){
                    checkSt = tmpCheckList.get(baseX + i);
                    i++;
                }else{
                    checkSt = null;
                }
                // Only the string "1" ticks a box; a missing flag or any other value leaves it
                // unchecked.
                if(checkSt == null){
                    checkbox.setChecked(false);
                } else if("1".equals(checkSt)){
                    checkbox.setChecked(true);
                } else {
                    checkbox.setChecked(false);
                }
                
                checkCnt++;
                // Ticking a box changes only the widget; the flag reaches Checks when saveMemory
                // runs.
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton checkbox, boolean flag) { }
                });

                tableRow_inner.addView(checkbox, tableRowParams5);

                checkRow.add(checkbox);
            }
            // The finished row list goes into checkAll at the same index as the row's radio and
            // edit field.
            checkAll.add(checkRow);
        
            //checkbox end
            
            checkTable.addView(tableRow_inner);
        }
    
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	//メニュー作成
        super.onCreateOptionsMenu(menu);

        // Returning true lets the menu show; its items are added in onPrepareOptionsMenu.
        return true;
    }
    
    @Override  
    public boolean onPrepareOptionsMenu(Menu menu){

        // The menu is cleared and rebuilt on each opening so it follows scrn; the same ids mean
        // different actions on each screen, so onOptionsItemSelected switches on scrn first.
        menu.clear();
        switch (scrn){
            case SCRN_SHEET:
                menu.add(0, 1, 0, "新規のシート");
                menu.add(0, 2, 0, "既存シート一覧");
                menu.add(0, 3, 0, "現在日時列の追加");
                menu.add(0, 4, 0, "最新日時列の削除");
                menu.add(0, 5, 0, "現シートの保存");
                menu.add(0, 6, 0, "現シートの破棄");
                menu.add(0, 7, 0, "プライバシーポリシー");
                menu.add(0, 8, 0, "SampleDev Home Page");
                return true;
            case SCRN_LIST:
                menu.add(0, 1, 0, "戻る");
                menu.add(0, 2, 0, "プライバシーポリシー");
                menu.add(0, 3, 0, "SampleDev Home Page");
                return true;
            default:
                return false;
        }
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item ids are decoded per screen, matching the sets added in onPrepareOptionsMenu.
        switch (scrn) {
            case SCRN_SHEET:
                switch(item.getItemId()) {
                    case 1:
                        // Dialog 0 asks before clearing the sheet into a new unsaved one.
                        dspDialog(0);
                        return true;
                    case 2:
                        dspScrnList();
                        return true;
                    case 3: // Dates入力
                        // Saves the visible ticks first, because the grid is rebuilt after the new
                        // column is added.
                        saveMemory();
                        Hashtable<String, String> hash;
                        
                        Calendar _calendar = Calendar.getInstance();
                        hash = new Hashtable<String, String>();
                        hash.put("年", _calendar.get(Calendar.YEAR) + ""); //1990等を返す
                        // Calendar months count from 0, hence the + 1: June reads as 5 and is
                        // stored as "6".
                        hash.put("月", (_calendar.get(Calendar.MONTH) + 1) + "");
                        hash.put("日", _calendar.get(Calendar.DATE) + "");
                        hash.put("時", _calendar.get(Calendar.HOUR_OF_DAY) + "");
                        hash.put("分", _calendar.get(Calendar.MINUTE) + "");
                        hash.put("秒", _calendar.get(Calendar.SECOND) + "");
                        
                        Dates.add(hash);
                        // The window jumps to the new date, which becomes the leftmost column.
                        baseX = Dates.size() -1;
                        
                        // Each non-empty stored row gets a "0" for the new date so its length
                        // stays equal to Dates.size(); empty rows are filled by saveMemory later.
                        if (Checks.size() > 0){ //check入力
                            for (ArrayList<String> check : Checks) {
                                if (check.size() > 0){
                                    check.add("0");
                                }
                            }
                        }
                        dspCheckSheetInside();
                        listView.invalidateViews();
                        return true;
                    case 4: // 一番右の日時列の削除
                        // Saves the screen first so the dialog's removal of the last column works
                        // on current data.
                        saveMemory();
                        dspDialog(2);
                        return true;
                    case 5: // 保存
                        int max_id;
                        
                        // Brings CheckSheetName and the model up to date before the name check and
                        // the write.
                        saveMemory();
                        
                        if (CheckSheetName == null || CheckSheetName.length() == 0 ||
                                "".equals(CheckSheetName)) {
                            Toast toast =
                                    Toast.makeText(ctxt, "チェックシート名を入力してください", Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            
                            // A sheet already in Lists keeps its key, so putSheet replaces its
                            // stored rows; otherwise a new key one above the current maximum is
                            // used.
                            if (Lists.size() > list_num && list_num >= 0) {
                                max_id = Integer.parseInt(Lists.get(list_num).get("主キー"));
                            } else { //新規シートなので最大主キーに+1する
                                max_id = getMaxListId() + 1;
                            }
                            
                            putSheet(max_id, CheckSheetName, Lists, Items, Dates, Checks); // データベースに挿入する関数
                            Toast toast =
                                    Toast.makeText(ctxt, "チェックシートを保存しました", Toast.LENGTH_SHORT);
                            toast.show();
                            
                            // Lists is re-read and list_num found again by key, because getList
                            // orders by descending id and the saved sheet's position may have
                            // changed.
                            getList(Lists);
                            for (int i = 0; i < Lists.size(); i++) {
                                if (max_id == Integer.parseInt(Lists.get(i).get("主キー"))) {
                                    list_num = i;
                                    break;
                                }
                            }
                        }
                        return true;
                    case 6: //現シート破棄
                        // Discarding needs a saved sheet, since dialog 1 looks its key up in Lists
                        // at list_num.
                        if (list_num >= 0 && Lists.size() > list_num) {
                            dspDialog(1);
                        } else {
                            Toast toast =
                                    Toast.makeText(ctxt, "このチェックシートはまだ保存されていません", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        return true;

                    case 7: //プライバシーポリシー
                        // Swaps the content view for a layout holding a WebView and loads the
                        // page; scrn is unchanged, so the menu keeps the items of the screen shown
                        // before.
                        setContentView(R.layout.main);

                        WebView webview = findViewById(R.id.webview);
                            webview.loadUrl("https://apps.sampledev.example/android_appli/ex/privacy_policy.html"); 
                        return true;
                    
                    case 8: //ホームページ
                        setContentView(R.layout.main);

                        WebView webview2 = findViewById(R.id.webview);
                        // JavaScript is enabled only on the home page view; the privacy page loads
                        // with the WebView defaults.
                        webview2.getSettings().setJavaScriptEnabled(true);
                        webview2.loadUrl("https://apps.sampledev.example/home/"); 
                        
                        return true;
            
                    default:
                        return false;
                }
            case SCRN_LIST:
                switch(item.getItemId()) {
                    case 1:
                        // Returns to the grid without reloading; it still shows whatever it held
                        // when the list was opened.
                        scrn = SCRN_SHEET;
                        setContentView(layout_2);
                        return true;

                    case 2: //プライバシーポリシー
                        setContentView(R.layout.main);

                        // Same page display as on the sheet screen.
                        WebView webview = findViewById(R.id.webview);
                            webview.loadUrl("https://apps.sampledev.example/android_appli/ex/privacy_policy.html"); 
                        return true;
                    
                    case 3: //ホームページ
                        setContentView(R.layout.main);

                        WebView webview2 = findViewById(R.id.webview);
                        webview2.getSettings().setJavaScriptEnabled(true);
                        webview2.loadUrl("https://apps.sampledev.example/home/"); 
                        
                        return true;

                    default:
                        return false;
                }
            default:
                return false;
        }
    }
    
    
    
    public void dspDialog(int dialogNum) {
        
        // Kept in a field because the Yes listener runs later and reads it to pick the action.
        sel_num = dialogNum;
        
        String Message = null;
        
        switch (sel_num) {
            case 0://チェックシートをクリアしますか？
                Message = "チェックシートをクリアしますか？";
                break;
            case 1://現在のチェックシートを完全に破棄しますか？
                Message = "現在のチェックシートを完全に破棄しますか？";
                break;
            case 2://最新列を削除しますか？
                Message = "最新列を削除しますか？";
                break;
            case 3://指定行を削除しますか？
                Message = "指定行を削除しますか？";
                break;
        }
        
        // The dialog cannot be cancelled by back or outside taps, so only Yes or No closes it.
        new AlertDialog.Builder(this)
                .setMessage(Message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (sel_num) {
                            case 0://チェックシートをクリアしますか？
                                // Starts a new unsaved sheet in memory; the database is not
                                // touched.
                                list_num = -1;
                                CheckSheetName = "";
                                Dates.clear();
                                Items.clear();
                                Checks.clear();
                                
                                dspCheckSheetInside();
                                
                                listView.invalidateViews();
                                break;
                            case 1://現在のチェックシートを完全に破棄しますか？
                                // The key is read before the in-memory sheet is cleared. The
                                // stored rows are removed by key afterwards, and list_num -1 marks
                                // the cleared sheet as not yet saved.
                                int lists_id = Integer.parseInt(Lists.get(list_num).get("主キー"));
                                list_num = -1;

                                CheckSheetName = "";
                                Dates.clear();
                                Items.clear();
                                Checks.clear();
                                dspCheckSheetInside();
    
                                listView.invalidateViews();
                                
                                // Removes the stored rows after the screen is cleared; Lists keeps
                                // the deleted entry until the next getList.
                                deleteSheet(lists_id);
                                
                                Toast toast =
                                        Toast.makeText(ctxt, "チェックシートを削除しました", Toast.LENGTH_SHORT);
                                toast.show();
                                break;
                            case 2://最新列を削除しますか？
                                // Drops the newest date and moves the window to the new last date,
                                // or to -1 when none remain.
                                if (Dates.size() > 0) {
                                    Dates.remove(Dates.size() - 1);
                                    baseX = Dates.size() - 1;
    
                                }
                                // Each non-empty stored row loses its last flag so rows stay
                                // aligned with Dates.
                                if (Checks.size() > 0) {
                                    for (ArrayList<String> check : Checks) {
                                        if (check.size() > 0) {
                                            check.remove(check.size() - 1);
                                        }
                                    }
                                }
                                dspCheckSheetInside();
                                listView.invalidateViews();
                                break;
                            case 3://指定行を削除しますか？
                                // The picked row leaves both Items and Checks, so the remaining
                                // rows shift up and keep their flags.
                                if (Items.size() > 0) {
                                    Items.remove(selRow);
                                }
                                if (Checks.size() > 0) {
                                    Checks.remove(selRow);
                                }
                                
                                // Pushes a new checked id into every radio group before the
                                // selection is reset and the grid rebuilt.
                                for(int i = 0; i < chkH; i++) {
                                    radioList.get(i).check(i + 1);
                                }
                                
                                // Clearing selRow means a new pick is needed before the next row
                                // deletion.
                                selRow = -1;
                                dspCheckSheetInside();
                                listView.invalidateViews();
                                break;
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
    
    /**
     * Copies the screen into the model: the title into CheckSheetName, the enabled edit rows into
     * Items and the enabled boxes of the visible window into Checks. Callers run it before any
     * rebuild or store so that changes made in the grid are kept.
     */
    public void saveMemory() {
        
        //タイトル名
        CheckSheetName  = sheetName.getText().toString();


        //項目名清掃
        Items.clear();
        
        //項目入力
        String checkVal =  null;
        // Items is rebuilt from the enabled edit rows in screen order, stopping at the first
        // disabled one. If the last enabled row was blank (the empty row offered for a new item),
        // that blank entry is dropped again, also when every row is enabled.
        for (EditText editview : editViewList) {
            if(editview.isEnabled()){
                checkVal = editview.getText().toString();
                Items.add(checkVal);
            }else{
                if(Items.size() > 0 && checkVal != null && "".equals(checkVal)){
                    Items.remove(Items.size() - 1);
                }
                break;
            }
        }
        if (Items.size() == editViewList.size() && "".equals(checkVal)
                && !radioBtnList.get(Items.size() - 1).isEnabled()) {
            Items.remove(Items.size() - 1);
        }
        
        //チェック保存
        int row = 0;
        
        Iterator<ArrayList<CheckBox>> rowAll = checkAll.iterator();
        while (rowAll.hasNext()) {
            // Enabled boxes in a row are numbered from 0 and written at baseX + offset, replacing
            // any stored flag there. For example, with baseX 2 the first enabled box of row 1 goes
            // to Checks[1][2] and the next to Checks[1][3]. A shorter row (a new item) is first
            // filled with "0" up to one flag per date. Disabled boxes (no date or no item) are
            // skipped and leave Checks untouched.
            Iterator<CheckBox> pItr = rowAll.next().iterator();
            
            int offset = 0;
            while (pItr.hasNext()) {
                CheckBox checkbox = pItr.next();
                
                if (checkbox.isEnabled()) {
                    // A stored row is created on demand the first time one of its boxes is
                    // enabled.
                    if (Checks.size() <= row) {
                        Checks.add(new ArrayList<String>());
                    }
                    while (Checks.get(row).size() < Dates.size()) {
                        Checks.get(row).add("0");
                    }
                    // Removing before inserting at the same index keeps the row at one flag per
                    // date; without it each save would push later flags one place right.
                    if (Checks.get(row).size() > baseX + offset) {
                        Checks.get(row).remove(baseX + offset);
                    }
                    if (checkbox.isChecked()) {
                        Checks.get(row).add(baseX + offset, "1");
                    } else {
                        Checks.get(row).add(baseX + offset, "0");
                    }
                    offset++;
                }
            }
            // row advances once per grid row, even when all its boxes are disabled, so the Checks
            // index stays equal to the grid row.
            row++;
        }
    }
    /**
     * Replaces everything stored under list_id inside one transaction: all rows for the key are
     * deleted, then the sheet, items, dates and flags are inserted. setTransactionSuccessful is
     * reached only when every statement succeeded, so a thrown exception leaves endTransaction to
     * roll the whole write back.
     */
    public void putSheet(int list_id, String sheet_name,
                         ArrayList<Hashtable<String, String>> Lists,
                         ArrayList<String> Items,
                         ArrayList<Hashtable<String, String>> Dates,
                         ArrayList<ArrayList<String>> Checks){

        /*SheetデータをDB保存する関数*/
        //開始
        db.beginTransaction();

        try{
            //DB削除
            db.execSQL("delete from list_table where _id = " + list_id +";");
            db.execSQL("delete from item_table where list_id = " + list_id +";");
            db.execSQL("delete from date_table where list_id = " + list_id +";");
            db.execSQL("delete from check_table where list_id = " + list_id +";");


            //保存
            db.execSQL("insert into list_table"
                    + "(_id,name) "
                    + "values ("
                    + list_id + ","
                    + "?);", new Object[] { sheet_name });

            // Item _id is the row index, so ordering by _id in getSheet restores grid order.
            for(int i = 0; i < Items.size(); i++ ) {
                db.execSQL("insert into item_table"
                        + "(_id,list_id,name) "
                        + "values ("
                        + i + ","
                        + list_id + ","
                        + "?);", new Object[] { Items.get(i) });
            }

            for(int i = 0; i < Dates.size(); i++) {
                // Date parts are written as numeric literals from the unpadded strings in Dates.
                db.execSQL("insert into date_table"
                        + "(year, month, day, hour, minute, second,list_id) values ("
                        + Dates.get(i).get("年") + ","
                        + Dates.get(i).get("月") + ","
                        + Dates.get(i).get("日") + ","
                        + Dates.get(i).get("時") + ","
                        + Dates.get(i).get("分") + ","
                        + Dates.get(i).get("秒") + ","
                        + list_id + ");");
            }

            // One flag row per item and date: each flag repeats its date's parts so getSheet can
            // order flags by date, and num = row length * i + j, so with 4 dates item 2's second
            // flag gets 4 * 2 + 1 = 9.
            for(int i = 0; i < Checks.size(); i++) {
                ArrayList<String> check = Checks.get(i);
                for(int j = 0; j < check.size(); j++) {
                    String tmpflg = check.get(j);
                    int num = check.size() * i + j;
                    db.execSQL("insert into check_table"
                            +"(_id, list_id, item_id, "
                            +"year, month, day, hour, minute, second, "
                            +"checkFlg) values ("
                            + num + ","
                            + list_id + ","
                            + i + ","
                            + Dates.get(j).get("年") + ","
                            + Dates.get(j).get("月") + ","
                            + Dates.get(j).get("日") + ","
                            + Dates.get(j).get("時") + ","
                            + Dates.get(j).get("分") + ","
                            + Dates.get(j).get("秒") + ","
                            + tmpflg + ");");
                }
            }

            //全過程が完遂したら、終わり
            db.setTransactionSuccessful();
        }finally{
            //データベース終了
            db.endTransaction();
        }
    }

    /**
     * Removes the sheet and its items, dates and flags by key in one transaction; on an exception
     * nothing is removed.
     */
    public void deleteSheet(int list_id){

        //開始

        db.beginTransaction();
        try{
            //DB削除
            db.execSQL("delete from list_table"
                    + " where _id = " + list_id +";");
            db.execSQL("delete from item_table"
                    + " where list_id = " + list_id +";");
            db.execSQL("delete from date_table"
                    + " where list_id = " + list_id +";");
            db.execSQL("delete from check_table"
                    + " where list_id = " + list_id +";");

            //完了
            db.setTransactionSuccessful();
        }finally{
            //データベース終了
            db.endTransaction();
        }
    }

    /**
     * Loads the sheet at position list_num of Lists into the given lists and sets CheckSheetName
     * and baseX. Items come back in row order and dates in time order; flags are regrouped into
     * one list per item.
     */
    public void getSheet(int list_num, ArrayList<Hashtable<String, String>> Lists,
                         ArrayList<String> Items,
                         ArrayList<Hashtable<String, String>> Dates,
                         ArrayList<ArrayList<String>> Checks){
    
        int list_id =  Integer.parseInt(Lists.get(list_num).get("主キー"));
        
        CheckSheetName = Lists.get(list_num).get("名前");
    
        Items.clear();

        //DBよりカーソルとして取得
        Cursor c = db.rawQuery("select name from item_table"
                + " where list_id = " + list_id + " order by _id;" , null);
    
        //カーソルを先頭に移動
        c.moveToFirst();
    
        //カーソルの数を取得
        int checkCNT = c.getCount();
    
        //中身を取得
        for(int i = 0 ; i < checkCNT; ++i){

            Items.add(c.getString(0));
        
            //カーソル移動
            c.moveToNext();
        }
    
        //カーソルを閉じる
        c.close();
    
        Dates.clear();
        //日付はdate_tableから拾う
        c = db.rawQuery("select year, month, day, hour, minute, second from "
                + "date_table where list_id = " + list_id
                + " order by year, month, day, hour, minute, second;", null);
    
        //カーソルを先頭に移動
        c.moveToFirst();
    
        //カーソルの数を取得
        checkCNT = c.getCount();
    
        //中身を取得
        for(int i = 0 ; i < checkCNT; ++i) {
        
            Hashtable<String, String> hash = new Hashtable<String, String>();
            
            // getInt plus "" yields unpadded strings, the same form the date menu item stores.
            hash.put("年", c.getInt(0)+"");
            hash.put("月", c.getInt(1)+"");
            hash.put("日", c.getInt(2)+"");
            hash.put("時", c.getInt(3)+"");
            hash.put("分", c.getInt(4)+"");
            hash.put("秒", c.getInt(5)+"");
        
            Dates.add(hash);
        
            //カーソル移動
            c.moveToNext();
        }
    
        c.close();
        // The window starts at the newest date, as after adding one.
        baseX = Dates.size() -1;
    
    
        Checks.clear();
        //チェックはcheck_tableから拾う
        c = db.rawQuery("select checkFlg from check_table"
                + " where list_id = "+ list_id
                + " order by item_id, year, month, day, hour, minute, second;" , null);
    
        ArrayList<String> _check = null;
        //カーソルを先頭に移動
        c.moveToFirst();
    
        //カーソルの数を取得
        checkCNT = c.getCount();
    
        //中身を取得
        for(int i = 0 ; i < checkCNT; ++i) {
        
            // A new list starts whenever i is a multiple of Dates.size(): with 3 dates, rows 0 to
            // 5 make two lists of 3 flags.
            if (i % Dates.size() == 0) {
                _check = new ArrayList<String>();
            }
        
            _check.add(c.getInt(0) + "");
        
            // Each list is added to Checks once, when it is created; later flags go into the same
            // list object.
            if (i % Dates.size() == 0) {
                Checks.add(_check);
            }
        
            //カーソル移動
            c.moveToNext();
        }
    
        //カーソルを閉じる
        c.close();
    
    }

    /**
     * Refills the given list with every saved sheet's key and name, newest id first; callers index
     * it by list position.
     */
    public void getList(ArrayList<Hashtable<String, String>> Lists){
        Cursor c;

        Lists.clear();

        c = db.rawQuery("select _id, name from list_table"
                + " order by _id desc;" , null);

        c.moveToFirst();

        int checkCNT = c.getCount();

        for(int i = 0; i < checkCNT; i++){
            Hashtable<String, String> hash = new Hashtable<String, String>();
            hash.put("主キー", c.getInt(0)+"");
            hash.put("名前", c.getString(1));
            Lists.add(hash);
            c.moveToNext();
        }

        c.close();

    }

    /**
     * Returns max(_id) from list_table, read as an int; a new sheet is saved under this value plus
     * one.
     */
    public int getMaxListId(){

        //タイトルの最大値取得
        Cursor c = db.rawQuery("select max(_id) from list_table"
                + ";" , null);

        //先頭に戻る
        c.moveToFirst();

        int max_id = c.getInt(0);

        c.close();

        return max_id;
    }

    /**
     * Returns the highest item _id stored for the given sheet key, read the same way as
     * getMaxListId.
     */
    public int getMaxItemId(int list_id){
        //項目IDの最大値取得
        Cursor c = db.rawQuery("select max(_id) from item_table"
                + " where list_id = " + list_id + ";" , null);

        //先頭に戻る
        c.moveToFirst();

        int max_id = c.getInt(0);

        c.close();

        return max_id;

    }

}
