// Stands in for the bank's server, which cannot be had: renders the stand-in's account statement
// (AccountStatement on channel WEB) as a PDF with Apache PDFBox. Test code only.
package bankstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/** One A4 statement: header, opening balance, one row per movement, closing balance. */
final class StatementPdf {

    private static final float MARGIN = 50, TOP = PDRectangle.A4.getHeight() - 50, ROW = 15;
    private static final PDFont REGULAR = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    private static final PDFont BOLD = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);

    private final PDDocument doc;
    private PDPageContentStream out;
    private float y;

    private StatementPdf(PDDocument doc) { this.doc = doc; }

    static byte[] render(Bank.Statement s) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            doc.getDocumentInformation().setTitle("Account statement " + s.account().number);
            doc.getDocumentInformation().setCreator("Bank server stand-in (test data)");
            StatementPdf pdf = new StatementPdf(doc);
            pdf.newPage();
            pdf.text(BOLD, 14, MARGIN, "Account statement");
            pdf.y -= 6;
            pdf.text(REGULAR, 10, MARGIN, "Bank server stand-in - test data only");
            pdf.text(REGULAR, 10, MARGIN, "Customer: " + s.customer().name + " (" + s.customer().mobile + ")");
            pdf.text(REGULAR, 10, MARGIN, "Account: " + s.account().number + "  " + s.account().currency);
            pdf.text(REGULAR, 10, MARGIN, "Period: " + day(s.from()) + " to " + day(s.to()));
            pdf.y -= ROW;
            pdf.header();
            pdf.row("", "Opening balance", null, s.opening());
            for (Bank.Movement m : s.movements()) pdf.row(day(m.date()), m.description(), m.amount(), m.balanceAfter());
            if (s.movements().isEmpty()) pdf.row("", "No movements in this period", null, null);
            pdf.row("", "Closing balance", null, s.closing());
            pdf.out.close();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            doc.save(bytes);
            return bytes.toByteArray();
        }
    }

    private void newPage() throws IOException {
        if (out != null) out.close();
        PDPage page = new PDPage(PDRectangle.A4);
        doc.addPage(page);
        out = new PDPageContentStream(doc, page);
        y = TOP;
    }

    private void header() throws IOException {
        float at = y;
        text(BOLD, 9, MARGIN, "Date");
        y = at; text(BOLD, 9, MARGIN + 65, "Description");
        y = at; right(BOLD, 9, 405, "Debit");
        y = at; right(BOLD, 9, 475, "Credit");
        y = at; right(BOLD, 9, 545, "Balance");
    }

    private void row(String date, String description, BigDecimal amount, BigDecimal balance) throws IOException {
        if (y < MARGIN + ROW) { newPage(); header(); }
        float at = y;
        text(REGULAR, 9, MARGIN, date);
        y = at; text(REGULAR, 9, MARGIN + 65, cut(description, 48));
        if (amount != null) {
            y = at; right(REGULAR, 9, amount.signum() < 0 ? 405 : 475, Bank.money(amount.abs()));
        }
        if (balance != null) { y = at; right(REGULAR, 9, 545, Bank.money(balance)); }
    }

    /** Writes one line at x and moves down a row. */
    private void text(PDFont font, float size, float x, String s) throws IOException {
        out.beginText();
        out.setFont(font, size);
        out.newLineAtOffset(x, y);
        out.showText(ascii(s));
        out.endText();
        y -= ROW;
    }

    private void right(PDFont font, float size, float rightEdge, String s) throws IOException {
        text(font, size, rightEdge - font.getStringWidth(ascii(s)) / 1000 * size, s);
    }

    private static String day(LocalDate d) { return d.format(Bank.SHOWN); }

    private static String cut(String s, int max) { return s.length() <= max ? s : s.substring(0, max - 3) + "..."; }

    /** The standard fonts only encode WinAnsi: keep printable ASCII. */
    private static String ascii(String s) { return s.replaceAll("[^\\x20-\\x7E]", "?"); }
}
