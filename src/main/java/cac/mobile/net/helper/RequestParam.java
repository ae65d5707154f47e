/*
 * Holds the inputs for one call to the banking server and turns them into a URL-encoded query
 * string. A caller constructs an instance with a Context, fills the public fields its request type
 * needs, sets request_type, and passes the instance to the static getQueryStr. That method picks
 * the parameter set by type, then appends the app version, device, carrier and stored device ID.
 * The Context is kept in a static field shared by every instance, and getQueryStr hands it to
 * SettingsHelper before reading preferences. The nested enums carry the numeric codes written into
 * the a and bt parameters.
 */
package cac.mobile.net.helper;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParam {

    /**
     * Selects the branch in getQueryStr, so it must be set before that call; a null value makes
     * the switch throw NullPointerException.
     */
    public Web_Request_Type request_type;
    public String OTP;
    public String Number;
    public String password;
    public String chkNumbers;
    public String chkDenomination;
    public String chkPiriorty;

    public String Card_Denomin;
    public String BillNo;
    public String secCode;
    public String acctNo;
    public String fromAcct;
    public String toAcct;
    public String amount;
    public String currency;

    public String email;
    public String lastDays;
    public String fromDate;
    public String toDate;
    public String faxNo;

    public String DMoneyTransferType;
    public String actionType;
    public String DeviceInfo;
    public String Ben_no;
    /**
     * Static, so the Context of the most recently constructed instance is the one getQueryStr uses
     * for every instance.
     */
    private static Context context;

    /**
     * Must be set for BillRequest, BillConfirm and PurchaseRquest, whose cases call getValue on it
     * directly; the other request types never read it.
     */
    public Bill_Type bill_type;
    /**
     * Sent through encode as the enum name, so EMAIL becomes Channel=EMAIL.
     */
    public StmtChannel stmtChannel;

    public String DMoneyFromWallet;
    public String UsrID;
    public String DMoneyToWallet;


    public String Cashier_No;
    public String transferDescription;
    public String newPasswrd;
    public String BillAmt;
    public String compitetionCode;
    public String prefLanguage;


    public  RequestParam(Context _context){

        context = _context;
    }


    /**
     * Every Web_Request_Type value has a case, so strQuary is set before the common suffix is
     * appended. Each case sends the mobile number as m and the numeric request code as a;
     * FingerPrint instead sends only fp and a. Fields that a case does not name are ignored. A
     * field left null is sent as the text null, because encode goes through String.valueOf.
     */
    public static String getQueryStr(RequestParam param){
        String strQuary = null;

        switch (param.request_type){

            case Activate:
                strQuary = "m=" + encode(param.Number) + "&P=" + encode(param.password) + "&p1=" + encode(param.secCode) + "&a=" + param.request_type.getValue() + "&droid=yes";
                break;

            case GetExchangeRate:
                strQuary = "m=" + encode(param.Number) + "&a=" + param.request_type.getValue();
                break;

            case GetLocations:
                strQuary = "m=" + encode(param.Number) + "&a=" + param.request_type.getValue();
                break;

            case SendActivationCode:
                strQuary = "m=" + encode(param.Number) + "&P=" + encode(param.password) + "&a=" + param.request_type.getValue();
                break;

            case BillRequest:
                // Like a, the bt value is appended as a raw integer from getValue, while every
                // other value passes through encode.
                strQuary = "m=" + encode(param.Number) + "&P=" + encode(param.password) + "&p1=" + encode(param.secCode) + "&a=" + param.request_type.getValue() + "&bt=" + param.bill_type.getValue() + "&ct=" + encode(param.Card_Denomin) + "&sub_num=" + encode(param.BillNo) + "&BenNo=" + encode(param.Ben_no) + "&AcctNo=" + encode(param.acctNo);
                break;

            case BillConfirm:
                strQuary = "m=" + encode(param.Number) + "&P=" + encode(param.password) + "&p1=" + encode(param.secCode) + "&a=" + param.request_type.getValue() + "&bt=" + param.bill_type.getValue() + "&ct=" + encode(param.Card_Denomin) + "&sub_num=" + encode(param.BillNo) + "&otp=" + encode(param.OTP);
                break;

            case SignIn:
                strQuary = "m=" + encode(param.Number) + "&P=" + encode(param.password) + "&p1=" + encode(param.secCode) + "&a=" + param.request_type.getValue();

                break;

            case SignInAndroid:
                strQuary = "m=" + encode(param.Number) + "&P=" + encode(param.password) + "&p1=" + encode(param.secCode) + "&a=" + param.request_type.getValue();

                break;

            case FingerPrint:
                strQuary = "fp=" + encode(param.UsrID) + "&a=" + param.request_type.getValue();
                break;

            case AccountStatement:
                strQuary = "m=" + encode(param.Number) + "&a=" + param.request_type.getValue() + "&p=" + encode(param.password) + "&p1=" + encode(param.secCode) + "&AcctNo=" + encode(param.acctNo) + "&Email=" + encode(param.email) + "&nDays=" + encode(param.lastDays) + "&Channel=" + encode(param.stmtChannel) + "&FaxNo=" + encode(param.faxNo) + "&FromDate=" + encode(param.fromDate) + "&toDate=" + encode(param.toDate);
                break;

            case AccountCheckBook:
                strQuary = "m=" + encode(param.Number) + "&a=" + param.request_type.getValue() + "&p=" + encode(param.password) + "&p1=" + encode(param.secCode) + "&AcctNo=" + encode(param.acctNo) + "&chkDeno=" + encode(param.chkDenomination) + "&chkPriority=" + encode(param.chkPiriorty) + "&chkNumbers=" + encode(param.chkNumbers);
                break;

            case GetAcctBalanceList:
                strQuary = "m=" + encode(param.Number) + "&P=" + encode(param.password) + "&p1=" + encode(param.secCode) + "&a=" + param.request_type.getValue();
                break;

            case ChangePin:
                strQuary = "m=" + encode(param.Number) + "&P=" + encode(param.password) + "&p1=" + encode(param.secCode) + "&a=" + param.request_type.getValue() + "&NP=" + encode(param.newPasswrd);
                break;

            case ChangeLanguage:
                strQuary = "m=" + encode(param.Number) + "&P=" + encode(param.password) + "&p1=" + encode(param.secCode) + "&a=" + param.request_type.getValue() + "&PrefLang=" + encode(param.prefLanguage);
                break;

            case TransferConfirm:
                strQuary = "m=" + encode(param.Number) + "&a=" + param.request_type.getValue() + "&p=" + encode(param.password) + "&p1=" + encode(param.secCode) + "&FromAcct=" + encode(param.fromAcct) + "&ToAcct=" + encode(param.toAcct) + "&Amt=" + encode(param.amount) + "&otp=" + encode(param.OTP);
                break;
            case TransferRequest:
                strQuary = "m=" + encode(param.Number) + "&a=" + param.request_type.getValue() + "&p=" + encode(param.password) + "&p1=" + encode(param.secCode) + "&FromAcct=" + encode(param.fromAcct) + "&ToAcct=" + encode(param.toAcct) + "&Amt=" + encode(param.amount) + "&curr=" + encode(param.currency);
                break;

            case DMoneyRequest:
                // Unlike DMoneyConfirm, this case takes the ToAcct parameter from DMoneyToWallet
                // rather than from toAcct.
                strQuary = "m=" + encode(param.Number) + "&a=" + param.request_type.getValue() + "&p=" + encode(param.password) + "&p1=" + encode(param.secCode) + "&FromAcct=" + encode(param.fromAcct) + "&ToAcct=" + encode(param.DMoneyToWallet) + "&Amt=" + encode(param.amount) + "&curr=" + encode(param.currency) + "&TrType=" + encode(param.DMoneyTransferType);
                break;

            case DMoneyConfirm:
                strQuary = "m=" + encode(param.Number) + "&a=" + param.request_type.getValue() + "&p=" + encode(param.password) + "&p1=" + encode(param.secCode) + "&FromAcct=" + encode(param.fromAcct) + "&ToAcct=" + encode(param.toAcct) + "&Amt=" + encode(param.amount) + "&curr=" + encode(param.currency) + "&TrType=" + encode(param.DMoneyTransferType);
                break;

            case PurchaseRquest:
                strQuary = "m=" + encode(param.Number) + "&a=" + param.request_type.getValue() + "&p=" + encode(param.password) + "&CashierNo=" + encode(param.Cashier_No) + "&p1=" + encode(param.secCode) + "&AcctNo=" + encode(param.acctNo) + "&Amt=" + encode(param.amount) + "&curr=" + encode(param.currency) + "&bt=" + param.bill_type.getValue() + "&ccode=" + encode(param.compitetionCode);
                break;

            case PurchaseMerchantInfo:
                strQuary = "m=" + encode(param.Number) + "&a=" + param.request_type.getValue() + "&p=" + encode(param.password) + "&CashierNo=" + encode(param.Cashier_No) + "&p1=" + encode(param.secCode) ;
                break;

            case PurchaseConfirm:
                strQuary = "m=" + encode(param.Number) + "&a=" + param.request_type.getValue() + "&p=" + encode(param.password) + "&CashierNo=" + encode(param.Cashier_No) + "&p1=" + encode(param.secCode) + "&otp=" + encode(param.OTP) + "&AcctNo=" + encode(param.acctNo) + "&Amt=" + encode(param.amount) + "&curr=" + encode(param.currency) + "&desc=" + encode(param.transferDescription) + "&ccode=" + encode(param.compitetionCode);
                break;

        }

        // Must run before getStrPreference below, which dereferences SettingsHelper.context; this
        // line passes on the static Context set by the constructor.
        SettingsHelper.context = context;
        strQuary += "&AppVersion=" + encode(MyApp.getAppVersion(context));

        String deviceInfo = MyApp.getDeviceInfo();

        // Whitespace is replaced before encoding, so a device string such as Pixel 4 XL is sent as
        // Pixel_4_XL rather than Pixel+4+XL.
        strQuary += "&DevInfo=" + encode(deviceInfo.replaceAll("\\s","_"));
        strQuary += "&CarrierInfo=" + encode(MyApp.getCarrier(context));
        // If no device ID has been stored, getStrPreference returns its default, so D_ID=-1 is
        // sent.
        strQuary += "&D_ID=" + encode(SettingsHelper.getStrPreference(SettingsHelper.Dev_ID));

        return strQuary;

    }

    /**
     * Turns any value into form-encoded UTF-8 text: encode("a b&c") yields a+b%26c, an enum yields
     * its name, and null yields the four letters null. Java platforms are required to support
     * UTF-8, so the checked exception is rethrown as an unchecked one.
     */
    private static String encode(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The number from getValue goes into the a parameter, not the declaration position, so
     * reordering the constants changes nothing that is sent, while changing a number changes what
     * the server receives.
     */
    public enum Web_Request_Type {

        Activate(1),
        SignIn(2),
        GetAcctBalanceList(3),
        BillRequest(4),
        TransferRequest(8),
        TransferConfirm(9),
        SendActivationCode(10),
        GetExchangeRate(6),
        AccountStatement(7),
        AccountCheckBook(15),

        GetLocations(11),
        ChangePin(12),
        ChangeLanguage(13),
        SignInAndroid(14),
        PurchaseRquest(16),
        PurchaseConfirm(17),

        DMoneyRequest(88),
        DMoneyConfirm(99),
        FingerPrint(55),
        BillConfirm(5),
        PurchaseMerchantInfo(18);

        private final int value;

        private Web_Request_Type(final int newValue) {
            value = newValue;
        }

        public int getValue() { return value; }
    }

    /**
     * Codes are sent as bt through getValue, so ADSL sends 99 even though it is the fourth
     * constant.
     */
    public enum Bill_Type {

        Evatis_SC_Card(1),
        EDD(2),
        ONEAD(3),
        ADSL(99),
        Purchase(4),
        FixedLine(5) ,
        iCashConfirm(6);

                private final int value;

        private Bill_Type(final int newValue) {
            value = newValue;
        }

        public int getValue() { return value; }
    }

    /**
     * Carries the codes 1 and 2 through getValue; because DMoneyTransferType is a String,
     * getQueryStr sends whatever text a caller stored there.
     */
    public enum DMoney_Transfer_Type {
        WalletToCacAccount(1),
        CacAccountToWallet(2);

        private final int value;

        private DMoney_Transfer_Type(final int newValue) {
            value = newValue;
        }

        public int getValue() { return value; }
    }

    public enum StmtChannel {
        WEB,
        FAX,
        EMAIL
    }


}
