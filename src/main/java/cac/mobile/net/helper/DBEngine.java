/*
 * Keeps the app's local SQLite data. It stores account numbers with currency and balance, scratch
 * card denominations and a setting row, and also creates operator and transfer-history tables that
 * this class never fills. The int constants below are table ids. onCreate builds each table from
 * CommandBuilder's statement, InsertData and DeleteTableData write by id, and the GetTableData
 * overloads and GetListOFAccount read, returning null rather than an empty result when a table has
 * no rows. Creating an instance opens the writable database at once, so first-run creation or an
 * upgrade happens inside the constructor.
 */
package cac.mobile.net.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cac.mobile.net.R;

import java.util.ArrayList;

public class DBEngine extends SQLiteOpenHelper {

    private static final String TAG = "MobilyDatabase";
    public static final String DataBaseName = "MobilyData.db";
    private SQLiteDatabase sql;
    /**
     * Table ids taken by InsertData, GetTableData, DeleteTableData and CommandBuilder. Users has
     * no case in CommandBuilder, so onCreate makes no table for it.
     */
    public static final int Account = 1;
    public static final int Users = 2;
    public static final int Operator = 3;
    public static final int ScratchCard = 4;
    public static final int SpeedHistory = 5;
    public static final int Setting = 6;


    /**
     * A column changed in CommandBuilder reaches installed databases only if this number is
     * raised, because onCreate runs once per install.
     */
    public static final int DATABASE_VERSION = 5;
    /**
     * Scratch field: onCreate overwrites it with each statement in turn, so after creation it
     * holds the Setting statement.
     */
    public static String DATABASE_CREATE = "";


