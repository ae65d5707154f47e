// Stands in for the bank's server, which cannot be had: this is the stand-in's state and the
// answers it gives from it. Test code only; nothing in the app depends on it.
package bankstub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * The bank's state (customers, accounts, wallets, bills, cards, merchants, rates and each
 * customer's one pending operation) and the answers to the request types that RequestParam builds
 * (its Web_Request_Type values), which is what the app sends. Every public-facing answer is one
 * line: "1;..." on success, "2;message" on refusal. All methods are synchronized on this object,
 * so requests run one at a time.
 */
final class Bank {

    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/uuuu");
    private static final int MAX_OTP_ATTEMPTS = 3;

    /** A refused request; its message becomes "2;message" (or the Content-Feedback header). */
    static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;
        Refused(String message) { super(message); }
    }

    static final class Customer {
        String mobile, pin, secCode, name, language;
        String lastSignIn = "-";
        final List<Account> accounts = new ArrayList<>();
        Pending pending;
        int wrongOtps;
    }

    static final class Account {
        String number, currency, kind;
        Customer owner;               // null for a merchant's settlement account
        BigDecimal balance, opening;  // opening = balance before the first movement
        final List<Movement> movements = new ArrayList<>();
        final List<String> chequeBookRequests = new ArrayList<>();
    }

    record Movement(LocalDate date, String description, BigDecimal amount, BigDecimal balanceAfter) { }

    static final class Wallet {
        String number, ownerMobile, name, currency;
        BigDecimal balance;
    }

    static final class Bill {
        int type;  // 2 electricity, 3 water (the bt values)
        String number, subscriber;
        BigDecimal amount;
        boolean paid;
    }

    static final class Merchant {
        String cashier, merchantNo, eposMobile, eposNo, name, address, cashierName, hint;
        boolean invoiceRequired;
        Account account;
    }

    record Rate(String code, String name, String unit, BigDecimal sell, BigDecimal buy) {
        BigDecimal mid() { return sell.add(buy).divide(BigDecimal.valueOf(2), 6, RoundingMode.HALF_UP); }
    }

    enum Kind { TRANSFER, DMONEY, BILL, CARD, PURCHASE }

    /** The customer's one pending operation, run only by the matching confirm with its OTP. */
    static final class Pending {
        Kind kind;
        String otp, token, ref, currency, recipient;
        BigDecimal amount;
        Account account, toAccount;  // toAccount: transfer target or D-Money account side
        Wallet wallet;
        boolean fromWallet;          // D-Money WalletToCacAccount
        Bill bill;
        int denomination;
        String cardType;
        Merchant merchant;
    }

    record Statement(Customer customer, Account account, LocalDate from, LocalDate to,
                     BigDecimal opening, BigDecimal closing, List<Movement> movements) { }

    final Map<String, Customer> customers = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Wallet> wallets = new LinkedHashMap<>();
    final Map<String, Bill> bills = new LinkedHashMap<>();
    final Map<Integer, BigDecimal> cardPrices = new TreeMap<>();
    final Map<String, Merchant> merchants = new LinkedHashMap<>();
    final Map<String, Rate> rates = new LinkedHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private int refCounter;

    // ---------------------------------------------------------------- dispatch

    /** Answers every request type but the WEB statement (see {@link #statementPdf}). */
    synchronized String handle(Map<String, String> q) {
        try {
            String a = q.getOrDefault("a", "");
            switch (a) {
                case "2": return signIn(login(q, "P"), true);
                case "3": return signIn(login(q, "P"), false);
                case "4": return billRequest(login(q, "P"), q);
                case "5": return billConfirm(login(q, "P"), q);
                case "6": return exchangeRates(q);
                case "7": return statementByMessage(login(q, "p"), q);
                case "8": return transferRequest(login(q, "p"), q);
                case "9": return transferConfirm(login(q, "p"), q);
                case "12": return changePin(login(q, "P"), q);
                case "13": return changeLanguage(login(q, "P"), q);
                case "15": return chequeBook(login(q, "p"), q);
                case "16": return purchaseRequest(login(q, "p"), q);
                case "17": return purchaseConfirm(login(q, "p"), q);
                case "18": return merchantInfo(login(q, "p"), q);
                case "88": return dMoneyRequest(login(q, "p"), q);
                default: throw new Refused("Unknown request");
            }
        } catch (Refused r) {
            return "2;" + clean(r.getMessage());
        }
    }

    /** AccountStatement (7) on channel WEB: the statement as PDF bytes. */
    synchronized byte[] statementPdf(Map<String, String> q) throws Refused {
        Customer c = login(q, "p");
        Statement s = statement(c, q);
        try {
            return StatementPdf.render(s);
        } catch (java.io.IOException e) {
            throw new Refused("The statement could not be produced");
        }
    }

    synchronized String balance(String number) {
        Account a = accounts.get(number);
        if (a != null) return money(a.balance);
        Wallet w = wallets.get(number);
        return w == null ? null : money(w.balance);
    }

    // ---------------------------------------------------------------- request types

    private String signIn(Customer c, boolean isSignIn) {
        String last = c.lastSignIn;
        if (isSignIn) c.lastSignIn = java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("uuuuMMddHHmm"));
        String accts = c.accounts.stream()
                .map(a -> a.kind + "_" + a.number + "_" + a.currency + "_" + money(a.balance))
                .collect(Collectors.joining(":"));
        return "1;" + clean(c.name) + ";" + c.language + ";" + last + ";" + accts;
    }

    private String exchangeRates(Map<String, String> q) throws Refused {
        // GetExchangeRate sends only m: the one credential there is to check.
        if (!customers.containsKey(opt(q, "m"))) throw new Refused("Unknown mobile number");
        String list = rates.values().stream()
                .map(r -> r.code + "_" + r.name + "_" + r.unit + "_" + r.sell.toPlainString() + "_" + r.buy.toPlainString())
                .collect(Collectors.joining(":"));
        return "1;" + LocalDate.now().format(YMD) + ";" + list;
    }

    private String transferRequest(Customer c, Map<String, String> q) throws Refused {
        Account from = ownAccount(c, q.get("FromAcct"));
        String toNo = opt(q, "ToAcct");
        if (toNo == null) throw new Refused("Beneficiary account required");
        Account to = accounts.get(toNo.trim());
        if (to == null) throw new Refused("Unknown beneficiary account " + toNo.trim());
        if (to == from) throw new Refused("Cannot transfer to the same account");
        BigDecimal amount = amount(q.get("Amt"));
        String cur = currency(q.get("curr"), from.currency);
        requireFunds(from.balance, convert(amount, cur, from.currency));
        Pending p = newPending(c, Kind.TRANSFER);
        p.account = from; p.toAccount = to; p.amount = amount; p.currency = cur;
        return "1;" + from.number + ";" + to.number + ";" + money(amount) + ";" + cur + ";" + p.token;
    }

    private String dMoneyRequest(Customer c, Map<String, String> q) throws Refused {
        Account acct = ownAccount(c, q.get("FromAcct"));
        String walletNo = opt(q, "ToAcct");
        if (walletNo == null) throw new Refused("D-Money wallet number required");
        Wallet w = wallets.get(walletNo.trim());
        if (w == null) throw new Refused("Unknown D-Money wallet " + walletNo.trim());
        String type = opt(q, "TrType");
        boolean fromWallet;
        if (type == null || type.equals("2") || type.equalsIgnoreCase("CacAccountToWallet")) fromWallet = false;
        else if (type.equals("1") || type.equalsIgnoreCase("WalletToCacAccount")) fromWallet = true;
        else throw new Refused("Unknown D-Money transfer type");
        if (fromWallet && !c.mobile.equals(w.ownerMobile)) throw new Refused("This D-Money wallet is not yours");
        BigDecimal amount = amount(q.get("Amt"));
        String cur = currency(q.get("curr"), acct.currency);
        if (fromWallet) requireFunds(w.balance, convert(amount, cur, w.currency));
        else requireFunds(acct.balance, convert(amount, cur, acct.currency));
        Pending p = newPending(c, Kind.DMONEY);
        p.account = acct; p.wallet = w; p.fromWallet = fromWallet; p.amount = amount; p.currency = cur;
        String source = fromWallet ? w.number : acct.number, target = fromWallet ? acct.number : w.number;
        return "1;" + source + ";" + target + ";" + money(amount) + ";" + cur + ";" + p.token;
    }

    private String transferConfirm(Customer c, Map<String, String> q) throws Refused {
        Pending p = c.pending;
        if (p == null || (p.kind != Kind.TRANSFER && p.kind != Kind.DMONEY)) throw new Refused("No pending transfer");
        checkOtp(c, opt(q, "otp"));
        c.pending = null;
        String ref;
        if (p.kind == Kind.TRANSFER) {
            ref = nextRef("T");
            BigDecimal debit = convert(p.amount, p.currency, p.account.currency);
            BigDecimal credit = convert(p.amount, p.currency, p.toAccount.currency);
            move(p.account, debit.negate(), "Transfer to " + p.toAccount.number + " ref " + ref);
            move(p.toAccount, credit, "Transfer from " + p.account.number + " ref " + ref);
            return "1;Transfer done: " + money(p.amount) + " " + p.currency + " from " + p.account.number
                    + " to " + p.toAccount.number + ", ref " + ref;
        }
        ref = nextRef("D");
        Wallet w = p.wallet;
        BigDecimal onWallet = convert(p.amount, p.currency, w.currency);
        BigDecimal onAccount = convert(p.amount, p.currency, p.account.currency);
        if (p.fromWallet) {
            requireFunds(w.balance, onWallet);
            w.balance = w.balance.subtract(onWallet);
            move(p.account, onAccount, "D-Money from wallet " + w.number + " ref " + ref);
        } else {
            move(p.account, onAccount.negate(), "D-Money to wallet " + w.number + " ref " + ref);
            w.balance = w.balance.add(onWallet);
        }
        return "1;D-Money transfer done: " + money(p.amount) + " " + p.currency
                + (p.fromWallet ? " from wallet " + w.number + " to " + p.account.number
                                : " from " + p.account.number + " to wallet " + w.number)
                + ", ref " + ref;
    }

    private String billRequest(Customer c, Map<String, String> q) throws Refused {
        String bt = opt(q, "bt");
        if (!"1".equals(bt) && !"2".equals(bt) && !"3".equals(bt)) throw new Refused("Bill type not supported");
        Account acct = ownAccount(c, q.get("AcctNo"));
        if (bt.equals("1")) {
            int denomination = denomination(opt(q, "ct"));
            BigDecimal price = cardPrices.get(denomination);
            if (price == null) throw new Refused("Unknown card denomination");
            String recipient = opt(q, "BenNo");
            if (recipient != null && !recipient.matches("\\+?\\d{6,15}")) throw new Refused("Invalid recipient mobile number");
            requireFunds(acct.balance, convert(price, "DJF", acct.currency));
            Pending p = newPending(c, Kind.CARD);
            p.account = acct; p.denomination = denomination; p.amount = price; p.currency = "DJF";
            p.cardType = "PREPAID-" + denomination; p.recipient = recipient;
            return "1;" + p.cardType + ";" + money(price) + ";" + denomination + ";" + p.token
                    + (recipient != null ? ";" + recipient : "");
        }
        String number = opt(q, "sub_num");
        Bill bill = number == null ? null : bills.get(number.trim());
        if (bill == null || bill.type != Integer.parseInt(bt)) throw new Refused("Unknown bill number");
        if (bill.paid) {
            // Already paid: the amount field starts with 0, and there is nothing to confirm.
            return "1;" + bill.number + ";0.00;" + clean(bill.subscriber) + ";00000000";
        }
        requireFunds(acct.balance, convert(bill.amount, "DJF", acct.currency));
        Pending p = newPending(c, Kind.BILL);
        p.account = acct; p.bill = bill; p.amount = bill.amount; p.currency = "DJF";
        return "1;" + bill.number + ";" + money(bill.amount) + ";" + clean(bill.subscriber) + ";" + p.token;
    }

    private String billConfirm(Customer c, Map<String, String> q) throws Refused {
        Pending p = c.pending;
        boolean card = "1".equals(opt(q, "bt"));
        if (p == null || p.kind != (card ? Kind.CARD : Kind.BILL)) throw new Refused("No pending bill payment");
        String subject = opt(q, "sub_num");
        String expected = card ? p.cardType : p.bill.number;
        if (subject != null && !subject.trim().equals(expected)) throw new Refused("This is not the pending payment");
        checkOtp(c, opt(q, "otp"));
        c.pending = null;
        BigDecimal debit = convert(p.amount, p.currency, p.account.currency);
        if (card) {
            String ref = nextRef("C");
            move(p.account, debit.negate(), "Prepaid card " + p.denomination + " DJF ref " + ref);
            String code = String.format("%04d %04d %04d %04d", random.nextInt(10000), random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(10000));
            return "1;Prepaid card " + p.denomination + " DJF bought, ref " + ref + ", recharge code " + code
                    + (p.recipient != null ? ", sent to " + p.recipient : "");
        }
        if (p.bill.paid) throw new Refused("Bill already paid");
        String ref = nextRef("B");
        move(p.account, debit.negate(), (p.bill.type == 2 ? "Electricity" : "Water") + " bill " + p.bill.number + " ref " + ref);
        p.bill.paid = true;
        return "1;Bill " + p.bill.number + " paid: " + money(p.amount) + " DJF from " + p.account.number + ", ref " + ref;
    }

    private String merchantInfo(Customer c, Map<String, String> q) throws Refused {
        Merchant m = merchant(q);
        return "1;" + m.merchantNo + ";" + m.eposMobile + ";" + m.eposNo + ";" + clean(m.name) + ";" + clean(m.address)
                + ";" + clean(m.cashierName) + ";" + (m.invoiceRequired ? "1;" + clean(m.hint) : "0");
    }

    private String purchaseRequest(Customer c, Map<String, String> q) throws Refused {
        Merchant m = merchant(q);
        Account acct = ownAccount(c, q.get("AcctNo"));
        if (!"4".equals(opt(q, "bt"))) throw new Refused("Invalid purchase type");
        BigDecimal amount = amount(q.get("Amt"));
        String cur = currency(q.get("curr"), acct.currency);
        requireFunds(acct.balance, convert(amount, cur, acct.currency));
        Pending p = newPending(c, Kind.PURCHASE);
        p.account = acct; p.merchant = m; p.amount = amount; p.currency = cur; p.ref = nextRef("P");
        String who = String.join(",", m.name.replace(',', ' '), m.address.replace(',', ' '), m.cashierName.replace(',', ' '));
        // Field 7 is the OTP itself: PurchaseConfirm_Activity sends that field back whole. Field 5 is the
        // amount as sent ("500", not "500.00"): the app's purchase history sums it as a whole number.
        return "1;" + p.ref + ";" + m.cashier + ";" + m.merchantNo + ";" + acct.number + ";" + amount.toPlainString() + ";" + cur
                + ";" + p.otp + ";" + clean(who);
    }

    private String purchaseConfirm(Customer c, Map<String, String> q) throws Refused {
        Pending p = c.pending;
        if (p == null || p.kind != Kind.PURCHASE) throw new Refused("No pending purchase");
        String cashier = opt(q, "CashierNo");
        if (cashier != null && !cashier.equals(p.merchant.cashier))
            throw new Refused("This is not the pending purchase");
        checkOtp(c, opt(q, "otp"));
        String desc = opt(q, "desc");
        if (p.merchant.invoiceRequired && (desc == null || desc.isBlank()))
            throw new Refused("Invoice text required: " + p.merchant.hint);
        c.pending = null;
        Merchant m = p.merchant;
        move(p.account, convert(p.amount, p.currency, p.account.currency).negate(),
                "Purchase " + m.name + " cashier " + m.cashier + " ref " + p.ref + (desc != null ? " " + desc : ""));
        move(m.account, convert(p.amount, p.currency, m.account.currency),
                "Sale cashier " + m.cashier + " from " + p.account.number + " ref " + p.ref);
        return "1;Ref: " + p.ref;
    }

    private String statementByMessage(Customer c, Map<String, String> q) throws Refused {
        String channel = opt(q, "Channel");
        if ("WEB".equals(channel)) throw new Refused("The WEB statement is a PDF download");
        Statement s = statement(c, q);
        String what = "Statement of " + s.account.number + " from " + s.from.format(SHOWN) + " to " + s.to.format(SHOWN)
                + " (" + s.movements.size() + " movements)";
        if ("EMAIL".equals(channel)) {
            String email = opt(q, "Email");
            if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refused("Invalid e-mail address");
            return "1;" + what + " sent to " + email.trim();
        }
        if ("FAX".equals(channel)) {
            String fax = opt(q, "FaxNo");
            if (fax == null || !fax.trim().matches("\\+?\\d{6,15}")) throw new Refused("Invalid fax number");
            return "1;" + what + " faxed to " + fax.trim();
        }
        throw new Refused("Unknown statement channel");
    }

    private Statement statement(Customer c, Map<String, String> q) throws Refused {
        Account acct = ownAccount(c, q.get("AcctNo"));
        LocalDate from = date(q.get("FromDate")), to = date(q.get("toDate"));
        if (to.isBefore(from)) throw new Refused("The end date is before the start date");
        BigDecimal opening = acct.opening, closing = null;
        List<Movement> in = new ArrayList<>();
        for (Movement m : acct.movements) {
            if (m.date().isBefore(from)) opening = m.balanceAfter();
            else if (!m.date().isAfter(to)) { in.add(m); closing = m.balanceAfter(); }
        }
        return new Statement(c, acct, from, to, opening, closing == null ? opening : closing, in);
    }

    private String chequeBook(Customer c, Map<String, String> q) throws Refused {
        Account acct = ownAccount(c, q.get("AcctNo"));
        String leaves = opt(q, "chkDeno"), priority = opt(q, "chkPriority"), count = opt(q, "chkNumbers");
        if (leaves == null) throw new Refused("Cheque book size required");
        if (priority == null) throw new Refused("Priority required");
        if (count == null || !count.matches("[1-9]|10")) throw new Refused("Invalid number of cheque books");
        String ref = nextRef("K");
        acct.chequeBookRequests.add(ref + " " + count + " x " + leaves + " " + priority);
        return "1;Cheque book request registered, ref " + ref + ": " + count + " book(s) of " + leaves
                + ", priority " + priority + ", account " + acct.number;
    }

    private String changePin(Customer c, Map<String, String> q) throws Refused {
        String np = opt(q, "NP");
        if (np == null || !np.matches("\\d{4,8}")) throw new Refused("The new PIN must have 4 to 8 digits");
        if (np.equals(c.pin)) throw new Refused("The new PIN must differ from the current one");
        c.pin = np;
        return "1;Your PIN has been changed";
    }

    private String changeLanguage(Customer c, Map<String, String> q) throws Refused {
        String lang = opt(q, "PrefLang");
        if (lang == null || !lang.trim().matches("[A-Za-z]{2}")) throw new Refused("Unknown language");
        c.language = lang.trim().toLowerCase();
        return "1;Language changed to " + c.language;
    }

    // ---------------------------------------------------------------- helpers

    /** Checks m, the password under the key this request type sends (P or p) and p1. */
    private Customer login(Map<String, String> q, String passwordKey) throws Refused {
        Customer c = customers.get(opt(q, "m"));
        if (c == null || !c.pin.equals(q.get(passwordKey)) || !c.secCode.equals(q.get("p1")))
            throw new Refused("Invalid mobile number, PIN or security code");
        return c;
    }

    /** A fresh pending operation with a random 4-digit OTP, carried at characters 4..7 of the token. */
    private Pending newPending(Customer c, Kind kind) {
        Pending p = new Pending();
        p.kind = kind;
        p.otp = String.format("%04d", random.nextInt(10000));
        p.token = String.format("%04d", random.nextInt(10000)) + p.otp + String.format("%04d", random.nextInt(10000));
        c.pending = p;
        c.wrongOtps = 0;
        return p;
    }

    private void checkOtp(Customer c, String otp) throws Refused {
        if (c.pending.otp.equals(otp)) return;
        if (++c.wrongOtps >= MAX_OTP_ATTEMPTS) {
            c.pending = null;
            throw new Refused("Invalid OTP, the operation is cancelled");
        }
        throw new Refused("Invalid OTP");
    }

    /** "NUMBER", "NUMBER:CUR" or "NUMBER    CUR": an account of this customer. */
    private Account ownAccount(Customer c, String raw) throws Refused {
        String s = raw == null || raw.equals("null") ? "" : raw.trim();
        String cur = null;
        int colon = s.indexOf(':');
        if (colon >= 0) { cur = s.substring(colon + 1).trim(); s = s.substring(0, colon).trim(); }
        String[] parts = s.split("\\s+");
        if (parts.length == 2 && cur == null) { s = parts[0]; cur = parts[1]; }
        Account a = accounts.get(s);
        if (a == null || a.owner != c) throw new Refused("Account not found");
        if (cur != null && !cur.isEmpty() && !cur.equalsIgnoreCase(a.currency)) throw new Refused("Account currency mismatch");
        return a;
    }

    private Merchant merchant(Map<String, String> q) throws Refused {
        String cashier = opt(q, "CashierNo");
        Merchant m = cashier == null ? null : merchants.get(cashier.trim());
        if (m == null) throw new Refused("Unknown cashier number");
        return m;
    }

    private void requireFunds(BigDecimal balance, BigDecimal debit) throws Refused {
        if (balance.compareTo(debit) < 0) throw new Refused("Insufficient balance");
    }

    /** Adds a movement dated today; a debit (negative amount) past the balance is refused. */
    private void move(Account a, BigDecimal amount, String description) throws Refused {
        BigDecimal after = a.balance.add(amount);
        if (after.signum() < 0) throw new Refused("Insufficient balance");
        a.balance = after;
        a.movements.add(new Movement(LocalDate.now(), description, amount, after));
    }

    /** Converts between DJF and the rate table's currencies at the mid rate, to 2 decimals. */
    BigDecimal convert(BigDecimal amount, String from, String to) {
        if (from.equals(to)) return amount;
        BigDecimal djf = from.equals("DJF") ? amount : amount.multiply(rates.get(from).mid());
        BigDecimal out = to.equals("DJF") ? djf : djf.divide(rates.get(to).mid(), 10, RoundingMode.HALF_UP);
        return out.setScale(2, RoundingMode.HALF_UP);
    }

    private String currency(String raw, String dflt) throws Refused {
        if (raw == null || raw.isBlank() || raw.equals("null")) return dflt;
        String c = raw.trim().toUpperCase();
        if (c.equals("FDJ")) c = "DJF";
        if (!c.equals("DJF") && !rates.containsKey(c)) throw new Refused("Unsupported currency " + c);
        return c;
    }

    private static BigDecimal amount(String raw) throws Refused {
        String s = raw == null ? "" : raw.trim();
        if (!s.matches("\\d{1,12}(\\.\\d{1,2})?") || new BigDecimal(s).signum() <= 0) throw new Refused("Invalid amount");
        return new BigDecimal(s);
    }

    private static int denomination(String label) throws Refused {
        String digits = label == null ? "" : label.replaceAll("\\D", "");
        if (digits.isEmpty() || digits.length() > 6) throw new Refused("Unknown card denomination");
        return Integer.parseInt(digits);
    }

    private static LocalDate date(String raw) throws Refused {
        try {
            return LocalDate.parse(raw == null ? "" : raw.trim(), YMD);
        } catch (DateTimeParseException e) {
            throw new Refused("Invalid date, expected yyyyMMdd");
        }
    }

    private synchronized String nextRef(String prefix) {
        return prefix + String.format("%06d", ++refCounter);
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A value the client sent, or null when absent, empty or the text "null" (an unset field). */
    private static String opt(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    /** Keeps a field on one line and inside its ';' slot. */
    static String clean(String s) {
        return s.replace(';', ',').replace('\r', ' ').replace('\n', ' ');
    }
}
