/*
 * Names the app's SQLite tables and columns as string constants, grouped by table; DBEngine
 * concatenates these constants into its SQL. Two static methods also build CREATE statements as
 * text for the setting and notifications tables. Installed databases keep the names they were
 * created with, so changing a string here needs a DATABASE_VERSION rise in DBEngine; onUpgrade
 * then recreates the tables.
 */
package cac.mobile.net.helper;

public class DBStructure {

    public static String Setting() {

        return "CREATE " + Tables.SETTING_TABLE + "(" +
                Setting_Column._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                Setting_Column._TXT + " text null," +
                Setting_Column._IsAcctive + " text null," +
                Setting_Column._ActiveDateTime + " long null," +
                ")";
    }

    public interface Setting_Column {
       String _ID = "id";
       String _TXT = "text";
       String _IsAcctive = "IsAcctive";
       String _ActiveDateTime= "ActiveDate";
    }


    public static String NotificationsTable() {

        return "CREATE " + Tables.NOTIFICATIONS_TABLE + "(" +
                Notifications_Column._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                Notifications_Column._MESSAGE + " TEXT NOT NULL ," +
                Notifications_Column._MSG_TYPE + " VARCHAR (3) NOT NULL ," +
                Notifications_Column.SERVICE_TYPE + " VARCHAR (10) NOT NULL ," +
                Notifications_Column.DATETIME + " INTEGER  NOT NULL " +
                ")";
    }

    interface Notifications_type {
        String IN = "in";
        String OUT = "out";
    }

    interface Notifications_Column {
        String _ID = "id";
        String _MESSAGE = "message";
        String _MSG_TYPE = "msg_type";
        String SERVICE_TYPE = "service_type";
        String DATETIME = "DateTime";
    }

    /**
     * DBEngine creates and drops five of these tables; notifications_tbl is not among them.
     */
    public interface Tables {
        String Account_TABLE = "account";
        String Operator_Code_Table = "operator";
        String ScratchCard_TABLE = "s_card";
        String SpeedTranHist = "speed_hist";
        String NOTIFICATIONS_TABLE = "notifications_tbl";
        String SETTING_TABLE = "Setting";
    }

    interface Users_Column {
        String _ID = "_id";
        String _USER_NAME = "user_name";
        String _USER_LOGIN = "user_login";
        String _USER_PSW = "user_psw";
    }

    /**
     * The account id column is "_id" while the scratch card and setting ids are "id", so code must
     * read each table through its own interface.
     */
    interface Account_Column {
        String _ID = "_id";
        String _Acct_No = "acct_no";
        String _Balance = "balance";
        String _BalanceDate = "_BalanceDate";
        String _Currency = "currecny";
    }

    interface ServiceNo_Column {
        String _ID = "_id";
        String _Service_No = "service_no";
    }

    interface ScratchCard_Column {
        String _ID = "id";
        String _cardProvider = "card_type";
        String _card_denomination = "denomination";
    }

    interface SpeedTransfer_Column {
        String _ID = "_id";
        String _Name1 = "name1";
        String _Name2 = "name2";
        String _Name3 = "name3";
        String _Name4 = "name4";
        String _Receiver_Mobile = "mobile";
    }


}
