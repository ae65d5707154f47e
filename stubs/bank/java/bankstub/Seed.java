// Stands in for the bank's server, which cannot be had: reads the stand-in's seed data
// (stubs/bank/seed.txt, its format is described at the top of that file). Test code only.
package bankstub;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Builds a fresh {@link Bank} from the seed file; a malformed line fails with its line number. */
final class Seed {

    private Seed() { }

    private record Line(int number, String[] fields) { }

    private record SeedMovement(Bank.Account account, LocalDate date, BigDecimal amount, String description) { }

    static Bank load(Path file) throws IOException {
        Bank bank = new Bank();
        List<SeedMovement> movements = new ArrayList<>();
        List<Line> merchants = new ArrayList<>();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        // Rates first, so that account currencies can be checked against them.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < lines.size(); i++) {
                String text = lines.get(i).trim();
                if (text.isEmpty() || text.startsWith("#")) continue;
                String[] f = text.split("\\|", -1);
                for (int k = 0; k < f.length; k++) f[k] = f[k].trim();
                Line line = new Line(i + 1, f);
                if (text.contains(";")) throw bad(line, "';' is not allowed in seed values");
                boolean isRate = f[0].equals("rate");
                if ((pass == 0) != isRate) continue;
                switch (f[0]) {
                    case "rate" -> {
                        need(line, 6);
                        if (!f[1].matches("[A-Z]{3}") || f[2].contains("_") || f[2].contains(":")) throw bad(line, "bad rate");
                        bank.rates.put(f[1], new Bank.Rate(f[1], f[2], f[3], num(line, f[4]), num(line, f[5])));
                    }
                    case "customer" -> {
                        need(line, 6);
                        Bank.Customer c = new Bank.Customer();
                        c.mobile = f[1]; c.pin = f[2]; c.secCode = f[3]; c.name = f[4]; c.language = f[5];
                        bank.customers.put(c.mobile, c);
                    }
                    case "account" -> {
                        need(line, 6);
                        Bank.Account a = new Bank.Account();
                        a.number = f[2]; a.currency = f[3]; a.kind = f[4]; a.balance = num(line, f[5]);
                        if (!a.number.matches("[A-Za-z0-9]{10}")) throw bad(line, "account numbers have 10 letters or digits");
                        if (!a.currency.equals("DJF") && !bank.rates.containsKey(a.currency)) throw bad(line, "no rate for " + a.currency);
                        if (!a.kind.matches("[A-Za-z0-9]+")) throw bad(line, "the account kind must be letters or digits");
                        if (!f[1].equals("-")) {
                            a.owner = bank.customers.get(f[1]);
                            if (a.owner == null) throw bad(line, "unknown customer " + f[1]);
                            a.owner.accounts.add(a);
                        }
                        bank.accounts.put(a.number, a);
                    }
                    case "movement" -> {
                        need(line, 5);
                        Bank.Account a = bank.accounts.get(f[1]);
                        if (a == null) throw bad(line, "unknown account " + f[1]);
                        movements.add(new SeedMovement(a, date(line, f[2]), num(line, f[3].replace("+", "")), f[4]));
                    }
                    case "wallet" -> {
                        need(line, 6);
                        Bank.Wallet w = new Bank.Wallet();
                        w.number = f[1]; w.ownerMobile = f[2]; w.name = f[3]; w.currency = f[4]; w.balance = num(line, f[5]);
                        if (!w.currency.equals("DJF") && !bank.rates.containsKey(w.currency)) throw bad(line, "no rate for " + w.currency);
                        bank.wallets.put(w.number, w);
                    }
                    case "bill" -> {
                        need(line, 6);
                        Bank.Bill b = new Bank.Bill();
                        b.type = switch (f[1]) {
                            case "electricity" -> 2;
                            case "water" -> 3;
                            default -> throw bad(line, "bill kind is electricity or water");
                        };
                        b.number = f[2]; b.subscriber = f[3]; b.amount = num(line, f[4]);
                        if (b.amount.signum() <= 0) throw bad(line, "a bill amount is positive");
                        if (!f[5].equals("paid") && !f[5].equals("unpaid")) throw bad(line, "paid or unpaid");
                        b.paid = f[5].equals("paid");
                        bank.bills.put(b.number, b);
                    }
                    case "card" -> {
                        need(line, 3);
                        BigDecimal price = num(line, f[2]);
                        if (price.signum() <= 0) throw bad(line, "a card price is positive");
                        bank.cardPrices.put(Integer.parseInt(f[1]), price);
                    }
                    case "merchant" -> {
                        need(line, 11);
                        merchants.add(line);
                    }
                    default -> throw bad(line, "unknown record " + f[0]);
                }
            }
        }
        for (Line line : merchants) {
            String[] f = line.fields();
            Bank.Merchant m = new Bank.Merchant();
            m.cashier = f[1]; m.merchantNo = f[2]; m.eposMobile = f[3]; m.eposNo = f[4]; m.name = f[5];
            m.address = f[6]; m.cashierName = f[7]; m.invoiceRequired = f[8].equals("1"); m.hint = f[9];
            m.account = bank.accounts.get(f[10]);
            if (!m.cashier.matches("\\d{5}")) throw bad(line, "cashier numbers have 5 digits");
            if (m.account == null) throw bad(line, "unknown settlement account " + f[10]);
            if (m.invoiceRequired && m.hint.isEmpty()) throw bad(line, "a merchant that needs an invoice needs a hint");
            bank.merchants.put(m.cashier, m);
        }
        // The account line holds today's balance; its movements are its history.
        movements.sort(Comparator.comparing(SeedMovement::date));
        for (Bank.Account a : bank.accounts.values()) {
            BigDecimal balance = a.balance;
            for (SeedMovement m : movements) if (m.account() == a) balance = balance.subtract(m.amount());
            if (balance.signum() < 0) throw new IOException("seed: account " + a.number + " would open below zero");
            a.opening = balance;
            for (SeedMovement m : movements) {
                if (m.account() != a) continue;
                balance = balance.add(m.amount());
                a.movements.add(new Bank.Movement(m.date(), m.description(), m.amount(), balance));
            }
        }
        return bank;
    }

    private static void need(Line line, int count) throws IOException {
        if (line.fields().length != count) throw bad(line, "expected " + count + " fields");
    }

    private static BigDecimal num(Line line, String s) throws IOException {
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw bad(line, "not a number: " + s);
        }
    }

    private static LocalDate date(Line line, String s) throws IOException {
        try {
            return LocalDate.parse(s, Bank.YMD);
        } catch (DateTimeParseException e) {
            throw bad(line, "not a yyyyMMdd date: " + s);
        }
    }

    private static IOException bad(Line line, String why) {
        return new IOException("seed line " + line.number() + ": " + why);
    }
}