    public DBEngine(Context context) {
        // Any version change runs onUpgrade, which drops every table.
        super(context, DataBaseName, null, DATABASE_VERSION);
        // Opening the database here triggers onCreate on a first run or onUpgrade after a version
        // rise, before any other method can be called.
        sql = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "Database onCreate()");
        // Tables are made in the order Operator, Account, ScratchCard, SpeedHistory, Setting, each
        // on the db handed in by the framework.
        DATABASE_CREATE = CommandBuilder(Operator);
        db.execSQL(DATABASE_CREATE);
        DATABASE_CREATE = CommandBuilder(Account);
        db.execSQL(DATABASE_CREATE);
        DATABASE_CREATE =  CommandBuilder(ScratchCard);
        db.execSQL(DATABASE_CREATE);
        DATABASE_CREATE = CommandBuilder(SpeedHistory);
        db.execSQL(DATABASE_CREATE);
        DATABASE_CREATE = CommandBuilder(Setting);
        db.execSQL(DATABASE_CREATE);
        Log.d(TAG, "onCreate() user adding");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        Log.d(TAG, "onUpgrade() from "+oldVersion+" to "+newVersion);
        // The five tables dropped here are exactly the ones onCreate makes, so an upgrade loses
        // all stored accounts, cards and settings, and onCreate then rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS "+ DBStructure.Tables.Account_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+DBStructure.Tables.Operator_Code_Table);
        db.execSQL("DROP TABLE IF EXISTS "+DBStructure.Tables.ScratchCard_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+DBStructure.Tables.SpeedTranHist);
        db.execSQL("DROP TABLE IF EXISTS "+DBStructure.Tables.SETTING_TABLE);
        onCreate(db);
    }

    /**
     * The layout of Data depends on Table. For Account each element is split on single spaces and
     * its first three tokens are used, as in "1001 usd 250.00". For Setting only Data[0] is read.
     * It returns false for a table id it does not handle, or for Account when a row was not stored.
     */
    public boolean InsertData(int Table, String[] Data, Context con) {

        // One ContentValues object serves every row. Each iteration puts the same keys again, so
        // earlier values are replaced rather than added to.
        ContentValues InsertedValue = new ContentValues();
        // This local shadows the field of the same name; every branch below closes it before
        // returning.
        SQLiteDatabase sql = this.getWritableDatabase();
        if (Table == Account) {

            // A row that fails to split or insert is skipped and the loop goes on; the branch then
            // returns false.
            boolean stored = true;
            for (int i = 0; i <= Data.length - 1; i++) {
                try {
                    // Example: "1001 usd 250.00" gives account 1001, currency usd and balance
                    // 250.00. A row with fewer than three tokens throws
                    // ArrayIndexOutOfBoundsException, which lands in the catch, and tokens beyond
                    // the third are ignored.
                    String[] DATA = Data[i].split(" ");
                    InsertedValue.put(DBStructure.Account_Column._Acct_No, DATA[0]);
                    InsertedValue.put(DBStructure.Account_Column._Currency, DATA[1]);
                    InsertedValue.put(DBStructure.Account_Column._Balance, DATA[2]);

                    // insertOrThrow throws on a failed insert instead of returning -1, so a
                    // rejected row also reaches the catch.
                    sql.insertOrThrow(DBStructure.Tables.Account_TABLE, null, InsertedValue);

                } catch (Exception ex) {
                    String test = ex.getMessage();
                    stored = false;
                    continue;
                }

            }
            sql.close();
            return stored;
        } else if (Table == Setting) {


            // Only Data[0] is stored. An empty array, or a failed insert, throws out of this
            // method uncaught.
            InsertedValue.put(DBStructure.Setting_Column._TXT, Data[0]);
            sql.insertOrThrow(DBStructure.Tables.SETTING_TABLE, null, InsertedValue);


            sql.close();
            return true;

        } else if (Table == ScratchCard) {


            for (int i = 0; i <= Data.length - 1; i++) {
                try {
                    // the id is left to AUTOINCREMENT; the denomination has its own column
                    InsertedValue.putNull(DBStructure.ScratchCard_Column._ID);
                    InsertedValue.put(DBStructure.ScratchCard_Column._card_denomination, Data[i]);
                    sql.insertOrThrow(DBStructure.Tables.ScratchCard_TABLE, null, InsertedValue);

                } catch (Exception ex) {
                    String test = ex.getMessage();
                    continue;
                }

            }
            // Unlike the Account branch, failures here do not change the result: true is returned
            // even if no row was stored.
            sql.close();
            return true;


        } else {
            // Users, Operator, SpeedHistory and any unknown id insert nothing.
            return false;
        }

    }


    /**
     * Returns Account rows as "number CURRENCY" strings, for example acct_no 1001 with currency
     * usd gives "1001 USD", and ScratchCard rows as their denominations, in query order. It
     * returns null when the table is empty or the id is any other value.
     */
    public ArrayList<String> GetTableData(int TableName) {


        if (TableName == Account) {


            Cursor data;

            SQLiteDatabase db = this.getReadableDatabase();

            data = db.rawQuery("SELECT " + DBStructure.Account_Column._Acct_No + "," +
                    DBStructure.Account_Column._Currency + " from " + DBStructure.Tables.Account_TABLE, new String[]{});

            ArrayList<String> list = new ArrayList<>();
            // moveToFirst before the count check places the cursor on the first row, and the loop
            // then reads until isAfterLast.
            data.moveToFirst();
            if (data.getCount() > 0) {


                while (data.isAfterLast() == false) {

                    list.add(data.getString(data.getColumnIndex(DBStructure.Account_Column._Acct_No)) + " " +
                             data.getString(data.getColumnIndex(DBStructure.Account_Column._Currency)).toUpperCase());
                    data.moveToNext();
                }
            } else list = null;
            data.close();

            return list;
        } else if (TableName == ScratchCard) {


            Cursor data;

            SQLiteDatabase db = this.getReadableDatabase();

            // The id column is selected, but only the denomination is read from each row.
            data = db.rawQuery("SELECT " + DBStructure.ScratchCard_Column._ID + "," +
                    DBStructure.ScratchCard_Column._card_denomination + " from " + DBStructure.Tables.ScratchCard_TABLE, new String[]{});

            ArrayList<String> list = new ArrayList<>();
            data.moveToFirst();
            if (data.getCount() > 0) {


                while (data.isAfterLast() == false) {

                    list.add(data.getString(data.getColumnIndex(DBStructure.ScratchCard_Column._card_denomination)));

                    data.moveToNext();
                }
            } else list = null;
            data.close();


            return list;
        } else return null;


    }

    /**
     * True once the account table holds at least one row. A missing table or any other failure
     * yields false rather than an exception.
     */
    public boolean hasAppActivated() {

        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor data = db.rawQuery("SELECT Count(*) from " + DBStructure.Tables.Account_TABLE, new String[]{});

            data.moveToFirst();

            int count = data.getInt(0);
            data.close();
            db.close();
            if (count >= 1)
                return true;
            else
                return false;

        } catch (Exception ex) {
            return false;
        }


    }

    /**
     * Empties the account or scratch card table with an unconditional DELETE. Any other id deletes
     * nothing but still closes the database and returns true. False comes only when the delete or
     * close throws.
     */
    public boolean DeleteTableData(int TableName) {

        SQLiteDatabase db = this.getWritableDatabase();

        try {

            if (TableName == Account)

                db.execSQL("delete from " + DBStructure.Tables.Account_TABLE);

            else if (TableName == ScratchCard)

                db.execSQL("delete from " + DBStructure.Tables.ScratchCard_TABLE);
             db.close();

            return true;
        } catch (Exception ex) {
            return false;
        }


    }


    /**
     * Returns a cursor already moved to its first row, or closes the cursor and returns null when
     * the query found nothing. The caller owns a non-null cursor, must close it, and should read
     * the current row before moving on.
     */
    public Cursor GetTableData(String TableName, String[] Coulmns) {
        Cursor data;

        SQLiteDatabase db = this.getReadableDatabase();

        data = db.query(TableName, Coulmns, null, null, null, null, null);
        data.moveToFirst();
        if (data.getCount() > 0) {
            return data;
        } else {
            data.close();
            return null;
        }
    }


    /**
     * Builds one AccountHelper per account row, with a currency icon and N/A for a missing balance
     * or date. Returns null, not an empty list, when there are no accounts.
     */
    public ArrayList<AccountHelper> GetListOFAccount() {
        ArrayList<AccountHelper> list = new ArrayList<AccountHelper>();
        Cursor acct_Info = GetTableData(DBStructure.Tables.Account_TABLE, new String[]{DBStructure.Account_Column._Acct_No,
                DBStructure.Account_Column._Balance,
                DBStructure.Account_Column._BalanceDate,
                DBStructure.Account_Column._Currency});

        if (acct_Info != null) {
            // A do-while is used because GetTableData already placed the cursor on the first row;
            // a plain while(moveToNext) loop would skip that row.
            do {
                AccountHelper Account = new AccountHelper();
                int Icon = 0;

                Account.setAccountNumber(acct_Info.getString(acct_Info.getColumnIndex(DBStructure.Account_Column._Acct_No)));
                Account.setBalance(acct_Info.getString(acct_Info.getColumnIndex(DBStructure.Account_Column._Balance)));
                Account.setBalanceDate(acct_Info.getString(acct_Info.getColumnIndex(DBStructure.Account_Column._BalanceDate)));
                // Lowercasing lets "USD" and "usd" pick the same icon. A currency outside the five
                // checked below leaves the icon at 0.
                String Curency = acct_Info.getString(acct_Info.getColumnIndex(DBStructure.Account_Column._Currency)).toLowerCase();

                if (Curency.equals("usd"))
                    Icon = R.drawable.ic_usd;
                else if (Curency.equals("eur"))
                    Icon = R.drawable.ic_eur;
                else if (Curency.equals("aed"))
                    Icon = R.drawable.ic_aed;
                else if (Curency.equals("sar"))
                    Icon = R.drawable.ic_sar;
                else if (Curency.equals("yer"))
                    Icon = R.drawable.ic_yer;


                Account.setIcon(Icon);
                // A null or empty balance becomes N/A. InsertData leaves the date column null,
                // which the next check also turns into N/A.
                if (Account.getBalance() == null || Account.getBalance().equals("")) {
                    Account.setBalance("N/A");
                }
                if (Account.getBalanceDate() == null || Account.getBalanceDate().equals("")) {
                    Account.setBalanceDate("N/A");
                }
                list.add(Account);
            }
            while (acct_Info.moveToNext());
            acct_Info.close();
            return list;
        } else return null;


    }

    /**
     * Maps a table id to its CREATE TABLE statement. An id without a case, such as Users, yields
     * an empty string.
     */
    private String CommandBuilder(int TableName) {
        String Command = "";
        switch (TableName) {
            case Account:
                Command = "CREATE TABLE " +
                        DBStructure.Tables.Account_TABLE + "(" +
                        DBStructure.Account_Column._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        DBStructure.Account_Column._Acct_No + " TEXT NOT NULL, " +
                        DBStructure.Account_Column._Currency + " TEXT, " +
                        // balance and date: the columns InsertData writes and GetListOFAccount reads
                        DBStructure.Account_Column._Balance + " TEXT, " +
                        DBStructure.Account_Column._BalanceDate + " TEXT );";
                break;

            case Operator:
                Command = "CREATE TABLE " +
                        DBStructure.Tables.Operator_Code_Table + "(" +
                        DBStructure.ServiceNo_Column._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        DBStructure.ServiceNo_Column._Service_No + " TEXT );";
                break;

            case ScratchCard:
                Command = "CREATE TABLE " +
                        DBStructure.Tables.ScratchCard_TABLE + "(" +
                        DBStructure.ScratchCard_Column._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        DBStructure.ScratchCard_Column._cardProvider + " TEXT NULL, " +
                        DBStructure.ScratchCard_Column._card_denomination + " TEXT );";
                break;

            case Setting:
                // SQLite accepts a column with no declared type. A row inserted without this
                // column gets the quoted default.
                Command = "CREATE TABLE " +
                        DBStructure.Tables.SETTING_TABLE + "(" +
                        DBStructure.Setting_Column._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        DBStructure.Setting_Column._TXT + " default '0,1200'," +
                        DBStructure.Setting_Column._IsAcctive + " TEXT null," +
                        DBStructure.Setting_Column._ActiveDateTime + " TEXT null)";
                break;


            case SpeedHistory:
                Command = "CREATE TABLE " +
                        DBStructure.Tables.SpeedTranHist + "(" +
                        DBStructure.SpeedTransfer_Column._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        DBStructure.SpeedTransfer_Column._Name1 + " TEXT, " +
                        DBStructure.SpeedTransfer_Column._Name2 + " TEXT, " +
                        DBStructure.SpeedTransfer_Column._Name3 + " TEXT, " +
                        DBStructure.SpeedTransfer_Column._Name4 + " TEXT, " +
                        DBStructure.SpeedTransfer_Column._Receiver_Mobile + " TEXT );";

                break;
        }


        return Command;
    }



}
